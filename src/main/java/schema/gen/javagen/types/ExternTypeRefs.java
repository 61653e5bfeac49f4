/*
 * Immutable list of ExternTypeRef elements stored in an ObjectArray. Each modifying method returns
 * a new ExternTypeRefs that wraps the array returned by the matching ObjectArray operation. add,
 * put and insert reject null elements. Equality and hashing both delegate to the backing array.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;
import schema.runtime.types.ExternTypeRef;

public class ExternTypeRefs implements ImmObject {
    public static final ExternTypeRefs EMPTY;

    private ExternTypeRefs(ObjectArray arr) {
        this.arr = arr;
    }
    static {
        // EMPTY wraps the same ObjectArray.ZERO as the public no-argument constructor, so the two
        // compare equal.
        EMPTY = new ExternTypeRefs(ObjectArray.ZERO);
    }

    private final ObjectArray arr;

    public boolean eq(ExternTypeRefs obj) {
        // obj must not be null, because its array is read directly.
        return arr.equals(obj.arr);
    }
    public boolean equals(Object obj) {
        return obj instanceof ExternTypeRefs && eq((ExternTypeRefs)obj);
    }
    public int size() {
        return arr.size();
    }

    public ExternTypeRefs add(ExternTypeRef elem) {
        SchemaException.ensure(elem != null);
        return new ExternTypeRefs(arr.add(elem));
    }
    public ExternTypeRefs put(int i, ExternTypeRef elem) {
        SchemaException.ensure(elem != null);
        return new ExternTypeRefs(arr.put(i, elem));
    }
    public ExternTypeRefs insert(int pos, ExternTypeRef elem) {
        SchemaException.ensure(elem != null);
        return new ExternTypeRefs(arr.insert(pos, elem));
    }
    public ExternTypeRefs remove(int index) {
        return new ExternTypeRefs(arr.remove(index));
    }
    public ExternTypeRefs move(int oldpos, int newpos) {
        return new ExternTypeRefs(arr.move(oldpos, newpos));
    }
    public ExternTypeRefs() {
        this(ObjectArray.ZERO);
    }

    /**
     * Appends obj's elements one at a time, building a new list at each step; when obj is empty,
     * this same instance is returned.
     */
    public ExternTypeRefs concat(ExternTypeRefs obj) {
        ExternTypeRefs res = this;
        for (int i = 0; i < obj.size(); i++) {
            res = res.add(obj.get(i));
        }
        return res;
    }
    public ExternTypeRef get(int ix) {
        // The cast holds because add, put and insert accept only ExternTypeRef elements.
        final ExternTypeRef elem = (ExternTypeRef)arr.get(ix);
        return elem;
    }
    public int find(ExternTypeRef elem) {
        return arr.find(elem);
    }

    /**
     * Elements are separated by ", " inside brackets, for example "[a, b]"; an empty list gives
     * "[]".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < size(); i++) {
            sb.append(get(i));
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

}
