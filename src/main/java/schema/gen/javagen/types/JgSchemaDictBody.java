/*
 * Keeps an immutable ordered list of JgSchemaDictBodyElem entries on top of an ObjectArray, where
 * each add, put, insert, remove or move returns a new list and leaves the old one as it was. Only
 * non-null elements of this type can get into the backing array, so get casts them back without
 * further checks. Equality and hashCode are those of the backing array.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

public class JgSchemaDictBody implements ImmObject {
  /**
   * Shared empty instance, equal to any list made with the public constructor.
   */
  public static final JgSchemaDictBody EMPTY = new JgSchemaDictBody();

  private final ObjectArray arr;

  private JgSchemaDictBody(ObjectArray arr) { this.arr = arr; }
  public JgSchemaDictBody() { this(ObjectArray.ZERO); }

  public boolean equals(Object obj) {
    return obj instanceof JgSchemaDictBody && eq((JgSchemaDictBody)obj);
  }

  public boolean eq(JgSchemaDictBody obj) {
    return arr.equals(obj.arr);
  }

  public int size() {
    return arr.size();
  }

  public JgSchemaDictBody add(JgSchemaDictBodyElem elem) {
    SchemaException.ensure(elem != null);

    return new JgSchemaDictBody(arr.add(elem));
  }

  public JgSchemaDictBody put(int i, JgSchemaDictBodyElem elem) {
    SchemaException.ensure(elem != null);

    return new JgSchemaDictBody(arr.put(i, elem));
  }

  public JgSchemaDictBody insert(int pos, JgSchemaDictBodyElem elem) {
    SchemaException.ensure(elem != null);

    return new JgSchemaDictBody(arr.insert(pos, elem));
  }

  public JgSchemaDictBody remove(int index) {
    return new JgSchemaDictBody(arr.remove(index));
  }

  public JgSchemaDictBody move(int oldpos, int newpos) {
    return new JgSchemaDictBody(arr.move(oldpos, newpos));
  }

  /**
   * Builds the result by repeated add, so elements keep their order: [a].concat([b, c]) gives [a,
   * b, c].
   */
  public JgSchemaDictBody concat(JgSchemaDictBody obj) {
    JgSchemaDictBody res = this;
    for (int i = 0; i < obj.size(); ++i)
      res = res.add(obj.get(i));
    return res;
  }

  public JgSchemaDictBodyElem get(int ix) {
    JgSchemaDictBodyElem elem = (JgSchemaDictBodyElem)arr.get(ix);
    return elem;
  }

  public int find(JgSchemaDictBodyElem elem) {
    return arr.find(elem);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("[");

    for (int i = 0; i < size(); ++i) {
      sb.append(get(i));
      // For size 3 the separator is added after indexes 0 and 1 only.
      if (i < size() - 1) sb.append(", ");
    }

    sb.append("]");

    return sb.toString();
  }

  public int hashCode() { return arr.hashCode(); }
}
