/*
 * Wraps an ObjectArray as an immutable ordered list of JgField values; every change returns a new
 * wrapper around the array that the matching ObjectArray operation gives back. Because the backing
 * array is private and filled only through add, put and insert, each of which rejects null, get
 * can cast elements back to JgField.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

public class JgFieldArray implements ImmObject {
  /**
   * Shared empty list; the public constructor builds an equal one.
   */
  public static final JgFieldArray EMPTY = new JgFieldArray();

  private final ObjectArray arr;

  private JgFieldArray(ObjectArray arr) { this.arr = arr; }
  public JgFieldArray() { this(ObjectArray.ZERO); }

  public boolean equals(Object obj) {
    return obj instanceof JgFieldArray && eq((JgFieldArray)obj);
  }

  public boolean eq(JgFieldArray obj) {
    return arr.equals(obj.arr);
  }

  public int size() {
    return arr.size();
  }

  public JgFieldArray add(JgField elem) {
    SchemaException.ensure(elem != null);

    return new JgFieldArray(arr.add(elem));
  }

  public JgFieldArray put(int i, JgField elem) {
    SchemaException.ensure(elem != null);

    return new JgFieldArray(arr.put(i, elem));
  }

  public JgFieldArray insert(int pos, JgField elem) {
    SchemaException.ensure(elem != null);

    return new JgFieldArray(arr.insert(pos, elem));
  }

  public JgFieldArray remove(int index) {
    return new JgFieldArray(arr.remove(index));
  }

  public JgFieldArray move(int oldpos, int newpos) {
    return new JgFieldArray(arr.move(oldpos, newpos));
  }

  /**
   * Appends the argument's elements one at a time, so [a, b].concat([c]) gives [a, b, c] and
   * neither input changes.
   */
  public JgFieldArray concat(JgFieldArray obj) {
    JgFieldArray res = this;
    for (int i = 0; i < obj.size(); ++i)
      res = res.add(obj.get(i));
    return res;
  }

  public JgField get(int ix) {
    JgField elem = (JgField)arr.get(ix);
    return elem;
  }

  public int find(JgField elem) {
    return arr.find(elem);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("[");

    for (int i = 0; i < size(); ++i) {
      sb.append(get(i));
      // The separator goes only between elements: two fields print as [x, y] and an empty list as
      // [].
      if (i < size() - 1) sb.append(", ");
    }

    sb.append("]");

    return sb.toString();
  }

  public int hashCode() { return arr.hashCode(); }
}
