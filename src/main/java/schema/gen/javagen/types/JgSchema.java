/*
 * Represents a named schema for generation as an immutable value: its name, a JgTypeDefMap, the
 * underlying Schema, and a flag for whether meta output is generated. The three object fields are
 * required non-null by create and by their setters, and each setter returns a new instance with
 * one field swapped. eq compares name with String.equals, the map and schema with their eq
 * methods, and the flag directly; hashCode combines the same four values and caches the result.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;

public class JgSchema implements ImmObject {
  private static final int TYPE_HASH = -486608546;

  /**
   * Lazily filled hash; zero marks it as not computed.
   */
  private int hash = 0;

  private final String name;
  private final JgTypeDefMap jgTypeDefs;
  private final Schema schema;
  private final boolean generateMeta;

  private JgSchema(String name, JgTypeDefMap jgTypeDefs, Schema schema, boolean generateMeta) {
    this.name = name;
    this.jgTypeDefs = jgTypeDefs;
    this.schema = schema;
    this.generateMeta = generateMeta;
  }

  /**
   * The flag needs no check since a boolean cannot be null.
   */
  public static JgSchema create(String name, JgTypeDefMap jgTypeDefs, Schema schema, boolean generateMeta) {
    SchemaException.ensure(name != null);
    SchemaException.ensure(jgTypeDefs != null);
    SchemaException.ensure(schema != null);
    SchemaException.ensure(true || true);

    return new JgSchema(name, jgTypeDefs, schema, generateMeta);
  }

  public String getName() {
    return name;
  }

  public JgTypeDefMap getJgTypeDefs() {
    return jgTypeDefs;
  }

  public Schema getSchema() {
    return schema;
  }

  public boolean getGenerateMeta() {
    return generateMeta;
  }

  public JgSchema setName(String name) {
    SchemaException.ensure(name != null);

    return new JgSchema(name, jgTypeDefs, schema, generateMeta);
  }

  public JgSchema setJgTypeDefs(JgTypeDefMap jgTypeDefs) {
    SchemaException.ensure(jgTypeDefs != null);

    return new JgSchema(name, jgTypeDefs, schema, generateMeta);
  }

  public JgSchema setSchema(Schema schema) {
    SchemaException.ensure(schema != null);

    return new JgSchema(name, jgTypeDefs, schema, generateMeta);
  }

  /**
   * Returns a copy differing only in the flag; the other fields are passed to the new instance by
   * reference.
   */
  public JgSchema setGenerateMeta(boolean generateMeta) {
    SchemaException.ensure(true || true);

    return new JgSchema(name, jgTypeDefs, schema, generateMeta);
  }

  public boolean equals(Object obj) {
    return obj instanceof JgSchema && eq((JgSchema) obj);
  }

  /**
   * Identity is tested first so comparing an instance with itself skips the field comparisons.
   */
  public boolean eq(JgSchema obj) {
    if (obj == null) return false;

    if (this == obj) return true;

    return eqName(this, obj) &&
           eqJgTypeDefs(this, obj) &&
           eqSchema(this, obj) &&
           eqGenerateMeta(this, obj);
  }

  private static boolean eqName(JgSchema left, JgSchema right) {
    String leftField = left.getName();
    String rightField = right.getName();

    return leftField == null ? rightField == null : (
           rightField != null && leftField.equals(rightField));
  }

  private static boolean eqJgTypeDefs(JgSchema left, JgSchema right) {
    JgTypeDefMap leftField = left.getJgTypeDefs();
    JgTypeDefMap rightField = right.getJgTypeDefs();

    return leftField == null ? rightField == null : (
           rightField != null && leftField.eq(rightField));
  }

  private static boolean eqSchema(JgSchema left, JgSchema right) {
    Schema leftField = left.getSchema();
    Schema rightField = right.getSchema();

    return leftField == null ? rightField == null : (
           rightField != null && leftField.eq(rightField));
  }

  private static boolean eqGenerateMeta(JgSchema left, JgSchema right) {
    boolean leftField = left.getGenerateMeta();
    boolean rightField = right.getGenerateMeta();

    // Plain boolean comparison, as the flag has no null state.
    return leftField == rightField;
  }

  public String toString() {
    StringBuffer out = new StringBuffer();

    out.append("{");
    out.append("name=");
    out.append(getName());
    out.append(", ");
    out.append("jgTypeDefs=");
    out.append(getJgTypeDefs());
    out.append(", ");
    out.append("schema=");
    out.append(getSchema());
    out.append(", ");
    out.append("generateMeta=");
    out.append(getGenerateMeta());
    out.append("}");

    return out.toString();
  }

  public int hashCode() {
    if (hash == 0) {
      int h = TYPE_HASH;
      h ^= name.hashCode() - 605825061;
      // Map and schema are dereferenced without null checks, which relies on create and the
      // setters rejecting null.
      h ^= jgTypeDefs.hashCode() + 748542229;
      h ^= schema.hashCode() + 2062515953;
      // true and false mix in different constants, so two schemas differing only in the flag get
      // different hashes.
      h ^= generateMeta ? -1009718678 : 1009718677;

      // A zero result is replaced by the seed, keeping zero reserved as the unset marker.
      hash = h == 0 ? TYPE_HASH : h;
    }

    return hash;
  }
}
