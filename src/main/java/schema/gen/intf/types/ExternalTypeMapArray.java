/*
 * Immutable list of ExternalTypeFileMapping records backed by an ObjectArray. add, put, insert,
 * remove and move each return a new list and leave the receiver as it was. Equality and hash are
 * delegated to the backing array. The schema layer sees the list as an array traversed by index.
 * The nested builder adds each record as the next element starts or when done() runs, keeping
 * reader order.
 */
package schema.gen.intf.types;

import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.internal.datatypes.ObjectArray;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.constructors.ArrayConstr;

public class ExternalTypeMapArray extends SchemaTraverser implements ImmObject {
    /**
     * Shared empty list that every builder starts from.
     */
    public static final ExternalTypeMapArray EMPTY = new ExternalTypeMapArray();
    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "ExternalTypeMapArray";

    private final ObjectArray arr;

    private ExternalTypeMapArray(ObjectArray arr) {
        this.arr = arr;
    }

    /**
     * Public, so callers may make an empty list here as well as use EMPTY.
     */
    public ExternalTypeMapArray() {
        this(ObjectArray.ZERO);
    }

    public boolean eq(ExternalTypeMapArray obj) {
        return obj != null && arr.equals(obj.arr);
    }

    public boolean equals(Object obj) {
        return obj instanceof ExternalTypeMapArray && eq((ExternalTypeMapArray) obj);
    }

    public int size() {
        return arr.size();
    }

    public ExternalTypeMapArray add(ExternalTypeFileMapping elem) {
        // Null elements are refused by add, put and insert, so get never returns a null that was
        // stored.
        SchemaException.ensure(elem != null);
        return new ExternalTypeMapArray(arr.add(elem));
    }

    public ExternalTypeMapArray put(int i, ExternalTypeFileMapping elem) {
        SchemaException.ensure(elem != null);
        return new ExternalTypeMapArray(arr.put(i, elem));
    }

    public ExternalTypeMapArray insert(int pos, ExternalTypeFileMapping elem) {
        SchemaException.ensure(elem != null);
        return new ExternalTypeMapArray(arr.insert(pos, elem));
    }

    public ExternalTypeMapArray remove(int index) {
        return new ExternalTypeMapArray(arr.remove(index));
    }

    public ExternalTypeMapArray move(int oldpos, int newpos) {
        return new ExternalTypeMapArray(arr.move(oldpos, newpos));
    }

    /**
     * Appends obj's elements one at a time, in order: [a, b] concat [c] gives [a, b, c]. A null
     * obj fails on obj.size().
     */
    public ExternalTypeMapArray concat(ExternalTypeMapArray obj) {
        ExternalTypeMapArray res = this;
        for (int i = 0; i < obj.size(); i++) {
            res = res.add(obj.get(i));
        }
        return res;
    }

    public ExternalTypeFileMapping get(int ix) {
        return ((ExternalTypeFileMapping) arr.get(ix));
    }

    public int find(ExternalTypeFileMapping elem) {
        // Delegates to ObjectArray.find.
        return arr.find(elem);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < size(); i++) {
            sb.append(get(i));
            // A separator goes between elements only, so an empty list prints as [].
            if (i < size() - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public int hashCode() {
        return arr.hashCode();
    }

    public boolean schemaIsArray() {
        return true;
    }

    /**
     * Each traversal has its own position counter that starts at 0.
     */
    public ArrayTraverser schemaArrayTrav() {
        return new ArrayTraverser() {
            private int next = 0;

            public SchemaTraverser next() {
                SchemaException.ensure(hasNext());
                // The counter moves before the read, so get(next - 1) returns the element just
                // stepped over.
                next++;
                return get(next - 1);
            }

            public boolean hasNext() {
                return next < size();
            }
        };
    }

    public static class Constr {
        /**
         * Starts empty and grows by one add per finished element.
         */
        private ExternalTypeMapArray constructed = EMPTY;
        private boolean isDone = false;

        private Constr() {
        }

        public UntypedConstr asUntyped() {
            return new ArrayConstr() {
                // Builder of the element still being filled, or null before the first element and
                // after it has been added.
                private ExternalTypeFileMapping.Constr nextOrNull = null;

                // An element is added when the next one starts or at done().
                private void disposePrevious() {
                    if (nextOrNull != null) {
                        constructed = constructed.add(nextOrNull.dispose());
                        nextOrNull = null;
                    }
                }

                public UntypedConstr nextElemConstr() {
                    disposePrevious();
                    // Starting an element replaces the slot that disposePrevious has just emptied,
                    // so earlier elements are never lost.
                    nextOrNull = ExternalTypeFileMapping.constructor();
                    return nextOrNull.asUntyped();
                }

                public void done() {
                    // done() passes only once, and it adds the final element.
                    SchemaException.ensure(!isDone);
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        public ExternalTypeMapArray dispose() {
            // The list is available only after done().
            SchemaException.ensure(isDone);
            return constructed;
        }
    }

    public static final Constr constructor() {
        return new Constr();
    }
}
