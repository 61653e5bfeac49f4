package schema.gen.intf.types;

import ocean.common.Err;

import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.constructors.VariantConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.VariantTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;

/**
 * Schema validation messages.
 * <pre>
 * Original schema fragment:
 * --------------------------------
 * types ValidationMsg = variant of :
 *   immUsage : string
 *   dictOf : string
 *   other : string
 */
public class ValidationMsg extends SchemaTraverser implements ImmObject {
  public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
  public static final String TYPE_NAME = "ValidationMsg";

  private static final int TYPE_HASH = 97196072;

  private int hash = 0;

  private final int variant;

  private final Object value;

  private ValidationMsg(int variant, Object value) {
    SchemaException.ensure(value != null);
    this.variant = variant;
    this.value = value;
  }
  public static ValidationMsg createImmUsage(String value) {
    return new ValidationMsg(0, value);
  }
  public static ValidationMsg createDictOf(String value) {
    return new ValidationMsg(1, value);
  }
  public static ValidationMsg createOther(String value) {
    return new ValidationMsg(2, value);
  }

  public boolean isImmUsage() { return (variant == 0); }

  /**
   * Returns the <i>immUsage</i> field of this object.
   * @throws SchemaException if this object is not a immUsage/ object.
   */
  public String asImmUsage() {
    SchemaException.ensure(isImmUsage());
    return (String) value;
  }

  public boolean isDictOf() { return (variant == 1); }

  /**
   * Returns the <i>dictOf</i> field of this object.
   * @throws SchemaException if this object is not a dictOf/ object.
   */
  public String asDictOf() {
    SchemaException.ensure(isDictOf());
    return (String) value;
  }

  public boolean isOther() { return (variant == 2); }

  /**
   * Returns the <i>other</i> field of this object.
   * @throws SchemaException if this object is not a other/ object.
   */
  public String asOther() {
    SchemaException.ensure(isOther());
    return (String) value;
  }

  /**
   * Fails, if <i>this</i> is none of the known variants.
   */
  public void match() {
    if(isImmUsage() || isDictOf() || isOther()) {}
    else { throw Err.errM(this); }
  }

  /**
   * Fails, if <i>this</i> is none of the known variants.
   * <p>
   * Additionally, it also checks that the underlying value of the variant is accessible
   * by calling the matching <i>as</i> method.
   */
  public void matchUnpack() {
    if(isImmUsage()) { asImmUsage(); }
    else if(isDictOf()) { asDictOf(); }
    else if(isOther()) { asOther(); }
    else { throw Err.errM(this); }
  }

  public String toString() {
    if(isImmUsage()) {
      StringBuffer out = new StringBuffer();
      out.append("immUsage"); out.append("(");
      out.append(asImmUsage());
      out.append(")");
      return out.toString();
    }
    else if(isDictOf()) {
      StringBuffer out = new StringBuffer();
      out.append("dictOf"); out.append("(");
      out.append(asDictOf());
      out.append(")");
      return out.toString();
    }
    else if(isOther()) {
      StringBuffer out = new StringBuffer();
      out.append("other"); out.append("(");
      out.append(asOther());
      out.append(")");
      return out.toString();
    }
    else { throw SchemaException.err(); }
  }

  /**
   * Is the given object deep-equal to <i>this</i> object?
   * They are equal, if the type of object is ValidationMsg,
   * and every field has the same value.
   */
  public boolean eq(ValidationMsg obj) {
    if(obj == null) { return false; }
    if(this == obj) { return true; }
    return (variant == obj.variant) && (
      (value == null) ? (obj.value == null)
                      : ((obj.value != null) && value.equals(obj.value)));
  }

  public boolean equals(Object obj) {
    return (obj instanceof ValidationMsg) && eq((ValidationMsg) obj);
  }

  public int hashCode() {
    if(hash == 0) {
      int h = variant * (variant - 79) + 1601;
      if(value != null) { h = h ^ value.hashCode(); }
      else { h = h ^ 97196072; }
      hash = (h == 0) ? TYPE_HASH : h;
    }
    return hash;
  }

  /**
   * Schema traversal methods.
   */

  public boolean schemaIsVariant() {
    return true;
  }

  public VariantTraverser schemaVariantTrav() {
    return new VariantTraverser() {
      public SchemaTraverser tryGetValue() {
        if(isImmUsage()) {
          return new SchemaTraverser() {
            @Override
            public boolean schemaIsSimple() {
              return true;
            }
            @Override
            public SimpleVal schemaSimpleTrav() {
              return SimpleVal.createString(ValidationMsg.this.asImmUsage());
            }
          };
        } else if(isDictOf()) {
          return new SchemaTraverser() {
            @Override
            public boolean schemaIsSimple() {
              return true;
            }
            @Override
            public SimpleVal schemaSimpleTrav() {
              return SimpleVal.createString(ValidationMsg.this.asDictOf());
            }
          };
        } else if(isOther()) {
          return new SchemaTraverser() {
            @Override
            public boolean schemaIsSimple() {
              return true;
            }
            @Override
            public SimpleVal schemaSimpleTrav() {
              return SimpleVal.createString(ValidationMsg.this.asOther());
            }
          };
        } else { throw SchemaException.err(); }
      }

      public String getVariantName() {
        if(isImmUsage()) { return "immUsage"; }
        else if(isDictOf()) { return "dictOf"; }
        else if(isOther()) { return "other"; }
        else { throw SchemaException.err(); }
      }
    };
  }

  public static class Constr {
    private SimpleConstr immUsageConstr = null;
    private SimpleConstr dictOfConstr = null;
    private SimpleConstr otherConstr = null;
    private int chosen = -1;
    private ValidationMsg resultOrNull = null;
    private Constr() {}

    public UntypedConstr asUntyped() {
      return new VariantConstr() {
        public UntypedConstr typedVariantConstr(String variantName) {
          SchemaException.ensure(chosen == -1);
          if(variantName.equals("immUsage")) {
            chosen = 0;
            immUsageConstr = SimpleConstr.create();
            return immUsageConstr;
          }
          else if(variantName.equals("dictOf")) {
            chosen = 1;
            dictOfConstr = SimpleConstr.create();
            return dictOfConstr;
          }
          else if(variantName.equals("other")) {
            chosen = 2;
            otherConstr = SimpleConstr.create();
            return otherConstr;
          }
          else { throw SchemaException.err(); }
        }

        @Override
        public void untypedVariantConstr(String variantName) {
          SchemaException.ensure(chosen == -1);
          throw SchemaException.err();
        }

        public void done() {
          SchemaException.ensure(resultOrNull == null);
          switch(chosen) {
            case 0:
              resultOrNull = createImmUsage(
                immUsageConstr.dispose().asString());
              break;
            case 1:
              resultOrNull = createDictOf(
                dictOfConstr.dispose().asString());
              break;
            case 2:
              resultOrNull = createOther(
                otherConstr.dispose().asString());
              break;
            default: throw SchemaException.err();
          }
        }
      };
    }

    /*
     *  Methods for typed constructors.
     */
    public ValidationMsg dispose() {
      SchemaException.errN(resultOrNull);
      return resultOrNull;
    }
  }

  /**
   * Entry point for methods from the inner class Constr.
   * All constructors start from here.
   *
   * @return the new empty Constr object.
   */
  public static final Constr constructor() {
    return new Constr();
  }
}
