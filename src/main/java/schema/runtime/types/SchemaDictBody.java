/*
 * Holds an immutable, ordered list of SchemaDictBodyElem entries on top of an ObjectArray; every
 * edit wraps the array returned by the matching ObjectArray call in a new instance and leaves the
 * receiver as it was. For generic traversal it reports itself as an array whose elements are the
 * stored entries. Constr builds a list through an untyped array constructor: each element is
 * filled by its own SchemaDictBodyElem constructor and appended once the next element is requested
 * or done is called, and dispose is allowed only after done.
 */
package schema.runtime.types;

import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

/** elem: "struct" SchemaDictBodyElem */
public class SchemaDictBody extends SchemaTraverser implements ImmObject {

    /**
     * Shared empty list; every Constr starts from it, so building an array with no elements yields
     * this instance.
     */
    public static final SchemaDictBody EMPTY = new SchemaDictBody();

    public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
    public static final String TYPE_NAME = "SchemaDictBody";

    private final ObjectArray arr;

    private SchemaDictBody(ObjectArray arr) {
        this.arr = arr;
    }

    public SchemaDictBody() {
        this(ObjectArray.ZERO);
    }

    /**
     * Equality depends only on the backing arrays; the argument must be non-null because its field
     * is read directly.
     */
    public boolean eq(SchemaDictBody obj) {
        return arr.equals(obj.arr);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SchemaDictBody && eq((SchemaDictBody) obj);
    }

    public int size() {
        return arr.size();
    }

    /**
     * add, put and insert all reject null with ensure before touching the array, so entries stored
     * through them are non-null.
     */
    public SchemaDictBody add(final SchemaDictBodyElem elem) {
        SchemaException.ensure(elem!=null);
        return new SchemaDictBody(arr.add(elem));
    }

    public SchemaDictBody put(int i, final SchemaDictBodyElem elem) {
        SchemaException.ensure(elem!=null);
        return new SchemaDictBody(arr.put(i, elem));
    }

    public SchemaDictBody insert(int pos, SchemaDictBodyElem elem) {
        SchemaException.ensure(elem!=null);
        return new SchemaDictBody(arr.insert(pos, elem));
    }

    public SchemaDictBody remove(int index) {
        return new SchemaDictBody(arr.remove(index));
    }

    public SchemaDictBody move(int oldpos, int newpos) {
        return new SchemaDictBody( arr.move(oldpos, newpos));
    }

    /**
     * Appends the elements of obj one at a time through add, making one intermediate list per
     * element; for [a] concat [b, c] the result is [a, b, c], and an empty obj returns this
     * itself.
     */
    public SchemaDictBody concat(SchemaDictBody obj) {
        SchemaDictBody res = this;
        for (int i=0; i<obj.size(); i++) {
            res = res.add(obj.get(i));
        }
        return res;
    }

    /**
     * The unchecked cast holds because the mutators accept only SchemaDictBodyElem values.
     */
    public SchemaDictBodyElem get(int ix) {
        SchemaDictBodyElem elem = (SchemaDictBodyElem) arr.get(ix);
        return elem;
    }

    public int find(SchemaDictBodyElem elem) {
        return arr.find(elem);
    }

    @Override
    public String toString() {
        // Joins the element strings with ", " inside brackets, so an empty list prints "[]" and
        // two entries print "[{Ref=..., Schema=...}, {Ref=..., Schema=...}]".
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i=0; i<size(); i++) {
            sb.append(get(i));
            if (i< size() -1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public int hashCode() {
        return arr.hashCode();
    }

    // SchemaTraverser interface implementation

    @Override
    public boolean schemaIsArray() {
        return true;
    }

    @Override
    public ArrayTraverser schemaArrayTrav() {
        // Returns the entries themselves as traversers; next moves the cursor before reading, so
        // with size 2 the calls yield get(0), then get(1), and a third call fails the hasNext
        // check.
        return new ArrayTraverser() {
            private int next = 0;
            @Override
            public SchemaTraverser next() {
                SchemaException.ensure(hasNext());
                ++next;
                return get(next-1);
            }
            @Override
            public boolean hasNext() {
                return next < size();
            }
        };
    }

    // constructor:

    public static class Constr {

        /**
         * Accumulated result; grows by one element each time a pending element constructor is
         * finished.
         */
        private SchemaDictBody constructed = EMPTY;
        private boolean isDone = false;

        private Constr() {}

        public UntypedConstr asUntyped() {
            return new ArrayConstr() {

                // Element constructor currently being filled by the caller, or null before the
                // first element.
                private SchemaDictBodyElem.Constr nextOrNull = null;

                // Finishes the pending element and appends it; that element's dispose fails unless
                // its own done was called first.
                private void disposePrevious() {
                    if (nextOrNull != null) {
                        constructed = constructed.add(nextOrNull.dispose());
                    }
                }

                @Override
                public UntypedConstr nextElemConstr() {
                    disposePrevious();
                    nextOrNull = SchemaDictBodyElem.constructor();
                    return nextOrNull.asUntyped();
                }

                // Rejects a second done, then flushes the last pending element so it is not lost.
                @Override
                public void done() {
                    SchemaException.ensure(!isDone);
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        /**
         * Fails via ensure unless done has been called on the untyped view.
         */
        public SchemaDictBody dispose() {
            SchemaException.ensure(isDone);
            return constructed;
        }
    }

    /**
     * Each call returns a fresh builder with its own state.
     */
    public static final Constr constructor() {
        return new Constr();
    }
}
