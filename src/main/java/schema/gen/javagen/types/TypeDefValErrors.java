/*
 * Holds an immutable ordered list of TypeDefValErr values on top of an ObjectArray. Each edit
 * method checks its input, applies the matching ObjectArray operation and wraps the array it
 * returns in a new TypeDefValErrors, so callers must keep the returned object. EMPTY and the
 * public constructor both start from ObjectArray.ZERO, and equality and hashing go to the wrapped
 * array.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

public class TypeDefValErrors implements ImmObject
{
  public final static TypeDefValErrors EMPTY = new TypeDefValErrors();
  private final ObjectArray arr;

  private TypeDefValErrors(ObjectArray arr)
  {
    this.arr = arr;
  }

  public TypeDefValErrors()
  {
    this(ObjectArray.ZERO);
  }

  public boolean eq(TypeDefValErrors obj)
  {
    return arr.equals(obj.arr);
  }
  public boolean equals(Object obj)
  {
    return (obj instanceof TypeDefValErrors) && eq((TypeDefValErrors)obj);
  }

  public int size()
  {
    return arr.size();
  }

  /**
   * Null elements are rejected here and in put and insert, so get can cast any stored element
   * without a null check.
   */
  public TypeDefValErrors add(TypeDefValErr elem)
  {
    SchemaException.ensure(elem != null);
    return new TypeDefValErrors(arr.add(elem));
  }

  public TypeDefValErrors put(int i, TypeDefValErr elem)
  {
    SchemaException.ensure(elem != null);
    return new TypeDefValErrors(arr.put(i, elem));
  }

  public TypeDefValErrors insert(int pos, TypeDefValErr elem)
  {
    SchemaException.ensure(elem != null);
    return new TypeDefValErrors(arr.insert(pos, elem));
  }

  public TypeDefValErrors remove(int index)
  {
    return new TypeDefValErrors(arr.remove(index));
  }

  public TypeDefValErrors move(int oldpos, int newpos)
  {
    return new TypeDefValErrors(arr.move(oldpos, newpos));
  }

  /**
   * Appends obj's elements one at a time through add, keeping their order; with an empty obj the
   * loop never runs and this same instance is returned.
   */
  public TypeDefValErrors concat(TypeDefValErrors obj)
  {
    TypeDefValErrors res = this;
    for (int i = 0; i < obj.size(); i++)
      res = res.add(obj.get(i));
    return res;
  }

  public TypeDefValErr get(int ix)
  {
    final TypeDefValErr elem = (TypeDefValErr)arr.get(ix);
    return elem;
  }

  public int find(TypeDefValErr elem)
  {
    return arr.find(elem);
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("[");
    for (int i = 0; i < size(); i++) {
      sb.append(get(i));
      if (i < size() - 1)
        sb.append(", ");
    }
    sb.append("]");
    return sb.toString();
  }
  public int hashCode()
  {
    return arr.hashCode();
  }
}
