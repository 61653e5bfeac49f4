/*
 * Keeps an ordered, persistent list of JgVariantLabel values over an ObjectArray. Every change
 * (add, put, insert, remove, move, concat) wraps the array returned by the matching ObjectArray
 * call in a new instance, so the receiver is left as it was. Equality, hashing and search are all
 * delegated to the underlying array.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

public class JgVariantLabelArray implements ImmObject {
    /**
     * Shared empty list; the public constructor builds another list over the same
     * ObjectArray.ZERO.
     */
    public static final JgVariantLabelArray EMPTY = new JgVariantLabelArray();
    private final ObjectArray arr;

    private JgVariantLabelArray(ObjectArray arr) {
        this.arr = arr;
    }

    public JgVariantLabelArray() {
        this(schema.runtime.internal.datatypes.ObjectArray.ZERO);
    }

    public boolean
    eq(JgVariantLabelArray obj) {
        // Compares element sequences through ObjectArray.equals; obj must not be null, since its
        // array is read directly.
        return this.arr.equals(obj.arr);
    }

    public boolean
    equals(Object obj) {
       return (obj instanceof JgVariantLabelArray) && this.eq((JgVariantLabelArray) obj);
    }

    public int
    size() {return this.arr.size();}

    public JgVariantLabelArray
    add(JgVariantLabel elem) {
        // Null elements are refused by add, put and insert alike.
        SchemaException.ensure(elem != null);
        return new JgVariantLabelArray(this.arr.add(elem));
    }

    public JgVariantLabelArray
    put(int i, JgVariantLabel elem) {
        SchemaException.ensure(elem != null);
        return new JgVariantLabelArray(this.arr.put(i, elem));
    }

    public JgVariantLabelArray
    insert(int pos, JgVariantLabel elem) {
        SchemaException.ensure(elem != null);
        return new JgVariantLabelArray(this.arr.insert(pos, elem));
    }

    public JgVariantLabelArray
    remove(int index) {
        return new JgVariantLabelArray(this.arr.remove(index));
    }

    public JgVariantLabelArray
    move(int oldpos, int newpos) {
        return new JgVariantLabelArray(this.arr.move(oldpos, newpos));
    }

    /**
     * Adds obj's labels one by one in index order, creating an intermediate list per element; an
     * empty obj returns this unchanged.
     */
    public JgVariantLabelArray
    concat(JgVariantLabelArray obj) {
        JgVariantLabelArray res = this;
        for(int i = 0; i < obj.size(); i++) res = res.add(obj.get(i));
        return res;
    }

    public JgVariantLabel
    get(int ix) {
        // Casts the stored object back to JgVariantLabel; index handling is left to the array.
        JgVariantLabel elem = (JgVariantLabel) this.arr.get(ix);
        return elem;
    }

    /**
     * Returns whatever position ObjectArray.find reports for the label.
     */
    public int
    find(JgVariantLabel elem) {return this.arr.find(elem);}

    public String
    toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for(int i = 0; i < this.size(); i++) {
            sb.append(this.get(i));
            // The comma goes only between items, so a single label prints as [x].
            if(i < this.size() - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public int hashCode() {return this.arr.hashCode();}
}
