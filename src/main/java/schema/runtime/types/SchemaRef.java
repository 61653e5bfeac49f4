/*
 * Holds an immutable, ordered list of strings on top of an ObjectArray; every edit wraps the array
 * returned by the matching ObjectArray call in a new instance and leaves the receiver as it was.
 * For generic traversal it reports itself as an array and wraps each string in a simple-value
 * traverser. Constr builds a list through an untyped array constructor, collecting each element
 * with a SimpleConstr, turning it into a string and appending it when the next element is
 * requested or done is called; dispose is allowed only after done.
 */
package schema.runtime.types;

import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

/** "array" "string" */
public class SchemaRef extends SchemaTraverser implements ImmObject {

    /**
     * Shared empty list; every Constr starts from it, so building an array with no elements yields
     * this instance.
     */
    public static final SchemaRef EMPTY = new SchemaRef();

    public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
    public static final String TYPE_NAME = "SchemaRef";

    private final ObjectArray arr;

    private SchemaRef(ObjectArray arr) {
        this.arr = arr;
    }

    public SchemaRef() {
        this(ObjectArray.ZERO);
    }

    /**
     * Equality depends only on the backing arrays; the argument must be non-null because its field
     * is read directly.
     */
    public boolean eq(SchemaRef obj) {
        return arr.equals(obj.arr);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SchemaRef && eq((SchemaRef) obj);
    }

    public int size() {
        return arr.size();
    }

    /**
     * add, put and insert all reject null strings with ensure before the array changes.
     */
    public SchemaRef add(final String elem) {
        SchemaException.ensure(elem!=null);
        return new SchemaRef(arr.add(elem));
    }

    public SchemaRef put(int i, final String elem) {
        SchemaException.ensure(elem!=null);
        return new SchemaRef(arr.put(i, elem));
    }

    public SchemaRef insert(int pos, String elem) {
        SchemaException.ensure(elem!=null);
        return new SchemaRef(arr.insert(pos, elem));
    }

    public SchemaRef remove(int index) {
        return new SchemaRef(arr.remove(index));
    }

    public SchemaRef move(int oldpos, int newpos) {
        return new SchemaRef( arr.move(oldpos, newpos));
    }

    /**
     * Appends the strings of obj in order through add; for [a] concat [b, c] the result is [a, b,
     * c], and an empty obj returns this itself.
     */
    public SchemaRef concat(SchemaRef obj) {
        SchemaRef res = this;
        for (int i=0; i<obj.size(); i++) {
            res = res.add(obj.get(i));
        }
        return res;
    }

    /**
     * The cast holds because only String values are stored by the mutators.
     */
    public String get(int ix) {
        String elem = (String) arr.get(ix);
        return elem;
    }

    public int find(String elem) {
        return arr.find(elem);
    }

    @Override
    public String toString() {
        // Strings are written without quotes, so [a, b] prints "[a, b]" and an element that
        // contains ", " cannot be told apart in the output.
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
        // next moves the cursor before reading, so with size 2 the calls return wrappers for
        // get(0) and get(1), and a third call fails the hasNext check.
        return new ArrayTraverser() {
            private int next = 0;
            @Override
            public SchemaTraverser next() {
                SchemaException.ensure(hasNext());
                ++next;
                // bind the element now so later advancing does not change it
                final String elem = get(next-1);
                return new SchemaTraverser() {
                    @Override
                    public SimpleVal schemaSimpleTrav() {
                        return SimpleVal.createString(elem);
                    }
                    @Override
                    public boolean schemaIsSimple() {
                        return true;
                    }
                };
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
         * Accumulated result; grows by one string each time a pending element constructor is
         * finished.
         */
        private SchemaRef constructed = EMPTY;
        private boolean isDone = false;

        private Constr() {}

        public UntypedConstr asUntyped() {
            return new ArrayConstr() {

                // Simple-value constructor currently being filled, or null before the first
                // element.
                private SimpleConstr nextOrNull = null;

                // Converts the pending simple value to a String and appends it; a value that is
                // not a string is handled by asString.
                private void disposePrevious() {
                    if (nextOrNull != null) {
                        constructed = constructed.add(nextOrNull.dispose().asString());
                    }
                }

                @Override
                public UntypedConstr nextElemConstr() {
                    // The SimpleConstr is itself the untyped constructor handed to the caller.
                    disposePrevious();
                    nextOrNull = SimpleConstr.create();
                    return nextOrNull;
                }

                @Override
                public void done() {
                    // Rejects a second done, then flushes the last pending string.
                    SchemaException.ensure(!isDone);
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        /**
         * Fails via ensure unless done has been called on the untyped view.
         */
        public SchemaRef dispose() {
            SchemaException.ensure(isDone);
            return constructed;
        }
    }

    public static final Constr constructor() {
        return new Constr();
    }
}
