/*
 * Describes one field as an immutable value: a required name and type, an optional flag and a
 * default value that may be null. create and the with-style setters each build a new instance, so
 * any holder of a JgField sees fixed contents. equals, eq and hashCode all cover the four fields,
 * with the default compared through its own eq and a null default counting as equal only to
 * another null default. The hash is computed lazily and cached in a field that uses zero as its
 * unset marker.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JgField implements ImmObject {
  private static final int TYPE_HASH = -27526755;

  private int hash = 0;

  private final String name;
  private final String type;
  private final boolean optional;
  private final JValueWithClasses defaultValue;

  private JgField(String name, String type, boolean optional, JValueWithClasses defaultValue) {
    this.name = name;
    this.type = type;
    this.optional = optional;
    this.defaultValue = defaultValue;
  }

  /**
   * name and type must be non-null, while the default value is passed through as given, null
   * included.
   */
  public static JgField create(String name, String type, boolean optional, JValueWithClasses defaultValueOrNull) {
    SchemaException.ensure(name != null);
    SchemaException.ensure(type != null);
    SchemaException.ensure(true || defaultValueOrNull == null);

    return new JgField(name, type, optional, defaultValueOrNull);
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public boolean getOptional() {
    return optional;
  }

  /**
   * Returns null when no default value was given.
   */
  public JValueWithClasses tryGetDefaultValue() {
    return defaultValue;
  }

  public JgField setName(String name) {
    SchemaException.ensure(name != null);

    return new JgField(name, type, optional, defaultValue);
  }

  public JgField setType(String type) {
    SchemaException.ensure(type != null);

    return new JgField(name, type, optional, defaultValue);
  }

  public JgField setOptional(boolean optional) {
    SchemaException.ensure(true || defaultValue == null);

    return new JgField(name, type, optional, defaultValue);
  }

  /**
   * Passing null clears the default; no check is made on the argument.
   */
  public JgField setDefaultValue(JValueWithClasses defaultValueOrNull) {
    return new JgField(name, type, optional, defaultValueOrNull);
  }

  public boolean equals(Object obj) {
    return obj instanceof JgField && eq((JgField) obj);
  }

  /**
   * Fields are compared in order name, type, optional, default, stopping at the first difference.
   */
  public boolean eq(JgField obj) {
    if (obj == null) return false;

    if (this == obj) return true;

    return eqName(this, obj) &&
           eqType(this, obj) &&
           eqOptional(this, obj) &&
           eqDefaultValue(this, obj);
  }

  private static boolean eqName(JgField left, JgField right) {
    String leftField = left.getName();
    String rightField = right.getName();

    return leftField == null ? rightField == null : (
           rightField != null && leftField.equals(rightField));
  }

  private static boolean eqType(JgField left, JgField right) {
    String leftField = left.getType();
    String rightField = right.getType();

    return leftField == null ? rightField == null : (
           rightField != null && leftField.equals(rightField));
  }

  private static boolean eqOptional(JgField left, JgField right) {
    boolean leftField = left.getOptional();
    boolean rightField = right.getOptional();

    return leftField == rightField;
  }

  private static boolean eqDefaultValue(JgField left, JgField right) {
    JValueWithClasses leftField = left.tryGetDefaultValue();
    JValueWithClasses rightField = right.tryGetDefaultValue();

    return leftField == null ? rightField == null : (
           rightField != null && leftField.eq(rightField));
  }

  public String toString() {
    StringBuffer out = new StringBuffer();

    out.append("{");
    out.append("Name=");
    out.append(getName());
    out.append(", ");
    out.append("Type=");
    out.append(getType());
    out.append(", ");
    out.append("Optional=");
    out.append(getOptional());
    out.append(", ");
    out.append("DefaultValue=");
    out.append(tryGetDefaultValue());
    out.append("}");

    return out.toString();
  }

  public int hashCode() {
    if (hash == 0) {
      int h = TYPE_HASH;
      h ^= name.hashCode() - 605825061;
      h ^= type.hashCode() - 605623158;
      // true and false contribute different constants, so flipping only the optional flag changes
      // the hash.
      h ^= optional ? -1578401616 : 1578401615;
      // A null default still mixes in a fixed constant, and a non-null default adds that constant
      // to its own hash.
      h ^= defaultValue == null ? 907843840 : defaultValue.hashCode() + 907843840;

      // A zero result is replaced by the seed so the cached value is never zero.
      hash = h == 0 ? TYPE_HASH : h;
    }

    return hash;
  }
}
