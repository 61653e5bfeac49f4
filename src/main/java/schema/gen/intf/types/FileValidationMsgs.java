/*
 * Wraps an immutable ObjectArray of FileValidationMsg elements, so a list of file messages can be
 * edited, compared, printed and walked by the schema runtime. Each edit returns a new wrapper
 * around the array that the ObjectArray call returns. add, put and insert refuse null elements
 * before calling it. The nested Constr collects elements one at a time through FileValidationMsg
 * constructors and returns the finished list from dispose.
 */
package schema.gen.intf.types;

import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;

public class FileValidationMsgs extends SchemaTraverser implements ImmObject /* array */ {
  /**
   * Shared empty list, also used as Constr's starting value.
   */
  public static final FileValidationMsgs EMPTY = new FileValidationMsgs();

  public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;

  public static final String TYPE_NAME = "FileValidationMsgs";

  private final schema.runtime.internal.datatypes.ObjectArray arr;

  private FileValidationMsgs(schema.runtime.internal.datatypes.ObjectArray arr) {
    this.arr = arr;
  }

  /**
   * Builds an empty list over ObjectArray.ZERO: the same contents as EMPTY, but a distinct
   * instance.
   */
  public FileValidationMsgs() {
    this(schema.runtime.internal.datatypes.ObjectArray.ZERO);
  }

  public boolean eq(FileValidationMsgs obj) {
    return arr.equals(obj.arr);
  }

  public boolean equals(Object obj) {
    return (obj instanceof FileValidationMsgs) && eq((FileValidationMsgs)obj);
  }

  public int size() { return arr.size(); }

  /**
   * (ensures non-null params)
   */
  public FileValidationMsgs add(final FileValidationMsg elem) {
    SchemaException.ensure(elem != null);
    return new FileValidationMsgs(arr.add(elem));
  }

  /**
   * (ensures non-null params)
   */
  public FileValidationMsgs put(final int i, final FileValidationMsg elem) {
    SchemaException.ensure(elem != null);
    return new FileValidationMsgs(arr.put(i, elem));
  }

  /**
   * (ensures non-null params)
   */
  public FileValidationMsgs insert(final int pos, final FileValidationMsg elem) {
    SchemaException.ensure(elem != null);
    return new FileValidationMsgs(arr.insert(pos, elem));
  }

  public FileValidationMsgs remove(final int index) {
    return new FileValidationMsgs(arr.remove(index));
  }

  public FileValidationMsgs move(final int oldpos, final int newpos) {
    return new FileValidationMsgs(arr.move(oldpos, newpos));
  }

  /**
   * Appends obj's elements one by one through add, so each one is checked again. For example, [a]
   * concat [b, c] gives [a, b, c], and concatenating an empty list returns this same instance.
   */
  public FileValidationMsgs concat(final FileValidationMsgs obj) {
    FileValidationMsgs res = this;
    for(int i = 0; i < obj.size(); i++) {
      res = res.add(obj.get(i));
    }
    return res;
  }

  public FileValidationMsg get(final int ix) {
    // The cast holds because add, put and insert, the only ways to put elements in, accept only
    // FileValidationMsg.
    final FileValidationMsg elem = (FileValidationMsg)arr.get(ix);
    return elem;
  }

  public int find(final FileValidationMsg elem) { return arr.find(elem); }

  public String toString() {
    final StringBuffer sb = new StringBuffer();

    sb.append("[");
    for(int i = 0; i<size(); i++) {
      sb.append(get(i));
      // The separator goes only between elements, so [a, b] gets one comma and an empty list
      // prints [].
      if(i < size()-1) { sb.append(", "); }
    }
    sb.append("]");

    return sb.toString();
  }

  public int hashCode() { return arr.hashCode(); }

  public boolean schemaIsArray() { return true; }

  public ArrayTraverser schemaArrayTrav() {
    return new ArrayTraverser() {
      // Position of the next element; next() advances it before reading, so the first call returns
      // get(0).
      private int next = 0;

      public SchemaTraverser next() {
        SchemaException.ensure(hasNext());
        next++;
        return FileValidationMsgs.this.get(next-1);
      }

      public boolean hasNext() { return (next < FileValidationMsgs.this.size()); }
    };
  }

  public static class Constr {
    /**
     * Grows by one element each time a nested element constructor is finished.
     */
    private FileValidationMsgs constructed = FileValidationMsgs.EMPTY;
    private boolean isDone = false;

    private Constr() { }

    public schema.runtime.accessors.constructors.UntypedConstr asUntyped() {
      return new schema.runtime.accessors.constructors.ArrayConstr() {
        private FileValidationMsg.Constr nextOrNull = null;

        private void disposePrevious() {
          // An element is added only when its successor starts or done runs, so the last element
          // reaches constructed only through done.
          if(nextOrNull != null) {
            constructed = constructed.add(nextOrNull.dispose());
          }
        }

        public schema.runtime.accessors.constructors.UntypedConstr nextElemConstr() {
          disposePrevious();
          nextOrNull = FileValidationMsg.constructor();
          return nextOrNull.asUntyped();
        }

        public void done() {
          SchemaException.ensure(isDone == false);
          disposePrevious();
          isDone = true;
        }
      };
    }

    public FileValidationMsgs dispose() {
      // Fails until done has run, so the last element has been added before the list is returned.
      SchemaException.ensure(isDone);
      return constructed;
    }
  } // Constr

  static public final Constr constructor() {
    return new Constr();
  }
} // FileValidationMsgs
