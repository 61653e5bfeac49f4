/*
 * Keeps an immutable set of TypeRefEntry values in an ObjectRecord keyed by each entry's type
 * string. put and remove check their arguments and return a new TypeRefs around the record that
 * map.put or map.removeKey returns, so callers must use the result. EMPTY, which create hands out,
 * is the starting point. eq, getAll, toString and hashCode all walk the record's entries through
 * its iterator.
 */
package schema.gen.javagen.types;

import java.util.Iterator;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectRecord;

public class TypeRefs implements ImmObject
{
  public final static TypeRefs EMPTY = new TypeRefs();
  private final static int TYPE_HASH = -611740486;
  private final ObjectRecord map;
  private int hash = 0;

  private TypeRefs(ObjectRecord map)
  {
    this.map = map;
 }

  private TypeRefs()
  {
    this(ObjectRecord.ZERO);
  }

  public final static TypeRefs create()
  {
    return EMPTY;
  }

  /**
   * Sizes are compared first. Then each entry of this is looked up in obj under its own type key
   * and compared with eq, so any key of this that is missing from obj makes the result false.
   */
  public boolean eq(TypeRefs obj)
  {
    if (obj == null) return false;
    if (this == obj) return true;

    if (map.size() != obj.map.size()) return false;

    Iterator it = map.iterator();
    while (it.hasNext()) {
      Object value = ((ObjectRecord.Entry)it.next()).value;
      TypeRefEntry e1 = castElem(value);
      TypeRefEntry e2 = obj.tryGet(getKey(e1));
      if (e2 == null) return false;
      if (!eqElem(e1, e2)) return false;
    }
    return true;
  }
  private static boolean eqElem(TypeRefEntry o1, TypeRefEntry o2)
  {
    return (o1 == null ? o2 == null : o2 != null && o1.eq(o2));
     }
  public boolean equals(Object obj)
  {
    return (obj instanceof TypeRefs) && eq((TypeRefs)obj);
  }

  public boolean hasKey(String key)
  {
    return map.hasField(key);
  }
  private static TypeRefEntry castElem(Object obj)
  {
    TypeRefEntry elem = (TypeRefEntry)obj;
    return elem;
  }
  public TypeRefEntry tryGet(String key)
  {
    return (TypeRefEntry)map.get(key);
  }
  public TypeRefEntry[] getAll()
  {
    TypeRefEntry[] res = new TypeRefEntry[map.size()];
    int ix = 0;
    Iterator it = map.iterator();
    while (it.hasNext()) {
      Object value = ((ObjectRecord.Entry)it.next()).value;
      res[ix++] = castElem(value);
    }
    return res;
  }

  public int size()
  {
    return map.size();
  }

  public TypeRefs put(TypeRefEntry elem)
  {
    SchemaException.ensure(elem != null && getKey(elem) != null);
    return new TypeRefs(map.put(getKey(elem), elem));
  }
  private String getKey(TypeRefEntry elem)
  {
    return elem.getType();
  }

  public TypeRefs remove(String key)
  {
    SchemaException.ensure(key != null);
    return new TypeRefs(map.removeKey(key));
  }
  

  public String toString()
  {
    TypeRefEntry[] data = getAll();
    StringBuffer sb = new StringBuffer();
    sb.append("[");
    for (int i = 0; i < data.length; i++) {
      sb.append(data[i]);
      if (i < size() - 1)
        sb.append(", ");
    }
    sb.append("]");
    return sb.toString();
  }

  /**
   * Entry hashes are combined with XOR starting from 0, so the result does not depend on iteration
   * order; an empty record gives 0, which is replaced by TYPE_HASH and cached.
   */
  public int hashCode()
  {
    if (hash == 0) {
      int h = hash;
      Iterator it = map.iterator();
      while (it.hasNext()) {
        Object value = ((ObjectRecord.Entry)it.next()).value;
        h ^= value.hashCode();
      }
      hash = h == 0 ? TYPE_HASH : h;
    }
    return hash;
  }

}
