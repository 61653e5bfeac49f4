/*
 * Wraps a single non-null type string as an immutable record; setType builds a new entry rather
 * than changing this one, and equality, hashing and toString all read only that string.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class TypeRefEntry implements ImmObject
{
  private final static int TYPE_HASH = 478687513;
  private int hash = 0;
  private final String type;
  private TypeRefEntry(String type)
  {
    this.type = type;
  }
  public static TypeRefEntry create(String type)
  {
    SchemaException.ensure(type != null);
    return new TypeRefEntry(type);
  }
  public String getType()
  {
    return type;
  }
  public TypeRefEntry setType(String type)
  {
    SchemaException.ensure(type != null);
    return new TypeRefEntry(type);
  }
  public boolean equals(Object obj)
  {
    return (obj instanceof TypeRefEntry) && eq((TypeRefEntry)obj);
  }
  public boolean eq(TypeRefEntry obj)
  {
    if (obj == null) return false;
    if (this == obj) return true;

    return eqType(this, obj);
  }

  private static boolean eqType(TypeRefEntry o1, TypeRefEntry o2)
  {
    final String f1 = o1.getType();
    final String f2 = o2.getType();
    return (f1 == null ? f2 == null : f2 != null && f1.equals(f2));
  }
  public String toString()
  {
    StringBuffer out = new StringBuffer();
    out.append("{");
    out.append("type=");
    out.append(getType());
    out.append("}");
    return out.toString();
  }

  /**
   * Built on the first call as TYPE_HASH XOR (type.hashCode() - 605623158) and cached; a computed
   * 0 becomes TYPE_HASH so that a zero in hash still means not yet computed.
   */
  public int hashCode()
  {
    if (hash == 0) {
      int h = TYPE_HASH;
      h ^= type.hashCode() - 605623158;
      hash = h == 0 ? TYPE_HASH : h;
    }
    return hash;
  }

}
