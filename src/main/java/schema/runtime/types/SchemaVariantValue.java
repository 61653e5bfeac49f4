/*
 * Pairs a required name with an optional SchemaValue; setName and setValue return new instances
 * instead of changing fields. Equality and hashing cover both parts, and a missing value equals
 * only another missing value. Generic code sees it as a struct of two fields, 0 the name as a
 * simple string and 1 the value. The nested Constr rebuilds it from those fields given in that
 * order, and only the second may be skipped.
 */
package schema.runtime.types;

import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class SchemaVariantValue extends SchemaTraverser implements ImmObject {

  public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
  public static final String TYPE_NAME = "SchemaVariantValue";

  private static final int TYPE_HASH = 169539661;

  private int hash = 0;
  private final String name;
  /**
   * May be null, meaning the variant carries no payload.
   */
  private final SchemaValue value;

  private SchemaVariantValue(
      final String name,
      final SchemaValue value) {
    this.name = name;
    this.value = value;
  }

  public static SchemaVariantValue create(
      final String name,
      final SchemaValue valueOrNull) {
    // The name must be non-null, which lets hashCode call name.hashCode without a check.
    SchemaException.ensure(name != null);
    return new SchemaVariantValue(name, valueOrNull);
  }

  public String getName() {
    return name;
  }

  public SchemaValue tryGetValue() {
    return value;
  }

  public SchemaVariantValue setName(final String name){
    SchemaException.ensure(name != null);
    return new SchemaVariantValue(name, value);
  }

  public SchemaVariantValue setValue(final SchemaValue valueOrNull) {
    return new SchemaVariantValue(name, valueOrNull);
  }

  public boolean equals(final Object obj) {
    if(!(obj instanceof SchemaVariantValue)) return false;
    return eq((SchemaVariantValue) obj);
  }

  public boolean eq(final SchemaVariantValue obj) {
    if(obj == null) return false;
    if(this == obj) return true;
    // Names compare with String.equals and values with SchemaValue.eq, so null values match only
    // each other.
    return eqName(this, obj) && eqValue(this, obj);
  }

  private static boolean eqName(final SchemaVariantValue o1, final SchemaVariantValue o2) {
    final String f1 = o1.getName();
    final String f2 = o2.getName();
    return f1 == null ? f2 == null : f2 != null && f1.equals(f2);
  }

  private static boolean eqValue(final SchemaVariantValue o1, final SchemaVariantValue o2) {
    final SchemaValue f1 = o1.tryGetValue();
    final SchemaValue f2 = o2.tryGetValue();
    return f1 == null ? f2 == null : f2 != null && f1.eq(f2);
  }

  public String toString() {
    final StringBuffer out;
    out = new StringBuffer();

    out.append("{");
    out.append("name=");
    out.append(getName());
    out.append(", ");
    out.append("value=");
    out.append(tryGetValue());
    out.append("}");
    return out.toString();
  }

  public int hashCode() {
    if(hash == 0) {
      int h = TYPE_HASH;

      h ^= name.hashCode() - 605825061;

      // An absent value contributes the constant -1593319903 alone, a present one its hash minus
      // that constant; a result of 0 is replaced by TYPE_HASH so the cache stays non-zero.
      h ^= value == null ? -1593319903 : value.hashCode() - 1593319903;
      hash = (h == 0 ? TYPE_HASH : h);
    }
    return hash;
  }

  public boolean schemaIsStruct() {
    return true;
  }

  public StructTraverser schemaStructTrav() {
    return new StructTraverser() {
      public SchemaTraverser tryGetField(final int fieldIndex) {
        switch(fieldIndex) {
        case 0:
          return new SchemaTraverser() {
            public SimpleVal schemaSimpleTrav() {
              return SimpleVal.createString(getName());
            }
            public boolean schemaIsSimple() {
              return true;
            }
          };
        case 1:
          // Returns null for a variant without a value.
          return tryGetValue();
        default:
          throw SchemaException.err();
        }
      }
      // No field has a default value, so none is reported as default.
      public boolean isDefault(final int fieldIndex) {
        return false;
      }
    };
  }

  public static class Constr {
    /**
     * Number of fields opened or skipped so far, 0 to 2; field 0 is the name and field 1 the
     * value.
     */
    private int next = 0;
    private boolean isDone = false;

    private SimpleConstr nameConstrOrNull = null;
    private SchemaValue.Constr valueConstrOrNull = null;
    private String nameVal;
    private SchemaValue valueVal;

    private Constr() {
    }

    public UntypedConstr asUntyped() {
      return new StructConstr() {

        private void disposePrevious() {
          // Finalizes the field opened by the last nextFieldConstr call, whose index is next-1; at
          // -1 nothing has been opened yet.
          switch(next-1) {
          case -1:
            break;
          case 0:
            {
              SchemaException.errN(nameConstrOrNull);

              nameVal = nameConstrOrNull.dispose().asString();
              nameConstrOrNull = null;
              break;
            }
          case 1:
            {

              // The constructor is null here when field 1 was skipped, which leaves valueVal null.
              if(valueConstrOrNull != null) {
                valueVal = valueConstrOrNull.dispose();

                valueConstrOrNull = null;
              }
              break;
            }
          default:
            throw SchemaException.err();

          }

        }
        public UntypedConstr nextFieldConstr() {
          disposePrevious();
          switch(next++) {
          case 0:
            nameConstrOrNull = SimpleConstr.create();
            return nameConstrOrNull;
          case 1:
            valueConstrOrNull = SchemaValue.constructor();
            return valueConstrOrNull.asUntyped();
          default:
            throw SchemaException.err();
          }
        }
        // Only the value field may be skipped; skipping the name while next is 0 fails.
        public void skipNextOptField() {
          disposePrevious();
          switch(next++) {
          case 1:
            valueVal = null;
            break;
          default:
            throw SchemaException.err();
          }
        }
        public void skipNextDefField() {
          throw SchemaException.err();
        }
        public void done() {
          SchemaException.ensure(! isDone);
          // Both fields must have been given or skipped before done; e.g. done after only the name
          // fails because next is 1.
          SchemaException.ensure(next == 2);
          disposePrevious();
          isDone = true;
        }
      };
    }

    public SchemaVariantValue dispose() {
      SchemaException.ensure(isDone);
      // Fails until done; builds the result from the collected name and value.
      return SchemaVariantValue.create(nameVal, valueVal);
    }
  }

  public static final Constr constructor() {
    return new Constr();
  }
}
