/*
 * Immutable pairing of a SchemaRef with a JavaTypeMap; create and both setters require non-null
 * values, and the setters return new instances. Equality compares each field with its eq method,
 * and the hash mixes both field hashes once and caches the result. To the schema runtime it is a
 * struct whose field 0 is the SchemaRef and field 1 the JavaTypeMap, each returned directly as its
 * own traverser. Constr builds it by opening each field's own constructor in that order,
 * collecting the built values, then calling done() and dispose().
 */
package schema.gen.intf.types;

import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaRef;

public class JavaSchemaMap extends SchemaTraverser implements ImmObject {

  public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
  public static final String TYPE_NAME = "JavaSchemaMap";

  private final static int TYPE_HASH = 2076242905;
  /**
   * Cached hash; 0 marks it as not yet computed.
   */
  private int hash = 0;

  private final SchemaRef schemaRef;
  private final JavaTypeMap typeMap;

  private JavaSchemaMap(final SchemaRef schemaRef, final JavaTypeMap typeMap) {
    this.schemaRef = schemaRef;
    this.typeMap = typeMap;
  }

  public static JavaSchemaMap create(final SchemaRef schemaRef, final JavaTypeMap typeMap) {
    SchemaException.ensure(schemaRef != null);
    SchemaException.ensure(typeMap != null);
    return new JavaSchemaMap(schemaRef, typeMap);
  }

  public SchemaRef getSchemaRef() {
    return schemaRef;
  }

  public JavaTypeMap getTypeMap() {
    return typeMap;
  }

  public JavaSchemaMap setSchemaRef(final SchemaRef schemaRef) {
    SchemaException.ensure(schemaRef != null);
    return new JavaSchemaMap(schemaRef, typeMap);
  }

  public JavaSchemaMap setTypeMap(final JavaTypeMap typeMap) {
    SchemaException.ensure(typeMap != null);
    return new JavaSchemaMap(schemaRef, typeMap);
  }

  public boolean equals(final Object obj) {
    return ((obj instanceof JavaSchemaMap) && (eq ((JavaSchemaMap) obj)));
  }

  public boolean eq(final JavaSchemaMap obj) {
    if (obj == null)
      return false;
    if (this == obj)
      return true;
    // Each field is compared through its own eq, so field equality follows those types' eq rather
    // than equals.
    return eqSchemaRef(this, obj) && eqTypeMap(this, obj);
  }

  private static boolean eqSchemaRef(final JavaSchemaMap o1, final JavaSchemaMap o2) {
    final SchemaRef f1 = o1.getSchemaRef();
    final SchemaRef f2 = o2.getSchemaRef();
    return f1 == null ? f2 == null : f2 != null && f1 .eq (f2);
  }

  private static boolean eqTypeMap(final JavaSchemaMap o1, final JavaSchemaMap o2) {
    final JavaTypeMap f1 = o1.getTypeMap();
    final JavaTypeMap f2 = o2.getTypeMap();
    return f1 == null ? f2 == null : f2 != null && f1 .eq (f2);
  }

  public String toString() {
    final StringBuffer out = new StringBuffer();
    out.append("{");
    out.append("schemaRef").append("=").append(getSchemaRef());
    out.append(", ");
    out.append("typeMap").append("=").append(getTypeMap());
    out.append("}");
    return out.toString();
  }

  public int hashCode() {
    if (hash == 0) {
      int h = TYPE_HASH;
      // Addition binds tighter than XOR: each step is (field hash + constant) ^ running h,
      // starting from TYPE_HASH.
      h = schemaRef .hashCode () + 610701282 ^ h;
      h = typeMap .hashCode () + 1038187634 ^ h;
      // Zero is replaced by TYPE_HASH so a computed hash is never mistaken for an empty cache.
      hash = h != 0 ? h : TYPE_HASH;
    }
    return hash;
  }

  public boolean schemaIsStruct() {
    return true;
  }

  public StructTraverser schemaStructTrav() {
    final JavaSchemaMap self = this;
    return new StructTraverser() {
      // Both fields are schema values themselves, so they are returned as traversers without
      // wrapping; other indexes throw.
      public SchemaTraverser tryGetField(final int fieldIndex) {
        switch (fieldIndex) {
          case 0:
            return self.getSchemaRef();
          case 1:
            return self.getTypeMap();
          default:
            throw SchemaException.err();
        }
      }
      // Neither field has a default value.
      public boolean isDefault(final int fieldIndex) { return false; }
    };
  }

  public static class Constr  {

    /**
     * Count of fields opened; next-1 indexes the field constructor still being filled.
     */
    private int next = 0;
    private boolean isDone = false;
    private SchemaRef.Constr schemaRefConstrOrNull = null;
    private JavaTypeMap.Constr typeMapConstrOrNull = null;

    private SchemaRef schemaRefVal;
    private JavaTypeMap typeMapVal;

    private Constr() {}

    public UntypedConstr asUntyped() {
      final Constr self = this;
      return new StructConstr() {
        // Stores the value from the constructor opened last and clears its slot; nothing is open
        // at next=0. For example, the second nextFieldConstr call sees next=1, disposes the
        // SchemaRef constructor into schemaRefVal, then opens the JavaTypeMap constructor.
        private void disposePrevious() {
          switch (self.next - 1) {
            case -1: return;
            case 0: {
              SchemaException.errN(self.schemaRefConstrOrNull);
              self.schemaRefVal = self.schemaRefConstrOrNull.dispose();
              self.schemaRefConstrOrNull = null;
              break;
            }
            case 1: {
              SchemaException.errN(self.typeMapConstrOrNull);
              self.typeMapVal = self.typeMapConstrOrNull.dispose();
              self.typeMapConstrOrNull = null;
              break;
            }
            default: throw SchemaException.err();
          }
        }
        public UntypedConstr nextFieldConstr() {
          disposePrevious();
          // Fields open strictly in order: schemaRef on the first call, typeMap on the second, and
          // any further call throws.
          switch (self.next++) {
            case 0: {
              self.schemaRefConstrOrNull = SchemaRef.constructor();
              return self.schemaRefConstrOrNull.asUntyped();
            }
            case 1: {
              self.typeMapConstrOrNull = JavaTypeMap.constructor();
              return self.typeMapConstrOrNull.asUntyped();
            }
            default: throw SchemaException.err();
          }
        }
        // With no optional fields, this stores the previous field and then throws.
        public void skipNextOptField() {
          disposePrevious();
          switch (self.next++) {
            default: throw SchemaException.err();
          }
        }

        public void skipNextDefField() { throw SchemaException.err(); }

        public void done() {
          SchemaException.ensure(!self.isDone);
          // Both fields must have been opened; typeMap is still pending and is stored by the next
          // step.
          SchemaException.ensure(self.next == 2);
          disposePrevious();
          self.isDone = true;
        }

      };
    }

    public JavaSchemaMap dispose() {
      // Valid only after done(); create then rejects a field value that was never collected.
      SchemaException.ensure(isDone);
      return JavaSchemaMap.create(schemaRefVal, typeMapVal);
    }
  }

  public static final Constr constructor() {
    return new Constr();
  }
}
