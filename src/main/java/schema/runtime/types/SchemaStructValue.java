/*
 * Holds an immutable, ordered list of SchemaFieldValue entries on top of an ObjectArray; every
 * edit wraps the array returned by the matching ObjectArray call in a new instance and leaves the
 * receiver as it was. For generic traversal it reports itself as an array whose elements are the
 * field values themselves. Constr builds a list through an untyped array constructor: each entry
 * is filled by its own SchemaFieldValue constructor and appended once the next entry is requested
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

/** elem: "struct" SchemaFieldValue */
public class SchemaStructValue extends SchemaTraverser implements ImmObject {

    /**
     * Shared empty list; every Constr starts from it, so building an array with no elements yields
     * this instance.
     */
    public static final SchemaStructValue EMPTY = new SchemaStructValue();

    public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
    public static final String TYPE_NAME = "SchemaStructValue";

    private final ObjectArray arr;

    private SchemaStructValue(ObjectArray arr) {
        this.arr = arr;
    }

    public SchemaStructValue() {
        this(ObjectArray.ZERO);
    }

    /**
     * Equality depends only on the backing arrays; the argument must be non-null because its field
     * is read directly.
     */
    public boolean eq(SchemaStructValue obj) {
        return arr.equals(obj.arr);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SchemaStructValue && eq((SchemaStructValue) obj);
    }

    public int size() {
        return arr.size();
    }

    /**
     * add, put and insert all reject null with ensure, so every entry stored through them is a
     * real field value.
     */
    public SchemaStructValue add(final SchemaFieldValue elem) {
        SchemaException.ensure(elem!=null);
        return new SchemaStructValue(arr.add(elem));
    }

    public SchemaStructValue put(int i, final SchemaFieldValue elem) {
        SchemaException.ensure(elem!=null);
        return new SchemaStructValue(arr.put(i, elem));
    }

    public SchemaStructValue insert(int pos, SchemaFieldValue elem) {
        SchemaException.ensure(elem!=null);
        return new SchemaStructValue(arr.insert(pos, elem));
    }

    public SchemaStructValue remove(int index) {
        return new SchemaStructValue(arr.remove(index));
    }

    public SchemaStructValue move(int oldpos, int newpos) {
        return new SchemaStructValue( arr.move(oldpos, newpos));
    }

    /**
     * Appends the entries of obj one at a time through add; for [x] concat [y, z] the result is
     * [x, y, z], and an empty obj returns this itself.
     */
    public SchemaStructValue concat(SchemaStructValue obj) {
        SchemaStructValue res = this;
        for (int i=0; i<obj.size(); i++) {
            res = res.add(obj.get(i));
        }
        return res;
    }

    /**
     * The unchecked cast holds because the mutators accept only SchemaFieldValue values.
     */
    public SchemaFieldValue get(int ix) {
        SchemaFieldValue elem = (SchemaFieldValue) arr.get(ix);
        return elem;
    }

    public int find(SchemaFieldValue elem) {
        return arr.find(elem);
    }

    @Override
    public String toString() {
        // Joins the entries' strings with ", " inside brackets, e.g. "[{name=a, value=...}]"; an
        // empty list prints "[]".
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
        // next moves the cursor before reading, so with size 2 the calls yield get(0) and get(1),
        // and a third call fails the hasNext check.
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
         * Accumulated result; grows by one entry each time a pending entry constructor is
         * finished.
         */
        private SchemaStructValue constructed = EMPTY;
        private boolean isDone = false;

        private Constr() {}

        public UntypedConstr asUntyped() {
            return new ArrayConstr() {

                private SchemaFieldValue.Constr nextOrNull = null;

                // Finishes the pending entry and appends it; that entry's dispose fails unless its
                // own done was called with both fields present.
                private void disposePrevious() {
                    if (nextOrNull != null) {
                        constructed = constructed.add(nextOrNull.dispose());
                    }
                }

                @Override
                public UntypedConstr nextElemConstr() {
                    disposePrevious();
                    nextOrNull = SchemaFieldValue.constructor();
                    return nextOrNull.asUntyped();
                }

                @Override
                public void done() {
                    // Rejects a second done, then flushes the last pending entry.
                    SchemaException.ensure(!isDone);
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        /**
         * Fails via ensure unless done has been called on the untyped view.
         */
        public SchemaStructValue dispose() {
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
