/*
 * Holds an immutable pairing of a SchemaRef with a JavaClassMap, and both parts must be non-null.
 * Instances come only from create or from the two setters. Each of these builds a fresh object
 * rather than changing the receiver, so equality and the cached hash stay fixed for the object's
 * life.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.SchemaRef;

/**
 * A pair of schema + java class map.
 */
public class JavaClassMapWithSchema implements ImmObject
  {
    private static final int TYPE_HASH = -457679923;
    /**
     * Cached hash, where 0 means not yet computed; for that reason hashCode never stores 0 here.
     */
    private int hash = 0;
    private final SchemaRef schemaRef;
    private final JavaClassMap classMap;
    private JavaClassMapWithSchema(SchemaRef schemaRef, JavaClassMap classMap)
      {
        this.schemaRef = schemaRef;
        this.classMap = classMap;
      }
    /**
     * This is the public way to build an instance. SchemaException.ensure rejects a null for
     * either part, so every instance has both fields set.
     */
    public static JavaClassMapWithSchema create(SchemaRef schemaRef, JavaClassMap classMap)
      {
        SchemaException.ensure(schemaRef != null);
        SchemaException.ensure(classMap != null);
        return new JavaClassMapWithSchema(schemaRef, classMap);
      }
    public SchemaRef getSchemaRef()
      {
        return schemaRef;
      }
    public JavaClassMap getClassMap()
      {
        return classMap;
      }
    /**
     * Returns a copy with the schema replaced and the class map kept; the receiver is left as it
     * was.
     */
    public JavaClassMapWithSchema setSchemaRef(SchemaRef schemaRef)
      {
        SchemaException.ensure(schemaRef != null);
        return new JavaClassMapWithSchema(schemaRef, this.classMap);
      }
    public JavaClassMapWithSchema setClassMap(JavaClassMap classMap)
      {
        SchemaException.ensure(classMap != null);
        return new JavaClassMapWithSchema(this.schemaRef, classMap);
      }
    public boolean equals(Object obj)
      {
        return (obj instanceof JavaClassMapWithSchema && eq((JavaClassMapWithSchema)obj));
      }
    public boolean eq(JavaClassMapWithSchema obj)
      {
        if(obj == null)
          return false;
        else if(this == obj)
          return true;
        else
          {
            // Compares the schema first and then the class map, each through its own type's eq
            // rather than equals.
            return (eqSchemaRef(this, obj) && eqClassMap(this, obj));
          }
      }
    private static boolean eqSchemaRef(JavaClassMapWithSchema o1, JavaClassMapWithSchema o2)
      {
        schema.runtime.types.SchemaRef f1_1 = o1.getSchemaRef();
        schema.runtime.types.SchemaRef f2_1 = o2.getSchemaRef();
        // Every instance built by this class has both fields non-null, so in practice this reaches
        // f1_1.eq(f2_1).
        return f1_1 == null ? f2_1 == null : f2_1 != null && f1_1.eq(f2_1);
      }
    private static boolean eqClassMap(JavaClassMapWithSchema o1, JavaClassMapWithSchema o2)
      {
        JavaClassMap f1_2 = o1.getClassMap();
        JavaClassMap f2_2 = o2.getClassMap();
        return f1_2 == null ? f2_2 == null : f2_2 != null && f1_2.eq(f2_2);
      }
    public String toString()
      {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("schemaRef=");
        out.append(getSchemaRef());
        out.append(", ");
        out.append("classMap=");
        out.append(getClassMap());
        out.append("}");
        return out.toString();
      }
    public int hashCode()
      {
        // Computed once: the seed is XORed with each field's hash, each offset by its own
        // constant. If the total comes out exactly 0, the seed is stored instead, so a later call
        // does not take it for "not computed" and work it out again.
        if(hash == 0)
          {
            int h = -457679923;
            h ^= schemaRef.hashCode() + 610701282;
            h ^= classMap.hashCode() - 806967788;
            hash = h == 0 ? -457679923 : h;
          }
        return hash;
      }
  }
