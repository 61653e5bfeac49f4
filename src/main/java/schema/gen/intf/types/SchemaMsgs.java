/*
 * Immutable list of SchemaMsg values backed by an ObjectArray. Every change returns a new
 * SchemaMsgs that wraps the array returned by the matching ObjectArray operation. Adding,
 * replacing and inserting reject null elements. An ArrayTraverser walks the elements in index
 * order, and the nested Constr builds a list one element at a time by appending each finished
 * SchemaMsg.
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

public class SchemaMsgs extends SchemaTraverser implements ImmObject {


    // TYPE INFO

    public static final SchemaMsgs EMPTY = new SchemaMsgs();

    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "SchemaMsgs";
    


    // FUNCTIONS

    private final ObjectArray arr;

    private SchemaMsgs(ObjectArray arr) {
        this.arr = arr;
    }

    public SchemaMsgs() {
        this(ObjectArray.ZERO);
    }


    // comparison functions

    public boolean eq(SchemaMsgs obj) {
        // Equality, and hashCode below, both delegate to the backing array.
        return arr.equals(obj.arr);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SchemaMsgs && eq((SchemaMsgs) obj);
    }


    // modifier functions
    
    public int size() { return arr.size(); }

    public SchemaMsgs add(SchemaMsg elem) {
        SchemaException.ensure(elem != null);
        return new SchemaMsgs(arr.add(elem));
    }

    public SchemaMsgs put(int i, SchemaMsg elem) {
        SchemaException.ensure(elem != null);
        return new SchemaMsgs(arr.put(i, elem));
    }

    public SchemaMsgs insert(int pos, SchemaMsg elem) {
        SchemaException.ensure(elem != null);
        return new SchemaMsgs(arr.insert(pos, elem));
    }

    public SchemaMsgs remove(int index) {
        return new SchemaMsgs(arr.remove(index));
    }

    public SchemaMsgs move(int oldpos, int newpos) {
        return new SchemaMsgs(arr.move(oldpos, newpos));
    }

    /**
     * Appends each element of obj in order through add, building one intermediate list per
     * element. Example: 2 plus 3 elements takes 3 add calls and gives a size of 5; an empty obj
     * returns this itself.
     */
    public SchemaMsgs concat(SchemaMsgs obj) {
        SchemaMsgs res = this;
        for(int i=0; i<obj.size(); i++) {
            res = res.add(obj.get(i));
        }
        return res;
    }


    // access functions
    
    public SchemaMsg get(int ix) {
        // Elements enter only through methods typed to SchemaMsg, so the cast matches what was
        // stored.
        SchemaMsg elem = (SchemaMsg) arr.get(ix);
        return elem;
    }

    public int find(SchemaMsg elem) {
        return arr.find(elem);
    }


    // toString

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for(int i=0; i<size(); i++) {
            sb.append(get(i));
            // The separator goes only between elements, as in [a, b]; an empty list prints [].
            if (i<size()-1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }


    // hashing

    @Override
    public int hashCode() {
        return arr.hashCode();
    }

    // SCHEMA FUNCTIONS

    public boolean schemaIsArray() { return true; }

    public ArrayTraverser schemaArrayTrav() {
        return new ArrayTraverser() {
    
            // The cursor belongs to each traverser, so each schemaArrayTrav call starts again at
            // index 0.
            private int next = 0;
    
            public SchemaTraverser next() {
                // Calling next() past the end fails this guard instead of reading beyond size().
                SchemaException.ensure(this.hasNext());
                next++;
                return SchemaMsgs.this.get(next-1);
            }
    
            public boolean hasNext() {
                return next < SchemaMsgs.this.size();
            }
        };
    }

    
    // CONSTRUCTOR
    
    public static class Constr {
    
        private SchemaMsgs constructed;
        private boolean isDone;

        private Constr() {
            constructed = EMPTY;
            isDone = false;
        }

        public UntypedConstr asUntyped() {
            return new ArrayConstr() {

                // Child constructor of the element currently being built; it is null until the
                // first nextElemConstr.
                private SchemaMsg.Constr nextOrNull = null;

                private void disposePrevious() {
                    // Appends the element started on the previous call. If no element was ever
                    // started, done leaves constructed as EMPTY.
                    if (nextOrNull != null) {
                        constructed = constructed.add(nextOrNull.dispose());
                    }
                }

                public UntypedConstr nextElemConstr() {
                    disposePrevious();
                    nextOrNull = SchemaMsg.constructor();
                    return nextOrNull.asUntyped();
                }

                public void done() {
                    SchemaException.ensure(! isDone);
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        public SchemaMsgs dispose() {
            // dispose is valid only after done has appended the last element.
            SchemaException.ensure(isDone);
            return constructed;
        }
    }
    
    public static final Constr constructor() {
        return new Constr();
    }


}
