/*
 * Immutable list of JValue built on ObjectArray. Each change checks its element for null,
 * delegates to the array and returns a new list; equality, size, lookup and hash come from the
 * underlying array.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

public class JValues implements ImmObject {

    public static final JValues EMPTY = new JValues();

    private final ObjectArray arr;

    private JValues(ObjectArray arr) {
        this.arr = arr;
    }

    public JValues() {
        this(ObjectArray.ZERO);
    }

    /**
     * Delegates to ObjectArray.equals; equals reaches this only after its instanceof test.
     */
    public boolean eq(JValues obj) {
        return arr.equals(obj.arr);
    }

    public boolean equals(Object obj) {
        return (obj instanceof JValues) && eq((JValues) obj);
    }

    public int size() {
        return arr.size();
    }

    /**
     * Returns a longer list; the receiver keeps its old contents.
     */
    public JValues add(JValue elem) {
        SchemaException.ensure(elem != null);
        return new JValues(arr.add(elem));
    }

    public JValues put(int i, JValue elem) {
        SchemaException.ensure(elem != null);
        return new JValues(arr.put(i, elem));
    }

    public JValues insert(int pos, JValue elem) {
        SchemaException.ensure(elem != null);
        return new JValues(arr.insert(pos, elem));
    }

    public JValues remove(int index) {
        return new JValues(arr.remove(index));
    }

    public JValues move(int oldpos, int newpos) {
        return new JValues(arr.move(oldpos, newpos));
    }

    /**
     * Adds obj's elements one at a time, so k elements build k intermediate lists; an empty obj
     * returns this.
     */
    public JValues concat(JValues obj) {
        JValues res = this;
        for (int i = 0; i < obj.size(); ++i) {
            res = res.add(obj.get(i));
        }
        return res;
    }

    /**
     * Cast is sound for elements stored here, since every method that stores one takes a JValue.
     */
    public JValue get(int ix) {
        JValue elem = (JValue) arr.get(ix);
        return elem;
    }

    public int find(JValue elem) {
        return arr.find(elem);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("[");
        for (int i=0; i<size(); ++i) {
            sb.append(get(i));
            if (i<size()-1) sb.append(", ");
        }
        sb.append("]");

        return sb.toString();
    }

    public int hashCode() {
        return arr.hashCode();
    }
}
