/*
 * Holds an immutable pair of non-null strings, a directory and a file name, that can be compared,
 * hashed, printed and walked by the schema runtime. Instances come only from create, the two set
 * methods or the nested Constr, whose dispose calls create. Each path first passes the strings
 * through SchemaException.ensure, and each set method returns a new object instead of changing
 * this one. schemaStructTrav exposes the strings as fields 0 and 1, and Constr takes them back in
 * that same order.
 */
package schema.gen.intf.types;

import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;

public class FilePath extends SchemaTraverser implements ImmObject /* struct */ {
  public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;

  public static final String TYPE_NAME = "FilePath";

  /**
   * Starting value for hashCode, which mixes both field hashes into it.
   */
  private static final int TYPE_HASH = -671018015;

  /**
   * Lazily filled hash cache, where 0 means not yet computed; it is the only field that is not
   * final.
   */
  private int hash = 0;

  private final String dir;

  private final String fileName;

  private FilePath(final String dir, final String fileName) {
    this.dir = dir;
    this.fileName = fileName;
  }

  /**
   * (ensures non-null params)
   */
  public static FilePath create(/* nullable? */ final String dir, /* nullable? */ final String fileName) {
    // Both arguments are checked before building, and each set method below repeats the check for
    // the one field it replaces.
    SchemaException.ensure(dir != null);
    SchemaException.ensure(fileName != null);
    return new FilePath(dir, fileName);
  }

  public String getDir() { return dir; }

  public String getFileName() { return fileName; }

  /**
   * (ensures non-null param)
   */
  public FilePath setDir(/* nullable? */ final String dir) {
    SchemaException.ensure(dir != null);
    // Keeps the current fileName and builds a new instance; this instance keeps its old dir.
    return new FilePath(dir, fileName);
  }

  /**
   * (ensures non-null param)
   */
  public FilePath setFileName(/* nullable? */ final String fileName) {
    SchemaException.ensure(fileName != null);
    return new FilePath(dir, fileName);
  }

  public boolean equals(Object obj) {
    return (obj instanceof FilePath) && eq((FilePath)obj);
  }

  /**
   * An identity match skips the string comparisons; dir is compared before fileName, and fileName
   * is not compared when dir already differs.
   */
  public boolean eq(/* nullable? */ final FilePath obj) {
    if(obj == null) {
      return false;
    } else if(this == obj) {
      return true;
    } else {
      return eqDir(this,obj) && eqFileName(this,obj);
    }
  }

  private static boolean eqDir(FilePath o1, FilePath o2) {
    final String f1 = o1.getDir();
    final String f2 = o2.getDir();

    // Null-aware string equality: two nulls count as equal, and a single null counts as unequal.
    return (f1 == null) ? (f2 == null)
                        : ((f2 != null) && f1.equals(f2));
  }

  private static boolean eqFileName(FilePath o1, FilePath o2) {
    final String f1 = o1.getFileName();
    final String f2 = o2.getFileName();

    return (f1 == null) ? (f2 == null)
                        : ((f2 != null) && f1.equals(f2));
  }

  /**
   * Renders as {dir=..., fileName=...} with both strings appended unquoted.
   */
  public String toString() {
    StringBuffer out = new StringBuffer();

    out.append("{");
    out.append("dir="); out.append(getDir()); out.append(", ");
    out.append("fileName="); out.append(getFileName());
    out.append("}");

    return out.toString();
  }

  public int hashCode() {
    // Computed on the first call and then reused; because 0 marks 'not computed', an XOR that
    // comes out as 0 is stored as TYPE_HASH so later calls still hit the cache.
    if(hash == 0) {
      int h = TYPE_HASH;

      // Each field's String hash is offset by its own constant before being XORed in.
      h ^= (dir.hashCode() + 1227373885);
      h ^= (fileName.hashCode() + 2059860855);

      hash = ((h==0) ? TYPE_HASH : h);
    }

    return hash;
  }

  public boolean schemaIsStruct() { return true; }

  public StructTraverser schemaStructTrav() {
    return new StructTraverser() {
      // Indices follow declaration order, with 0 for dir and 1 for fileName, matching the order
      // Constr expects; any other index throws.
      public SchemaTraverser tryGetField(int fieldIndex) {
        switch(fieldIndex) {
          case 0:
            return new SchemaTraverser() {
              public SimpleVal schemaSimpleTrav() {
                return SimpleVal.createString(FilePath.this.getDir());
              }

              public boolean schemaIsSimple() { return true; }
            };

          case 1:
            return new SchemaTraverser() {
              public SimpleVal schemaSimpleTrav() {
                return SimpleVal.createString(FilePath.this.getFileName());
              }

              public boolean schemaIsSimple() { return true; }
            };

          default: throw SchemaException.err();
        }
      }

      // Returns false for every index, including indices that tryGetField would reject.
      public boolean isDefault(int fieldIndex) {
        return false;
      }
    };
  }

  /**
   * Assembles a FilePath from fields fed one at a time: call constructor(), feed the fields
   * through asUntyped(), then call dispose. The state is kept here rather than in the untyped
   * wrapper, so dispose can read it.
   */
  public static class Constr {
    /**
     * Index of the next field to hand out; once both fields have been started it is 2.
     */
    private int next = 0;
    private boolean isDone = false;

    /**
     * Holds the constructor of the field being filled until the following step reads its value out
     * and clears it.
     */
    private schema.runtime.accessors.constructors.SimpleConstr dirConstrOrNull = null;
    private schema.runtime.accessors.constructors.SimpleConstr fileNameConstrOrNull = null;

    private /* nullable? */ String dirVal;
    private /* nullable? */ String fileNameVal;

    private Constr() { }

    public schema.runtime.accessors.constructors.UntypedConstr asUntyped() {
      return new schema.runtime.accessors.constructors.StructConstr() {
        // Finishes the field handed out last, at next-1. Trace: the first nextFieldConstr sees
        // next 0, so case -1 does nothing and dir's constructor is returned. The second sees 1,
        // stores dirVal and returns fileName's. done sees 2 and stores fileNameVal.
        private void disposePrevious() {
          switch(next-1) {
            case -1:
              break;//first field (or none for an empty struct)

            case 0:
              SchemaException.errN(dirConstrOrNull);
              dirVal = dirConstrOrNull.dispose().asString();
              dirConstrOrNull = null; break;

            case 1:
              SchemaException.errN(fileNameConstrOrNull);
              fileNameVal = fileNameConstrOrNull.dispose().asString();
              fileNameConstrOrNull = null; break;

            default: throw SchemaException.err();
          }
        }

        public schema.runtime.accessors.constructors.UntypedConstr nextFieldConstr() {
          disposePrevious();
          switch(next++) {
            case 0: dirConstrOrNull = schema.runtime.accessors.constructors.SimpleConstr.create();
                    return dirConstrOrNull;

            case 1: fileNameConstrOrNull = schema.runtime.accessors.constructors.SimpleConstr.create();
                    return fileNameConstrOrNull;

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
          // done is accepted only once, and only after exactly two nextFieldConstr calls; a third
          // nextFieldConstr call would throw at index 2.
          SchemaException.ensure(isDone == false);
          SchemaException.ensure(next == 2);
          disposePrevious();
          isDone = true;
        }
      };
    }

    public FilePath dispose() {
      // Rejected until done has run; create then repeats the non-null checks on the collected
      // values.
      SchemaException.ensure(isDone);
      return FilePath.create(dirVal, fileNameVal);
    }
  } // Constr

  static public final Constr constructor() {
    return new Constr();
  }

} // FilePath
