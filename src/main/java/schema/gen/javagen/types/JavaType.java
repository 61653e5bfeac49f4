/*
 * Pairs a JavaSimpleType with a flag that says whether the boxed form is meant. The type must be
 * non-null, while the flag may take either value. Both setters return new instances and keep the
 * other field as it was.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

/**
 * A Java type.
 */
public class JavaType implements ImmObject
  {
    private static final int TYPE_HASH = -517066596;
    private int hash = 0;
    private final JavaSimpleType type;
    private final boolean isBoxed;
    private JavaType(JavaSimpleType type, boolean isBoxed)
      {
        this.type = type;
        this.isBoxed = isBoxed;
      }
    public static JavaType create(JavaSimpleType type, boolean isBoxed)
      {
        // Only the simple type can be missing, so only it is checked.
        SchemaException.ensure(type != null);
        SchemaException.ensure(true);
        return new JavaType(type, isBoxed);
      }
    public JavaSimpleType getType()
      {
        return type;
      }
    public boolean getIsBoxed()
      {
        return isBoxed;
      }
    public JavaType setType(JavaSimpleType type)
      {
        SchemaException.ensure(type != null);
        // Keeps the current boxing flag.
        return new JavaType(type, isBoxed);
      }
    public JavaType setIsBoxed(boolean isBoxed)
      {
        SchemaException.ensure(true);
        return new JavaType(this.type, isBoxed);
      }
    public boolean equals(Object obj)
      {
        return (obj instanceof JavaType && eq((JavaType)obj));
      }
    public boolean eq(JavaType obj)
      {
        if(obj == null)
          return false;
        else if(this == obj)
          return true;
        else
          {
            // Compares the simple type with JavaSimpleType.eq, then the flag by value.
            return (eqType(this, obj) && eqIsBoxed(this, obj));
          }
      }
    private static boolean eqType(JavaType o1, JavaType o2)
      {
        JavaSimpleType f1_1 = o1.getType();
        JavaSimpleType f2_1 = o2.getType();
        return f1_1 == null ? f2_1 == null : f2_1 != null && f1_1.eq(f2_1);
      }
    private static boolean eqIsBoxed(JavaType o1, JavaType o2)
      {
        boolean f1_2 = o1.getIsBoxed();
        boolean f2_2 = o2.getIsBoxed();
        return f1_2 == f2_2;
      }
    public String toString()
      {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("type=");
        out.append(getType());
        out.append(", ");
        out.append("isBoxed=");
        out.append(getIsBoxed());
        out.append("}");
        return out.toString();
      }
    public int hashCode()
      {
        if(hash == 0)
          {
            int h = -517066596;
            h ^= type.hashCode() - 605623158;
            // Uses two different constants for true and false, so flipping isBoxed changes the
            // hash even when the simple type stays the same.
            h ^= isBoxed ? -348335792 : 348335791;
            // A zero result is replaced by the seed so that the cache is not taken as empty.
            hash = h == 0 ? -517066596 : h;
          }
        return hash;
      }
  }
