/*
 * Immutable value that links a SchemaRef to a file path, and both must be non-null. create and the
 * copying setters check this, and equality and the cached hash use both fields. The runtime
 * traverser sees it as a struct whose field 0 is the SchemaRef and whose field 1 is the path
 * string. The nested Constr builds one field at a time: the SchemaRef comes from its own nested
 * constructor and the path from a SimpleConstr, each read back when the next field is requested or
 * at done.
 */
package schema.gen.intf.types;

import schema.runtime.types.Schema;
import schema.runtime.types.SchemaRef;

public class FileAssoc
              extends schema.runtime.accessors.traversers.SchemaTraverser
              implements schema.runtime.datatypes.ImmObject {
  public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
  public static final String TYPE_NAME = "FileAssoc";
  /**
   * Same number as the seed and the zero fallback written as literals in hashCode.
   */
  private static final int TYPE_HASH = 659960793;
  /**
   * Hash cache, where 0 means not yet computed; hashCode never stores 0.
   */
  private int hash = 0;
  private final SchemaRef schemaRef;
  private final String filePath;

  private FileAssoc(SchemaRef schemaRef, String filePath) {
    this.schemaRef = schemaRef;
    this.filePath = filePath;
  }

  public static FileAssoc create(SchemaRef schemaRef, String filePath) {
    schema.runtime.err.SchemaException.ensure(schemaRef != null);
    schema.runtime.err.SchemaException.ensure(filePath != null);
    return new FileAssoc(schemaRef, filePath);
  }

  public SchemaRef getSchemaRef() {
    return this.schemaRef;
  }

  public String getFilePath() {
    return this.filePath;
  }

  /**
   * Each setter applies the same non-null rule as create and returns a new instance.
   */
  public FileAssoc setSchemaRef(SchemaRef schemaRef) {
    schema.runtime.err.SchemaException.ensure(schemaRef != null);
    return new FileAssoc(schemaRef, this.filePath);
  }

  public FileAssoc setFilePath(String filePath) {
    schema.runtime.err.SchemaException.ensure(filePath != null);
    return new FileAssoc(this.schemaRef, filePath);
  }

  @Override
  public boolean equals(Object obj) {
    return (obj instanceof FileAssoc)
            && eq((FileAssoc) obj);
  }

  /**
   * Null gives false and the same reference gives true; otherwise the SchemaRef is compared first,
   * then the path.
   */
  public boolean eq(FileAssoc obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    return eqSchemaRef(this, obj)
            && eqFilePath(this, obj);
  }

  private static boolean eqSchemaRef(FileAssoc o1, FileAssoc o2) {
    SchemaRef f1 = o1.getSchemaRef();
    SchemaRef f2 = o2.getSchemaRef();
    // SchemaRef is compared with its own eq rather than equals.
    return f1 == null ? f2 == null : f2 != null && f1.eq(f2);
  }

  private static boolean eqFilePath(FileAssoc o1, FileAssoc o2) {
    String f1 = o1.getFilePath();
    String f2 = o2.getFilePath();
    return f1 == null ? f2 == null : f2 != null && f1.equals(f2);
  }

  @Override
  public String toString() {
    StringBuffer out = new StringBuffer();
    out.append("{");
    out.append("schemaRef=");
    out.append(this.getSchemaRef());
    out.append(", ");
    out.append("filePath=");
    out.append(this.getFilePath());
    out.append("}");
    return out.toString();
  }

  /**
   * Calls hashCode on both fields directly, which relies on the non-null rule in create and the
   * setters.
   */
  @Override
  public int hashCode() {
    if (this.hash == 0) {
      int h = 659960793;
      h ^= this.schemaRef.hashCode() + 610701282;
      h ^= this.filePath.hashCode() + 2059920657;
      // A zero XOR result is swapped for the seed so the cache check still sees a computed value.
      this.hash = h == 0 ? 659960793 : h;
    }
    return this.hash;
  }

  @Override
  public boolean schemaIsStruct() {
    return true;
  }

  /**
   * Index 0 returns the stored SchemaRef itself, which the return type shows is already a
   * traverser, while index 1 wraps the path as a simple string; any other index throws.
   */
  @Override
  public schema.runtime.accessors.traversers.StructTraverser schemaStructTrav() {
    return new schema.runtime.accessors.traversers.StructTraverser() {
        @Override
        public schema.runtime.accessors.traversers.SchemaTraverser tryGetField(int fieldIndex) {
          switch(fieldIndex) {
            case 0: return FileAssoc.this.getSchemaRef();
            case 1: return new schema.runtime.accessors.traversers.SchemaTraverser() {
                @Override
                public schema.runtime.accessors.types.SimpleVal schemaSimpleTrav() {
                  return schema.runtime.accessors.types.SimpleVal.createString(FileAssoc.this.getFilePath());
                }
                @Override
                public boolean schemaIsSimple() { return true; }
              };
            default: throw schema.runtime.err.SchemaException.err();
          }
        }
        @Override
        public boolean isDefault(int fieldIndex) {
          return false;
        }
      };
  }

  /**
   * Mutable one-shot builder; next counts the fields handed out, and the OrNull slots hold the
   * pending sub-constructor until it is read into its Val field.
   */
  public static class Constr {
    private int next = 0;
    private boolean isDone = false;
    private SchemaRef.Constr schemaRefConstrOrNull = null;
    private schema.runtime.accessors.constructors.SimpleConstr filePathConstrOrNull = null;
    private SchemaRef schemaRefVal;
    private String filePathVal;

    private Constr() { }

    public schema.runtime.accessors.constructors.UntypedConstr asUntyped() {
      return new schema.runtime.accessors.constructors.StructConstr() {
        // next - 1 selects the field handed out last: -1 means none yet, 0 reads the SchemaRef
        // from its constructor, and 1 reads the path string.
        private void disposePrevious() {
          switch(next - 1) {
            case -1: // First field
              break;
            case 0:
              {
                schema.runtime.err.SchemaException.errN(schemaRefConstrOrNull);
                schemaRefVal = schemaRefConstrOrNull.dispose();
                schemaRefConstrOrNull = null;
                break;
              }
            case 1:
              {
                schema.runtime.err.SchemaException.errN(filePathConstrOrNull);
                filePathVal = filePathConstrOrNull.dispose().asString();
                filePathConstrOrNull = null;
                break;
              }
            default: throw schema.runtime.err.SchemaException.err();
          }
        }
        // Trace: call 1 (next 0) returns the SchemaRef builder's untyped view; call 2 stores the
        // SchemaRef and returns the path builder; a third call stores the path and then throws.
        @Override
        public schema.runtime.accessors.constructors.UntypedConstr nextFieldConstr() {
          disposePrevious();
          switch(next++) {
            case 0:
              {
                schemaRefConstrOrNull = SchemaRef.constructor();
                return schemaRefConstrOrNull.asUntyped();
              }
            case 1:
              {
                filePathConstrOrNull = schema.runtime.accessors.constructors.SimpleConstr.create();
                return filePathConstrOrNull;
              }
            default: throw schema.runtime.err.SchemaException.err();
          }
        }
        // There are no optional fields, so this always throws after finishing the earlier field.
        @Override
        public void skipNextOptField() {
          disposePrevious();
          switch(next++) {
            default: throw schema.runtime.err.SchemaException.err();
          }
        }
        @Override
        public void skipNextDefField() {
          throw schema.runtime.err.SchemaException.err();
        }
        // Allowed once, and only after both fields were handed out; the final disposePrevious
        // stores the path.
        @Override
        public void done() {
          schema.runtime.err.SchemaException.ensure(!isDone);
          schema.runtime.err.SchemaException.ensure(next == 2);
          disposePrevious();
          isDone = true;
        }
      };
    }

    /**
     * Needs done and goes through create, so a null SchemaRef or path still fails here.
     */
    public FileAssoc dispose() {
      schema.runtime.err.SchemaException.ensure(this.isDone);
      return FileAssoc.create(this.schemaRefVal, this.filePathVal);
    }
  }

  public static final Constr constructor() {
    return new Constr();
  }

}
