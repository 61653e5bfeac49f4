/*
 * Pairs a SchemaRef with the JgSchema it refers to, as one immutable list entry; both parts are
 * required non-null at create and in each setter. Setters return new instances, equality compares
 * both parts with their eq methods, and the hash is mixed from both parts once and then cached.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.SchemaRef;

public class JgSchemaDictBodyElem implements ImmObject {
  private static final int TYPE_HASH = 1894783653;

  /**
   * Zero means the hash is still to be computed.
   */
  private int hash = 0;

  private final SchemaRef ref;
  private final JgSchema schema;

  private JgSchemaDictBodyElem(SchemaRef ref, JgSchema schema) {
    this.ref = ref;
    this.schema = schema;
  }

  public static JgSchemaDictBodyElem create(SchemaRef ref, JgSchema schema) {
    SchemaException.ensure(ref != null);
    SchemaException.ensure(schema != null);

    return new JgSchemaDictBodyElem(ref, schema);
  }

  public SchemaRef getRef() {
    return ref;
  }

  public JgSchema getSchema() {
    return schema;
  }

  /**
   * The copy starts with an empty hash cache and computes its own value when asked.
   */
  public JgSchemaDictBodyElem setRef(SchemaRef ref) {
    SchemaException.ensure(ref != null);

    return new JgSchemaDictBodyElem(ref, schema);
  }

  public JgSchemaDictBodyElem setSchema(JgSchema schema) {
    SchemaException.ensure(schema != null);

    return new JgSchemaDictBodyElem(ref, schema);
  }

  public boolean equals(Object obj) {
    return obj instanceof JgSchemaDictBodyElem && eq((JgSchemaDictBodyElem) obj);
  }

  public boolean eq(JgSchemaDictBodyElem obj) {
    if (obj == null) return false;

    if (this == obj) return true;

    // Both the reference and the schema must match; two entries with the same ref but different
    // schemas are not equal.
    return eqRef(this, obj) &&
           eqSchema(this, obj);
  }

  private static boolean eqRef(JgSchemaDictBodyElem left, JgSchemaDictBodyElem right) {
    SchemaRef leftField = left.getRef();
    SchemaRef rightField = right.getRef();

    return leftField == null ? rightField == null : (
           rightField != null && leftField.eq(rightField));
  }

  private static boolean eqSchema(JgSchemaDictBodyElem left, JgSchemaDictBodyElem right) {
    JgSchema leftField = left.getSchema();
    JgSchema rightField = right.getSchema();

    return leftField == null ? rightField == null : (
           rightField != null && leftField.eq(rightField));
  }

  public String toString() {
    StringBuffer out = new StringBuffer();

    out.append("{");
    out.append("Ref=");
    out.append(getRef());
    out.append(", ");
    out.append("Schema=");
    out.append(getSchema());
    out.append("}");

    return out.toString();
  }

  public int hashCode() {
    if (hash == 0) {
      int h = TYPE_HASH;
      // Each part is offset by a different constant before the XOR, so equal part hashes do not
      // cancel to zero.
      h ^= ref.hashCode() + 1227387203;
      h ^= schema.hashCode() + 2062515953;

      // If the XOR comes to zero, the seed is cached instead so the value is not recomputed on
      // every call.
      hash = h == 0 ? TYPE_HASH : h;
    }

    return hash;
  }
}
