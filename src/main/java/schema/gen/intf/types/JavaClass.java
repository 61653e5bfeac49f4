/*
 * Immutable record of a Java package name and class name; create and both setters require non-null
 * strings, and the setters return new instances. Equality and hashing use both strings, and the
 * hash is computed once and cached. The schema runtime reads it as a struct whose field 0 is
 * packageName and field 1 is className, each exposed as a string SimpleVal. Constr builds it: its
 * asUntyped view hands out one SimpleConstr per field in that order, then done() and dispose()
 * produce the instance.
 */
package schema.gen.intf.types;

import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;

public class JavaClass extends SchemaTraverser implements ImmObject {

  public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
  public static final String TYPE_NAME = "JavaClass";

  private final static int TYPE_HASH = 1134703702;
  /**
   * Cached hash; 0 means not yet computed.
   */
  private int hash = 0;

  private final String packageName;
  private final String className;

  /**
   * Performs no checks itself; callers reach it through create or the setters, which check for
   * null first.
   */
  private JavaClass(final String packageName, final String className) {
    this.packageName = packageName;
    this.className = className;
  }

  public static JavaClass create(final String packageName, final String className) {
    SchemaException.ensure(packageName != null);
    SchemaException.ensure(className != null);
    return new JavaClass(packageName, className);
  }

  public String getPackageName() {
    return packageName;
  }

  public String getClassName() {
    return className;
  }

  /**
   * Keeps className and replaces only the package; this instance is left unchanged.
   */
  public JavaClass setPackageName(final String packageName) {
    SchemaException.ensure(packageName != null);
    return new JavaClass(packageName, className);
  }

  public JavaClass setClassName(final String className) {
    SchemaException.ensure(className != null);
    return new JavaClass(packageName, className);
  }

  public boolean equals(final Object obj) {
    return ((obj instanceof JavaClass) && (eq ((JavaClass) obj)));
  }

  /**
   * A field-by-field comparison; equals delegates here after its type check.
   */
  public boolean eq(final JavaClass obj) {
    if (obj == null)
      return false;
    if (this == obj)
      return true;
    return eqPackageName(this, obj) && eqClassName(this, obj);
  }

  private static boolean eqPackageName(final JavaClass o1, final JavaClass o2) {
    final String f1 = o1.getPackageName();
    final String f2 = o2.getPackageName();
    return f1 == null ? f2 == null : f2 != null && f1 .equals (f2);
  }

  private static boolean eqClassName(final JavaClass o1, final JavaClass o2) {
    final String f1 = o1.getClassName();
    final String f2 = o2.getClassName();
    return f1 == null ? f2 == null : f2 != null && f1 .equals (f2);
  }

  public String toString() {
    final StringBuffer out = new StringBuffer();
    out.append("{");
    out.append("packageName").append("=").append(getPackageName());
    out.append(", ");
    out.append("className").append("=").append(getClassName());
    out.append("}");
    return out.toString();
  }

  public int hashCode() {
    if (hash == 0) {
      int h = TYPE_HASH;
      // Addition binds tighter than XOR, so each step is (field hash + that field's constant) ^
      // running h, starting from TYPE_HASH.
      h = packageName .hashCode () + 405117089 ^ h;
      h = className .hashCode () + 753832147 ^ h;
      // Zero is swapped for TYPE_HASH so the cache never holds its "not computed" marker.
      hash = h != 0 ? h : TYPE_HASH;
    }
    return hash;
  }

  public boolean schemaIsStruct() {
    return true;
  }

  public StructTraverser schemaStructTrav() {
    final JavaClass self = this;
    return new StructTraverser() {
      // Field indexes follow declaration order, 0 packageName and 1 className; any other index
      // throws.
      public SchemaTraverser tryGetField(final int fieldIndex) {
        switch (fieldIndex) {
          case 0: {
            return new SchemaTraverser() {
              public SimpleVal schemaSimpleTrav() {
                return SimpleVal.createString(self.getPackageName());
              }
              public boolean schemaIsSimple() {
                return true;
              }
            };
          }
          case 1: {
            return new SchemaTraverser() {
              public SimpleVal schemaSimpleTrav() {
                return SimpleVal.createString(self.getClassName());
              }
              public boolean schemaIsSimple() {
                return true;
              }
            };
          }
          default:
            throw SchemaException.err();
        }
      }
      // No field has a default value, so none is reported as default.
      public boolean isDefault(final int fieldIndex) { return false; }
    };
  }

  public static class Constr  {

    /**
     * Count of fields opened so far; next-1 is the field whose constructor is still being filled.
     */
    private int next = 0;
    private boolean isDone = false;
    private SimpleConstr packageNameConstrOrNull = null;
    private SimpleConstr classNameConstrOrNull = null;

    private String packageNameVal;
    private String classNameVal;

    private Constr() {}

    public UntypedConstr asUntyped() {
      final Constr self = this;
      return new StructConstr() {
        // Moves the value out of the field constructor opened last (index next-1) and clears that
        // slot; at next=0 nothing is open. For example, the second nextFieldConstr call sees
        // next=1, stores packageNameVal, then opens the className constructor.
        private void disposePrevious() {
          switch (self.next - 1) {
            case -1: return;
            case 0: {
              SchemaException.errN(self.packageNameConstrOrNull);
              self.packageNameVal = self.packageNameConstrOrNull.dispose().asString();
              self.packageNameConstrOrNull = null;
              break;
            }
            case 1: {
              SchemaException.errN(self.classNameConstrOrNull);
              self.classNameVal = self.classNameConstrOrNull.dispose().asString();
              self.classNameConstrOrNull = null;
              break;
            }
            default: throw SchemaException.err();
          }
        }
        public UntypedConstr nextFieldConstr() {
          disposePrevious();
          // next++ switches on the current index and then advances, so the first call opens
          // packageName, the second className, and a third throws.
          switch (self.next++) {
            case 0: {
              self.packageNameConstrOrNull = SimpleConstr.create();
              return self.packageNameConstrOrNull;
            }
            case 1: {
              self.classNameConstrOrNull = SimpleConstr.create();
              return self.classNameConstrOrNull;
            }
            default: throw SchemaException.err();
          }
        }
        // Both fields are required, so there is no optional field to skip; after storing the
        // previous field this throws.
        public void skipNextOptField() {
          disposePrevious();
          switch (self.next++) {
            default: throw SchemaException.err();
          }
        }

        // No field has a default, so there is nothing to skip.
        public void skipNextDefField() { throw SchemaException.err(); }

        public void done() {
          SchemaException.ensure(!self.isDone);
          // Both fields must have been opened; className is still pending and is stored by the
          // disposePrevious call that follows.
          SchemaException.ensure(self.next == 2);
          disposePrevious();
          self.isDone = true;
        }

      };
    }

    public JavaClass dispose() {
      // Valid only after done(); create then rejects either collected string if it is still null.
      SchemaException.ensure(isDone);
      return JavaClass.create(packageNameVal, classNameVal);
    }
  }

  public static final Constr constructor() {
    return new Constr();
  }
}
