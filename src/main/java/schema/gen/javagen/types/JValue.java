/*
 * Tagged union for a value in one of four forms: simple, array, struct or variant. A private int
 * tag selects the form, and one Object field holds the payload of that form. createX wraps a
 * payload that already exists, while mkX first builds the payload from its parts. isX tests the
 * tag, and asX checks it through SchemaException.ensure before casting the payload.
 */
package schema.gen.javagen.types;

import ocean.common.Err;

import schema.gen.intf.types.JavaClass;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JValue implements ImmObject {
    /**
     * Tag values that the isX tests compare against; every factory passes exactly one of these
     * four.
     */
    private final static int VARIANT_SIMPLE = 0;
    private final static int VARIANT_ARRAY = 1;
    private final static int VARIANT_STRUCT = 2;
    private final static int VARIANT_VARIANT = 3;

    private static final int TYPE_HASH = -2093990073;
    private int hash = 0;

    /**
     * A null payload is rejected, so value is never null in any instance.
     */
    private JValue(int variant, Object value) {
        SchemaException.ensure(value != null);
        this.variant = variant;
        this.value = value;
    }
    private final int variant;

    private final Object value;
    public static JValue createSimple(JValueSimple value) { return new JValue(VARIANT_SIMPLE, value); }
    public static JValue createArray(JValueArray value) { return new JValue(VARIANT_ARRAY, value); }
    public static JValue createStruct(JValueStruct value) { return new JValue(VARIANT_STRUCT, value); }
    public static JValue createVariant(JValueVariant value) { return new JValue(VARIANT_VARIANT, value); }

    public static JValue mkSimple(String data, boolean isQuoted) { return JValue.createSimple(JValueSimple.create(data, isQuoted)); }
    public static JValue mkArray(JavaClass jClass, JValues elems, boolean isDict) { return JValue.createArray(JValueArray.create(jClass, elems, isDict)); }
    public static JValue mkStruct(JavaClass jClass, JValues fields) { return JValue.createStruct(JValueStruct.create(jClass, fields)); }
    public static JValue mkVariant(JavaClass jClass, String name, JValue valueOrNull) { return JValue.createVariant(JValueVariant.create(jClass, name, valueOrNull)); }

    public boolean isSimple() { return variant == VARIANT_SIMPLE; }
    public JValueSimple asSimple() { SchemaException.ensure(isSimple()); return (JValueSimple)value; }
    public boolean isArray() { return variant == VARIANT_ARRAY; }
    public JValueArray asArray() { SchemaException.ensure(isArray()); return (JValueArray)value; }
    public boolean isStruct() { return variant == VARIANT_STRUCT; }
    public JValueStruct asStruct() { SchemaException.ensure(isStruct()); return (JValueStruct)value; }
    public boolean isVariant() { return variant == VARIANT_VARIANT; }
    public JValueVariant asVariant() { SchemaException.ensure(isVariant()); return (JValueVariant)value; }

    /**
     * Accepts every value built through the factories, because each factory uses one of the four
     * tags checked here.
     */
    public void match() {
        if (isSimple() || isArray() || isStruct() || isVariant()) {
            return;
        }
        throw Err.errM(this);
    }

    /**
     * Branches on the tag and calls the matching asX, the same branch order a caller would use to
     * unpack the payload.
     */
    public void matchUnpack() {
        if (isSimple()) {
            this.asSimple();
        } else if (isArray()) {
            this.asArray();
        } else if (isStruct()) {
            this.asStruct();
        } else if (isVariant()) {
            this.asVariant();
        } else {
            throw Err.errM(this);
        }
    }

    /**
     * Wraps the payload's own text in the form name, for example simple(...) or array(...).
     */
    public String toString() {
        if (isSimple()) {
            return "simple(" + this.asSimple() + ")";
        } else if (isArray()) {
            return "array(" + this.asArray() + ")";
        } else if (isStruct()) {
            return "struct(" + this.asStruct() + ")";
        } else if (isVariant()) {
            return "variant(" + this.asVariant() + ")";
        } else {
            throw SchemaException.err();
        }
    }
    public boolean eq(JValue obj) {
        if (obj == null) { return false; }
        if (this == obj) { return true; }
        // Tags must match before payloads are compared, so values of different forms are never
        // equal, even when their payload equals would say otherwise.
        return variant == obj.variant && (value == null ? obj.value == null : obj.value != null && value.equals(obj.value));
    }
    public boolean equals(Object obj) { return obj instanceof JValue && eq((JValue)obj); }
    public int hashCode() {
        if (hash == 0) {
            // Seeds the hash from the tag so that each form starts from a different value: tag 0
            // gives 1601, 1 gives 1523, 2 gives 1447 and 3 gives 1373.
            int h = variant * (variant - 79) + 1601;
            if (value != null) { h ^= value.hashCode(); } else { h ^= 0x83303f47; }
            // A zero result is stored as TYPE_HASH, so a computed hash is never mistaken for the
            // "not yet computed" value.
            hash = h == 0 ? TYPE_HASH : h;
        }
        return hash;
    }

}
