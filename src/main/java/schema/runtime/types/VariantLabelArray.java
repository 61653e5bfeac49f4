/*
 * A sequence of VariantLabel elements backed by an ObjectArray. Each editing method passes the
 * work to ObjectArray and wraps the array it returns in a new VariantLabelArray, and add, put and
 * insert refuse null elements. Equality and hash come from the backing array. schemaArrayTrav
 * walks the elements in index order. The nested Constr builds an array by finishing one
 * VariantLabel.Constr per element.
 */
package schema.runtime.types;

import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

public class VariantLabelArray extends SchemaTraverser implements ImmObject {
    /**
     * A shared empty instance, and the starting value of each Constr.
     */
    public static final VariantLabelArray EMPTY = new VariantLabelArray();

    public static final Schema SCHEMA = schema.runtime.types.MetaSchemaMetaSchema.SCHEMA;
    public static final String TYPE_NAME = "VariantLabelArray";

    //////////////////////////////////////////////////////////////////////

    private final ObjectArray arr;

    private VariantLabelArray(ObjectArray arr) {
        this.arr = arr;
    }

    public VariantLabelArray() {
        this(ObjectArray.ZERO);
    }

    /**
     * Compares the backing arrays with ObjectArray.equals; hashCode delegates to the same array.
     */
    public boolean eq(VariantLabelArray obj) {
        return this.arr.equals(obj.arr);
    }
    public boolean equals(Object obj) {
        return (obj instanceof VariantLabelArray && this.eq((VariantLabelArray) obj));
    }

    public int size() {
        return this.arr.size();
    }

    /**
     * Only non-null VariantLabel values enter through add, put and insert, which is what the cast
     * in get expects.
     */
    public VariantLabelArray add(VariantLabel elem) {
	SchemaException.ensure(elem != null);
        return new VariantLabelArray(this.arr.add(elem));
    }

    public VariantLabelArray put(int i, VariantLabel elem) {
	SchemaException.ensure(elem != null);
	return new VariantLabelArray(this.arr.put(i,elem));
    }

    public VariantLabelArray insert(int pos, VariantLabel elem) {
	SchemaException.ensure(elem != null);
	return new VariantLabelArray(this.arr.insert(pos,elem));
    }

    public VariantLabelArray remove(int index) {
        return new VariantLabelArray(this.arr.remove(index));
    }

    public VariantLabelArray move(int oldpos, int newpos) {
        return new VariantLabelArray(this.arr.move(oldpos, newpos));
    }

    /**
     * Appends each element of obj in index order through add, one new array per element. If obj is
     * empty, the loop never runs and this itself is returned.
     */
    public VariantLabelArray concat(VariantLabelArray obj) {
        VariantLabelArray res = this;
        for (int i=0; i<obj.size(); i++)
            res = res.add(obj.get(i));
        return res;
    }

    public VariantLabel get(int ix) {
        VariantLabel elem = (VariantLabel) this.arr.get(ix);
        return elem;
    }

    public int find(VariantLabel elem) {
        return this.arr.find(elem);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i=0; i<this.size(); i++) {
            sb.append(this.get(i));
            if (i < this.size()-1)
                sb.append(", ");
        }
        sb.append("]");
        return sb.toString();
    }

    public int hashCode() {
        return this.arr.hashCode();
    }

    public boolean schemaIsArray() { return true; }

    /**
     * next checks hasNext, then increments before reading, so get receives the old index. For size
     * 2 it returns elements 0 and 1, and a third call fails the check.
     */
    public ArrayTraverser schemaArrayTrav() {
        return new ArrayTraverser() {
            private int next = 0;

            public SchemaTraverser next() {
                SchemaException.ensure(hasNext());
                next++;
                return VariantLabelArray.this.get(next-1);
            }

            public boolean hasNext() {
                return next < VariantLabelArray.this.size();
            }
        };
    }

    //////////////////////////////////////////////////////////////////////

    public static class Constr {
        private Constr() { }
        
        /**
         * Starts at EMPTY, so done with no elements yields EMPTY.
         */
        private VariantLabelArray constructed = EMPTY;
        private boolean isDone = false;

        /**
         * nextElemConstr adds the previous element to constructed and starts a new VariantLabel
         * builder. Each element's builder must reach its own done before the next nextElemConstr
         * or the array's done, because VariantLabel.Constr.dispose requires it.
         */
        public UntypedConstr asUntyped() {
            return new ArrayConstr() {
                private VariantLabel.Constr nextOrNull = null;

                // nextOrNull is not cleared after it is read. A second array done is stopped by
                // the isDone check before this runs again.
                private void disposePrevious() {
                    if (nextOrNull != null) {
                        constructed = constructed.add(nextOrNull.dispose());
                    }
                }

                public UntypedConstr nextElemConstr() {
                    disposePrevious();
                    this.nextOrNull = schema.runtime.types.VariantLabel.constructor();
                    return this.nextOrNull.asUntyped();
                }

                public void done() {
                    SchemaException.ensure(!isDone);
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        /**
         * Fails unless done has run. The result is the array grown one add at a time.
         */
        public VariantLabelArray dispose() {
            SchemaException.ensure(this.isDone);
            return constructed;
        }
    }

    public static final Constr constructor() {
        return new Constr();
    }
}
