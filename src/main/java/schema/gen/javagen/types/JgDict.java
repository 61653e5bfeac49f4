/*
 * Holds an immutable pair of a type string and a DictKeyDescr, both required non-null. Values are
 * built through create, and each setter returns a fresh copy with one field replaced while the
 * original stays unchanged. Equality compares both fields by value, and the hash is computed once
 * on first use and then cached.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JgDict implements ImmObject {
  private static final int TYPE_HASH = -2079157581;

  /**
   * Zero means the hash has not been computed yet; hashCode never stores zero, so a cached value
   * is never mistaken for the unset state.
   */
  private int hash = 0;

  private final String type;
  private final DictKeyDescr key;

  private JgDict(String type, DictKeyDescr key) {
    this.type = type;
    this.key = key;
  }

  public static JgDict create(String type, DictKeyDescr key) {
    SchemaException.ensure(type != null);
    SchemaException.ensure(key != null);

    return new JgDict(type, key);
  }

  public String getType() {
    return type;
  }

  public DictKeyDescr getKey() {
    return key;
  }

  /**
   * The new instance starts with hash zero and computes its own hash on demand.
   */
  public JgDict setType(String type) {
    SchemaException.ensure(type != null);

    return new JgDict(type, key);
  }

  public JgDict setKey(DictKeyDescr key) {
    SchemaException.ensure(key != null);

    return new JgDict(type, key);
  }

  public boolean equals(Object obj) {
    return obj instanceof JgDict && eq((JgDict) obj);
  }

  public boolean eq(JgDict obj) {
    if (obj == null) return false;

    if (this == obj) return true;

    // Type is compared with String.equals and key with DictKeyDescr.eq, so two distinct instances
    // with equal contents are equal.
    return eqType(this, obj) &&
           eqKey(this, obj);
  }

  private static boolean eqType(JgDict left, JgDict right) {
    String leftField = left.getType();
    String rightField = right.getType();

    return leftField == null ? rightField == null : (
           rightField != null && leftField.equals(rightField));
  }

  private static boolean eqKey(JgDict left, JgDict right) {
    DictKeyDescr leftField = left.getKey();
    DictKeyDescr rightField = right.getKey();

    return leftField == null ? rightField == null : (
           rightField != null && leftField.eq(rightField));
  }

  public String toString() {
    StringBuffer out = new StringBuffer();

    out.append("{");
    out.append("Type=");
    out.append(getType());
    out.append(", ");
    out.append("key=");
    out.append(getKey());
    out.append("}");

    return out.toString();
  }

  public int hashCode() {
    if (hash == 0) {
      int h = TYPE_HASH;
      // type and key are dereferenced without null checks, relying on create and the setters
      // having rejected null.
      h ^= type.hashCode() - 605623158;
      h ^= key.hashCode() + 1227380495;

      // If the mixed value happens to be zero, the seed is stored instead, keeping the cache
      // marker distinct.
      hash = h == 0 ? TYPE_HASH : h;
    }

    return hash;
  }
}
