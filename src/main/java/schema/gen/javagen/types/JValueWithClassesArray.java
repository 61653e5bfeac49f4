/*
 * Immutable list of JValueWithClasses built on ObjectArray. Every change delegates to the array
 * and wraps the result in a new list, leaving the receiver as it was; methods that take an element
 * reject null first. Equality, size, lookup and hash are all passed straight to the underlying
 * array.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

public class JValueWithClassesArray implements ImmObject {

    /**
     * One shared empty list; the public constructor also builds an empty list over
     * ObjectArray.ZERO.
     */
    public static final JValueWithClassesArray EMPTY = new JValueWithClassesArray();

    private final ObjectArray arr;

    private JValueWithClassesArray(ObjectArray arr) {
        this.arr = arr;
    }

    public JValueWithClassesArray() {
        this(ObjectArray.ZERO);
    }

    /**
     * Compares the underlying arrays; equals calls this only after its instanceof test, so obj is
     * non-null there.
     */
    public boolean eq(JValueWithClassesArray obj) {
        return arr.equals(obj.arr);
    }

    public boolean equals(Object obj) {
        return (obj instanceof JValueWithClassesArray) && eq((JValueWithClassesArray) obj);
    }

    public int size() {
        return arr.size();
    }

    /**
     * A null element fails the check and the list is not changed.
     */
    public JValueWithClassesArray add(JValueWithClasses elem) {
        SchemaException.ensure(elem != null);
        return new JValueWithClassesArray(arr.add(elem));
    }

    public JValueWithClassesArray put(int i, JValueWithClasses elem) {
        SchemaException.ensure(elem != null);
        return new JValueWithClassesArray(arr.put(i, elem));
    }

    public JValueWithClassesArray insert(int pos, JValueWithClasses elem) {
        SchemaException.ensure(elem != null);
        return new JValueWithClassesArray(arr.insert(pos, elem));
    }

    public JValueWithClassesArray remove(int index) {
        return new JValueWithClassesArray(arr.remove(index));
    }

    public JValueWithClassesArray move(int oldpos, int newpos) {
        return new JValueWithClassesArray(arr.move(oldpos, newpos));
    }

    /**
     * Appends obj's elements one at a time through add, so k elements make k intermediate lists;
     * an empty obj returns this unchanged.
     */
    public JValueWithClassesArray concat(JValueWithClassesArray obj) {
        JValueWithClassesArray res = this;
        for (int i = 0; i < obj.size(); ++i) {
            res = res.add(obj.get(i));
        }
        return res;
    }

    /**
     * The cast holds for elements stored through this class, since every method that stores one
     * takes a JValueWithClasses.
     */
    public JValueWithClasses get(int ix) {
        JValueWithClasses elem = (JValueWithClasses) arr.get(ix);
        return elem;
    }

    public int find(JValueWithClasses elem) {
        return arr.find(elem);
    }

    /**
     * Two elements print as "[a, b]"; an empty list prints as "[]".
     */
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
