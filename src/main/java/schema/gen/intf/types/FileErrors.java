/*
 * Holds an immutable, ordered list of FileErr values backed by an ObjectArray. add, put, insert,
 * remove, move and concat each return a new FileErrors, and equality and hashing are left to the
 * array. The array traverser walks by index. The nested Constr appends each element when the next
 * element constructor is requested or when done is called.
 */
package schema.gen.intf.types;

import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;
import schema.runtime.types.Schema;

public class FileErrors extends SchemaTraverser
        implements ImmObject
{
    /**
     * Shared empty list that Constr starts from.
     */
    public static final FileErrors EMPTY = new FileErrors();

    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "FileErrors";

    private final ObjectArray arr;

    //--------------------------------------------------
    // Constructor
    //--------------------------------------------------

    private FileErrors(ObjectArray arr) {
        this.arr = arr;
    }

    /**
     * Builds an empty list over ObjectArray.ZERO, the same array EMPTY uses.
     */
    public FileErrors() {
        this(ObjectArray.ZERO);
    }

    //--------------------------------------------------
    // Equality
    //--------------------------------------------------

    public boolean eq(FileErrors obj) {
        // Element-by-element comparison is left to ObjectArray.equals.
        return this.arr.equals(obj.arr);
    }

    public boolean equals(Object obj) {
        return obj instanceof FileErrors && eq((FileErrors) obj);
    }

    //--------------------------------------------------
    // Accessors
    //--------------------------------------------------

    public int size() {
        return this.arr.size();
    }

    //--------------------------------------------------
    // Construction
    //--------------------------------------------------

    public FileErrors add(FileErr elem) {
        SchemaException.ensure(elem != null);

        // The receiver keeps its old array; only the returned list has the new element at the end.
        return new FileErrors(this.arr.add(elem));
    }

    public FileErrors put(int i, FileErr elem) {
        SchemaException.ensure(elem != null);
        return new FileErrors(this.arr.put(i, elem));
    }

    public FileErrors insert(int pos, FileErr elem) {
        SchemaException.ensure(elem != null);
        return new FileErrors(this.arr.insert(pos, elem));
    }

    public FileErrors remove(int index) {
        return new FileErrors(this.arr.remove(index));
    }

    public FileErrors move(int oldpos, int newpos) {
        return new FileErrors(this.arr.move(oldpos, newpos));
    }

    public FileErrors concat(FileErrors obj) {
        // Appends obj's elements one add at a time, keeping this list's elements first: 2 elements
        // concatenated with 3 gives 5, in the order 2 then 3.
        FileErrors res = this;
        for (int i = 0; i < obj.size(); i++)
            res = res.add(obj.get(i));

        return res;
    }


    public FileErr get(int ix) {
        FileErr e = (FileErr) this.arr.get(ix);
        return e;
    }

    public int find(FileErr elem) {
        return this.arr.find(elem);
    }

    //--------------------------------------------------
    // Printing
    //--------------------------------------------------

    public String toString () {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        // The separator goes after every element except the last.
        for (int i = 0; i < this.size(); i++) {
            sb.append(get(i));
            if (i < size()-1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    //--------------------------------------------------
    // Hash code
    //--------------------------------------------------

    public int hashCode() {
        return this.arr.hashCode();
    }

    //--------------------------------------------------
    // Schema fields
    //--------------------------------------------------

    public boolean schemaIsArray() {
        return true;
    }

    public ArrayTraverser schemaArrayTrav() {
        return new ArrayTraverser() {
            // Index of the next element to return; it counts up to size().
            private int next = 0;

            public SchemaTraverser next() {
                // Reading past the end fails this check instead of reaching get.
                SchemaException.ensure(hasNext());
                // next is advanced first, so the element returned is at index next-1.
                next++;
                return FileErrors.this.get(next-1);
            }
            public boolean hasNext() {
                return next < FileErrors.this.size();
            }
        };
    }

    //--------------------------------------------------
    // Static constructor
    //--------------------------------------------------

    public static class Constr {
        private FileErrors constructed = FileErrors.EMPTY;
        private boolean isDone = false;

        private Constr() {
        }

        public UntypedConstr asUntyped() {
            return new ArrayConstr() {

                // Element constructor handed out last and not yet appended.
                private FileErr.Constr nextOrNull = null;

                private void disposePrevious() {
                    if (nextOrNull != null) {
                        // add appends, so elements keep the order in which their constructors were
                        // requested; duplicates are kept.
                        constructed = constructed.add(nextOrNull.dispose());
                    }
                }

                public UntypedConstr nextElemConstr() {
                    disposePrevious();
                    nextOrNull = FileErr.constructor();
                    return nextOrNull.asUntyped();
                }

                public void done() {
                    // done may run only once, and it flushes the last pending element.
                    SchemaException.ensure(!isDone);
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        public FileErrors dispose() {
            // The list is available only after done.
            SchemaException.ensure(isDone);
            return constructed;
        }
    }

    public static final Constr constructor() {
        return new Constr();
    }
}
