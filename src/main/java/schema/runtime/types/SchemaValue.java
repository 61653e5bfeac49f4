/*
 * Holds one of four alternatives, a string, a SchemaValues array, a SchemaStructValue or a
 * SchemaVariantValue, marked by an int tag and never null. Factory methods set the tag, the is/as
 * pairs test and unwrap it, and equality and hashing combine tag and payload. Generic code sees
 * the same value as a variant traverser whose case names are simple, array, struct and variant.
 * The nested Constr builds one back from those names in a fixed order: pick a case, fill its
 * sub-constructor, call done, then dispose.
 */
package schema.runtime.types;

import ocean.common.Err;

import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.constructors.VariantConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.VariantTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class SchemaValue extends SchemaTraverser implements ImmObject {

  public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
  public static final String TYPE_NAME = "SchemaValue";
  private static final int TYPE_HASH = 648507440;

  /**
   * Cached hash code; 0 means not yet computed, which is why hashCode never stores 0.
   */
  private int hash = 0;
  /**
   * Tag 0 is simple, 1 array, 2 struct, 3 variant; the factories below are the only callers of the
   * private constructor, so it holds one of these four.
   */
  private final int variant;
  private final Object value;

  private SchemaValue(
      final int variant,
      final Object value) {
    // A payload is required here; an absent value can only appear one level down, inside
    // SchemaVariantValue.
    SchemaException.ensure(value != null);
    this.variant = variant;
    this.value = value;
  }

  public static SchemaValue createSimple(final String value) {
    return new SchemaValue(0, value);
  }

  public static SchemaValue createArray(final SchemaValues value) {
    return new SchemaValue(1, value);
  }

  public static SchemaValue createStruct(final SchemaStructValue value) {
    return new SchemaValue(2, value);
  }

  public static SchemaValue createVariant(final SchemaVariantValue value) {
    return new SchemaValue(3, value);
  }

  /**
   * valueOrNull may be null, in which case the inner SchemaVariantValue carries no value while
   * this outer SchemaValue still has a non-null payload.
   */
  public static SchemaValue mkVariant(final String name, final SchemaValue valueOrNull) {
    return createVariant(SchemaVariantValue.create(name, valueOrNull));
  }

  public boolean isSimple() {
    return variant == 0;
  }

  public String asSimple() {
    // Each as-method checks the tag first, so the cast below cannot fail on a value built by a
    // factory.
    SchemaException.ensure(isSimple());
    return (String) value;
  }

  public boolean isArray() {
    return variant == 1;
  }

  public SchemaValues asArray() {
    SchemaException.ensure(isArray());
    return (SchemaValues) value;
  }

  public boolean isStruct() {
    return variant == 2;
  }

  public SchemaStructValue asStruct() {
    SchemaException.ensure(isStruct());
    return (SchemaStructValue) value;
  }

  public boolean isVariant() {
    return variant == 3;
  }

  public SchemaVariantValue asVariant() {
    SchemaException.ensure(isVariant());
    return (SchemaVariantValue) value;
  }

  public void match() {
    if(isSimple()) {
    }
    else if(isArray()) {
    }
    else if(isStruct()) {
    }
    else if(isVariant()) {
    }
    else {
      throw Err.errM(this);
    }
  }

  public void matchUnpack() {
    if(isSimple()) {
      {
        final String v = asSimple();
        ;
      }
    }
    else if(isArray()) {
      {
        final SchemaValues v = asArray();
        ;
      }
    }
    else if(isStruct()) {
      {
        final SchemaStructValue v = asStruct();
        ;
      }
    }
    else if(isVariant()) {
      {
        final SchemaVariantValue v = asVariant();
        ;
      }
    }
    else {
      throw Err.errM(this);
    }
  }

  public String toString() {
    if(isSimple()) {
      return "simple("+asSimple()+")";
    }
    else if(isArray()) {
      return "array("+asArray()+")";
    }
    else if(isStruct()) {
      return "struct("+asStruct()+")";
    }
    else if(isVariant()) {
      return "variant("+asVariant()+")";
    }
    else throw SchemaException.err();
  }

  public boolean eq(final SchemaValue obj) {
    if(obj == null) return false;
    if(this == obj) return true;

    // Tag and payload must both match; payloads compare with their own equals, for example
    // SchemaValues.equals for arrays.
    if(! (variant == obj.variant && (value == null ? obj.value == null : obj.value != null && value.equals(obj.value)))) return false;
    return true;
  }

  public boolean equals(final Object obj) {
    if(!(obj instanceof SchemaValue)) return false;
    return eq((SchemaValue) obj);
  }

  public int hashCode() {
    if(hash == 0) {
      int h = 0;

      // The tag is mixed in as variant*(variant-0x4f)+0x641: tag 0 gives 1601, tag 2 gives
      // 2*(2-79)+1601 = 1447.
      h ^= variant * (variant-0x4f) + 0x641;

      h ^= value != null ? value.hashCode() : 0x26a77030;

      // A computed 0 is replaced by TYPE_HASH so that the cache check above does not recompute it
      // on every call.
      hash = (h == 0 ? TYPE_HASH : h);
    }
    return hash;
  }

  public boolean schemaIsVariant() {
    return true;
  }

  public VariantTraverser schemaVariantTrav() {
    // Traversers read the tag through getVariantName and the payload through tryGetValue; array,
    // struct and variant payloads are traversers themselves, while a string is wrapped in an
    // anonymous simple traverser.
    return new VariantTraverser() {
      public SchemaTraverser tryGetValue() {
        if(isSimple()) {
          return new SchemaTraverser() {
            public SimpleVal schemaSimpleTrav() {
              return SimpleVal.createString(asSimple());
            }
            public boolean schemaIsSimple() {
              return true;
            }
          };
        }
        else if(isArray()) {
          return asArray();
        }
        else if(isStruct()) {
          return asStruct();
        }
        else if(isVariant()) {
          return asVariant();
        }
        else {
          throw SchemaException.err();
        }

      }
      public String getVariantName() {
        if(isSimple()) {
          return "simple";
        }
        else if(isArray()) {
          return "array";
        }
        else if(isStruct()) {
          return "struct";
        }
        else if(isVariant()) {
          return "variant";
        }
        else {
          throw SchemaException.err();
        }

      }
    };
  }

  public static class Constr {
    private SimpleConstr simpleConstr = null;
    private SchemaValues.Constr arrayConstr = null;
    private SchemaStructValue.Constr structConstr = null;
    private SchemaVariantValue.Constr variantConstr = null;



    /**
     * Index of the case picked by typedVariantConstr, -1 until then; only the sub-constructor
     * field for that case is set.
     */
    private int chosen = -1;
    private SchemaValue resultOrNull = null;

    private Constr() {
    }

    public UntypedConstr asUntyped() {
      return new VariantConstr() {
        public UntypedConstr typedVariantConstr(final String variantName) {
          // A case may be picked only once per Constr; a second call fails.
          SchemaException.ensure(chosen == -1);
          if(variantName.equals("simple")) {
            chosen = 0;
            simpleConstr = SimpleConstr.create();
            return simpleConstr;
          }
          else if(variantName.equals("array")) {
            chosen = 1;
            arrayConstr = SchemaValues.constructor();
            return arrayConstr.asUntyped();
          }
          else if(variantName.equals("struct")) {
            chosen = 2;
            structConstr = SchemaStructValue.constructor();
            return structConstr.asUntyped();
          }
          else if(variantName.equals("variant")) {
            chosen = 3;
            variantConstr = SchemaVariantValue.constructor();
            return variantConstr.asUntyped();
          }
          else {
            throw SchemaException.err();
          }
        }

        public void untypedVariantConstr(final String variantName) {
          SchemaException.ensure(chosen == -1);
          throw SchemaException.err();
        }

        public void done() {
          // done may run only once; it drains the chosen sub-constructor into the finished
          // SchemaValue and fails if no case was picked, since chosen is still -1.
          SchemaException.ensure(resultOrNull == null);
          switch(chosen) {
          case 0:
            resultOrNull = SchemaValue.createSimple(
                simpleConstr.dispose().asString());
            break;
          case 1:
            resultOrNull = SchemaValue.createArray(
                arrayConstr.dispose());
            break;
          case 2:
            resultOrNull = SchemaValue.createStruct(
                structConstr.dispose());
            break;
          case 3:
            resultOrNull = SchemaValue.createVariant(
                variantConstr.dispose());
            break;
          default:
            throw SchemaException.err();
          }
        }
      };
    }

    /**
     * Call only after done on the untyped view; returns the value that done built.
     */
    public SchemaValue dispose() {
      SchemaException.errN(resultOrNull);
      return resultOrNull;
    }
  }

  public static final Constr constructor() {
    return new Constr();
  }
}
