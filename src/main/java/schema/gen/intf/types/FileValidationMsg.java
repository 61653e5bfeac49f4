/*
 * Pairs a file path string with a ValidationMsg as an immutable value that the schema runtime can
 * compare, hash, print and walk. Every way to build one goes through create's non-null checks or
 * the matching check in a set method: create, the two set methods, and the nested Constr through
 * dispose. Each set method returns a new object. schemaStructTrav exposes the path as field 0 and
 * the message as field 1. Constr takes them back in that order and hands field 1 to
 * ValidationMsg's own Constr, so the nested message is finished before the outer value.
 */
package schema.gen.intf.types;

import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;

public class FileValidationMsg extends SchemaTraverser implements ImmObject /* struct */ {
  public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;

  public static final String TYPE_NAME = "FileValidationMsg";

  /**
   * Seed for hashCode, which combines both field hashes into it.
   */
  private static final int TYPE_HASH = -1641862132;

  /**
   * Lazily filled hash cache, where 0 means not yet computed.
   */
  private int hash = 0;

  private final String filePath;

  private final ValidationMsg msg;

  private FileValidationMsg(final String filePath, final ValidationMsg msg) {
    this.filePath = filePath;
    this.msg = msg;
  }

  /**
   * (ensures non-null params)
   */
  public static FileValidationMsg create(/* nullable? */ final String filePath, /* nullable? */ final ValidationMsg msg) {
    // The message is a whole ValidationMsg object and is checked here only for null.
    SchemaException.ensure(filePath != null);
    SchemaException.ensure(msg != null);
    return new FileValidationMsg(filePath, msg);
  }

  public String getFilePath() { return filePath; }

  public ValidationMsg getMsg() { return msg; }

  /**
   * (ensures non-null param)
   */
  public FileValidationMsg setFilePath(/* nullable? */ final String filePath) {
    SchemaException.ensure(filePath != null);
    return new FileValidationMsg(filePath, msg);
  }

  /**
   * (ensures non-null param)
   */
  public FileValidationMsg setMsg(/* nullable? */ final ValidationMsg msg) {
    SchemaException.ensure(msg != null);
    // Reuses the existing filePath with the new message; this instance is left as it was.
    return new FileValidationMsg(filePath, msg);
  }

  public boolean equals(Object obj) {
    return (obj instanceof FileValidationMsg) && eq((FileValidationMsg)obj);
  }

  public boolean eq(/* nullable? */ final FileValidationMsg obj) {
    if(obj == null) {
      return false;
    } else if(this == obj) {
      return true;
    } else {
      // The path is compared first, and the message comparison runs only when the paths match.
      return eqFilePath(this,obj) && eqMsg(this,obj);
    }
  }

  private static boolean eqFilePath(FileValidationMsg o1, FileValidationMsg o2) {
    final String f1 = o1.getFilePath();
    final String f2 = o2.getFilePath();

    return (f1 == null) ? (f2 == null)
                        : ((f2 != null) && f1.equals(f2));
  }

  private static boolean eqMsg(FileValidationMsg o1, FileValidationMsg o2) {
    final ValidationMsg f1 = o1.getMsg();
    final ValidationMsg f2 = o2.getMsg();

    // Messages are compared with ValidationMsg.eq, while the path above uses String.equals.
    return (f1 == null) ? (f2 == null)
                        : ((f2 != null) && f1.eq(f2));
  }

  public String toString() {
    StringBuffer out = new StringBuffer();

    out.append("{");
    out.append("filePath="); out.append(getFilePath()); out.append(", ");
    // The message is appended through its own toString.
    out.append("msg="); out.append(getMsg());
    out.append("}");

    return out.toString();
  }

  public int hashCode() {
    // Computed once and cached; a result of 0 is stored as TYPE_HASH so that 0 keeps meaning 'not
    // computed'.
    if(hash == 0) {
      int h = TYPE_HASH;

      h ^= (filePath.hashCode() + 2059920657);
      h ^= (msg.hashCode() + 1227382833);

      hash = ((h==0) ? TYPE_HASH : h);
    }

    return hash;
  }

  public boolean schemaIsStruct() { return true; }

  public StructTraverser schemaStructTrav() {
    return new StructTraverser() {
      public SchemaTraverser tryGetField(int fieldIndex) {
        switch(fieldIndex) {
          case 0:
            return new SchemaTraverser() {
              public SimpleVal schemaSimpleTrav() {
                return SimpleVal.createString(FileValidationMsg.this.getFilePath());
              }

              public boolean schemaIsSimple() { return true; }
            };

          // The message object is itself a SchemaTraverser, so it is returned directly instead of
          // being wrapped like the path string.
          case 1:
            return FileValidationMsg.this.getMsg();

          default: throw SchemaException.err();
        }
      }

      public boolean isDefault(int fieldIndex) {
        return false;
      }
    };
  }

  public static class Constr {
    private int next = 0;
    private boolean isDone = false;

    private schema.runtime.accessors.constructors.SimpleConstr filePathConstrOrNull = null;
    /**
     * Nested constructor for field 1; its dispose yields the finished ValidationMsg.
     */
    private ValidationMsg.Constr msgConstrOrNull = null;

    private /* nullable? */ String filePathVal;
    private /* nullable? */ ValidationMsg msgVal;

    private Constr() { }

    public schema.runtime.accessors.constructors.UntypedConstr asUntyped() {
      return new schema.runtime.accessors.constructors.StructConstr() {
        // Closes the field handed out before this call. For index 0 it reads the path string, and
        // for index 1 it disposes the nested message constructor, so the message is complete only
        // once the next step or done runs.
        private void disposePrevious() {
          switch(next-1) {
            case -1:
              break;//first field (or none for an empty struct)

            case 0:
              SchemaException.errN(filePathConstrOrNull);
              filePathVal = filePathConstrOrNull.dispose().asString();
              filePathConstrOrNull = null; break;

            case 1:
              SchemaException.errN(msgConstrOrNull);
              msgVal = msgConstrOrNull.dispose();
              msgConstrOrNull = null; break;

            default: throw SchemaException.err();
          }
        }

        public schema.runtime.accessors.constructors.UntypedConstr nextFieldConstr() {
          disposePrevious();
          switch(next++) {
            case 0: filePathConstrOrNull = schema.runtime.accessors.constructors.SimpleConstr.create();
                    return filePathConstrOrNull;

            // A fresh nested Constr is made for the message, and the caller fills it through its
            // untyped view.
            case 1: msgConstrOrNull = ValidationMsg.constructor();
                    return msgConstrOrNull.asUntyped();

            default: throw SchemaException.err();
          }
        }

        // Every index throws, so neither field can be skipped.
        public void skipNextOptField() {
          disposePrevious();
          switch(next++) {
            default: throw SchemaException.err();
          }
        }

        // Always throws, whatever the current index.
        public void skipNextDefField() {
          throw SchemaException.err();
        }

        public void done() {
          SchemaException.ensure(isDone == false);
          // Requires that exactly two fields were started, so a struct still missing a field fails
          // here; disposePrevious then stores msgVal.
          SchemaException.ensure(next == 2);
          disposePrevious();
          isDone = true;
        }
      };
    }

    public FileValidationMsg dispose() {
      // Fails until done has run; create then rejects any null value collected.
      SchemaException.ensure(isDone);
      return FileValidationMsg.create(filePathVal, msgVal);
    }
  } // Constr

  static public final Constr constructor() {
    return new Constr();
  }

} // FileValidationMsg
