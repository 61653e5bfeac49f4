/*
 * Bundles four required parts into one immutable value: a JavaClass, a JgTypeDef, the JgSchema and
 * a JavaClassMap. create checks all four for null before the private constructor runs, and each
 * setter checks its argument and copies the other three into a new instance, so no instance holds
 * a null part. Equality compares the four parts with their own eq methods in order, and hashCode
 * mixes their hashes into a per-type seed, caching the result on first call.
 */
package schema.gen.javagen.types;

import schema.gen.intf.types.JavaClass;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JgFullType implements ImmObject {
  private static final int TYPE_HASH = -1745615130;

  /**
   * Cache for hashCode; zero means not yet computed.
   */
  private int hash = 0;

  private final JavaClass javaClass;
  private final JgTypeDef jgTypeDef;
  private final JgSchema jgSchema;
  private final JavaClassMap classMap;

  private JgFullType(JavaClass javaClass, JgTypeDef jgTypeDef, JgSchema jgSchema, JavaClassMap classMap) {
    this.javaClass = javaClass;
    this.jgTypeDef = jgTypeDef;
    this.jgSchema = jgSchema;
    this.classMap = classMap;
  }

  public static JgFullType create(JavaClass javaClass, JgTypeDef jgTypeDef, JgSchema jgSchema, JavaClassMap classMap) {
    SchemaException.ensure(javaClass != null);
    SchemaException.ensure(jgTypeDef != null);
    SchemaException.ensure(jgSchema != null);
    // Every setter repeats the matching check, so the non-null rule holds for every instance, not
    // only ones from create.
    SchemaException.ensure(classMap != null);

    return new JgFullType(javaClass, jgTypeDef, jgSchema, classMap);
  }

  public JavaClass getJavaClass() {
    return javaClass;
  }

  public JgTypeDef getJgTypeDef() {
    return jgTypeDef;
  }

  public JgSchema getJgSchema() {
    return jgSchema;
  }

  public JavaClassMap getClassMap() {
    return classMap;
  }

  /**
   * Returns a copy with only the Java class replaced; this instance and its cached hash are
   * unchanged.
   */
  public JgFullType setJavaClass(JavaClass javaClass) {
    SchemaException.ensure(javaClass != null);

    return new JgFullType(javaClass, jgTypeDef, jgSchema, classMap);
  }

  public JgFullType setJgTypeDef(JgTypeDef jgTypeDef) {
    SchemaException.ensure(jgTypeDef != null);

    return new JgFullType(javaClass, jgTypeDef, jgSchema, classMap);
  }

  public JgFullType setJgSchema(JgSchema jgSchema) {
    SchemaException.ensure(jgSchema != null);

    return new JgFullType(javaClass, jgTypeDef, jgSchema, classMap);
  }

  public JgFullType setClassMap(JavaClassMap classMap) {
    SchemaException.ensure(classMap != null);

    return new JgFullType(javaClass, jgTypeDef, jgSchema, classMap);
  }

  public boolean equals(Object obj) {
    return obj instanceof JgFullType && eq((JgFullType) obj);
  }

  /**
   * A null argument yields false and the same reference yields true before any part is compared.
   */
  public boolean eq(JgFullType obj) {
    if (obj == null) return false;

    if (this == obj) return true;

    // The && chain stops at the first part that differs, so the schema and class map are compared
    // only when the class and type definition already match.
    return eqJavaClass(this, obj) &&
           eqJgTypeDef(this, obj) &&
           eqJgSchema(this, obj) &&
           eqClassMap(this, obj);
  }

  private static boolean eqJavaClass(JgFullType left, JgFullType right) {
    JavaClass leftField = left.getJavaClass();
    JavaClass rightField = right.getJavaClass();

    return leftField == null ? rightField == null : (
           rightField != null && leftField.eq(rightField));
  }

  private static boolean eqJgTypeDef(JgFullType left, JgFullType right) {
    JgTypeDef leftField = left.getJgTypeDef();
    JgTypeDef rightField = right.getJgTypeDef();

    return leftField == null ? rightField == null : (
           rightField != null && leftField.eq(rightField));
  }

  private static boolean eqJgSchema(JgFullType left, JgFullType right) {
    JgSchema leftField = left.getJgSchema();
    JgSchema rightField = right.getJgSchema();

    return leftField == null ? rightField == null : (
           rightField != null && leftField.eq(rightField));
  }

  private static boolean eqClassMap(JgFullType left, JgFullType right) {
    JavaClassMap leftField = left.getClassMap();
    JavaClassMap rightField = right.getClassMap();

    return leftField == null ? rightField == null : (
           rightField != null && leftField.eq(rightField));
  }

  public String toString() {
    StringBuffer out = new StringBuffer();

    out.append("{");
    out.append("javaClass=");
    out.append(getJavaClass());
    out.append(", ");
    out.append("jgTypeDef=");
    out.append(getJgTypeDef());
    out.append(", ");
    out.append("jgSchema=");
    out.append(getJgSchema());
    out.append(", ");
    out.append("classMap=");
    out.append(getClassMap());
    out.append("}");

    return out.toString();
  }

  public int hashCode() {
    if (hash == 0) {
      int h = TYPE_HASH;
      // Each part's hash is offset by its own constant before the XOR, so parts whose own hashes
      // are equal do not cancel each other out.
      h ^= javaClass.hashCode() - 105543386;
      h ^= jgTypeDef.hashCode() - 1915516130;
      h ^= jgSchema.hashCode() - 2050637170;
      h ^= classMap.hashCode() - 806967788;

      // Zero is replaced by the seed so the cached value never reads as unset.
      hash = h == 0 ? TYPE_HASH : h;
    }

    return hash;
  }
}
