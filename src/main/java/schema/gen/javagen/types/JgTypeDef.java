/*
 * Holds one type definition for generated Java: a JgType, an optional suggested name, the schema
 * type name and an optional default value. Instances never change. create and each setX check the
 * non-null rules and return a fresh copy, leaving the original intact. Equality walks the four
 * fields through small per-field helpers, and hashCode folds the same four fields into a cached
 * value.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JgTypeDef implements ImmObject {
    private static final int TYPE_HASH = -675269042;
    private int hash = 0;
    private final JgType type;
    private final String suggestedName;
    private final String schemaTypeName;
    /**
     * Nullable, like suggestedName; type and schemaTypeName are required.
     */
    private final JValueWithClasses defaultValue;

    /**
     * Performs no checks itself, so the non-null rules depend on every caller going through create
     * or a setter.
     */
    private
    JgTypeDef(JgType type, String suggestedName, String schemaTypeName, JValueWithClasses defaultValue) {
        this.type = type;
        this.suggestedName = suggestedName;
        this.schemaTypeName = schemaTypeName;
        this.defaultValue = defaultValue;
    }

    /**
     * Rejects a null type or schema type name; the OrNull parameters may be null.
     */
    public static JgTypeDef create(JgType type, String suggestedNameOrNull, String schemaTypeName, JValueWithClasses defaultValueOrNull) {
        SchemaException.ensure(type != null);
        SchemaException.ensure(schemaTypeName != null);
        return new JgTypeDef(type, suggestedNameOrNull, schemaTypeName, defaultValueOrNull);
    }

    public JgType getType() {return this.type;}
    public String tryGetSuggestedName() {return this.suggestedName;}
    public String getSchemaTypeName() {return this.schemaTypeName;}
    public JValueWithClasses tryGetDefaultValue() {return this.defaultValue;}

    /**
     * Returns a new definition that differs only in type; the receiver is unchanged.
     */
    public JgTypeDef setType(JgType type) {
        SchemaException.ensure(type != null);
        return new JgTypeDef(type, this.suggestedName, this.schemaTypeName, this.defaultValue);
    }

    public JgTypeDef setSuggestedName(String suggestedNameOrNull) {
        return new JgTypeDef(this.type, suggestedNameOrNull, this.schemaTypeName, this.defaultValue);
    }

    public JgTypeDef setSchemaTypeName(String schemaTypeName) {
        SchemaException.ensure(schemaTypeName != null);
        return new JgTypeDef(this.type, this.suggestedName, schemaTypeName, this.defaultValue);
    }

    public JgTypeDef setDefaultValue(JValueWithClasses defaultValueOrNull) {
        return new JgTypeDef(this.type, this.suggestedName, this.schemaTypeName, defaultValueOrNull);
    }

    public boolean
    equals(Object obj) {
       return (obj instanceof JgTypeDef) && eq((JgTypeDef) obj);
    }

    public boolean
    eq(JgTypeDef obj) {
       if (obj == null) return false;
       if (this == obj) return true;
       // Fields are compared in declaration order, and the && chain stops at the first mismatch.
       return eqType(this, obj) &&
              eqSuggestedName(this, obj) &&
              eqSchemaTypeName(this, obj) &&
              eqDefaultValue(this, obj);
    }

    private static boolean
    eqType(JgTypeDef o1, JgTypeDef o2) {
        JgType f1 = o1.getType();
        JgType f2 = o2.getType();
        return f1 == null ? f2 == null :
               (f2 != null && f1.eq(f2));
    }

    private static boolean
    eqSuggestedName(JgTypeDef o1, JgTypeDef o2) {
        String f1 = o1.tryGetSuggestedName();
        String f2 = o2.tryGetSuggestedName();
        return f1 == null ? f2 == null :
               (f2 != null && f1.equals(f2));
    }

    private static boolean
    eqSchemaTypeName(JgTypeDef o1, JgTypeDef o2) {
        String f1 = o1.getSchemaTypeName();
        String f2 = o2.getSchemaTypeName();
        return f1 == null ? f2 == null :
               (f2 != null && f1.equals(f2));
    }

    private static boolean
    eqDefaultValue(JgTypeDef o1, JgTypeDef o2) {
        JValueWithClasses f1 = o1.tryGetDefaultValue();
        JValueWithClasses f2 = o2.tryGetDefaultValue();
        // Default values are compared with their own eq method rather than equals; two nulls count
        // as equal.
        return f1 == null ? f2 == null :
               (f2 != null && f1.eq(f2));
    }

    public String
    toString() {
        // Produces {type=..., suggestedName=..., schemaTypeName=..., defaultValue=...}; absent
        // optional fields print as null.
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("type=");
        out.append(this.getType());
        out.append(", ");
        out.append("suggestedName=");
        out.append(this.tryGetSuggestedName());
        out.append(", ");
        out.append("schemaTypeName=");
        out.append(this.getSchemaTypeName());
        out.append(", ");
        out.append("defaultValue=");
        out.append(this.tryGetDefaultValue());
        out.append("}");
        return out.toString();
    }

    public int
    hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;
            // Each field's hash is shifted by its own constant before the XOR, and a null optional
            // field contributes only its constant; e.g. a missing suggestedName XORs in -42865410.
            h ^= this.type.hashCode() - 605623158;
            h ^= this.suggestedName == null ? -42865410 : (this.suggestedName.hashCode() - 42865410);
            h ^= this.schemaTypeName.hashCode() + 981840630;
            h ^= this.defaultValue == null ? 907843840 : (this.defaultValue.hashCode() + 907843840);
            // 0 is reserved as the not-computed mark, so a zero result is stored as TYPE_HASH.
            hash = (h == 0 ? TYPE_HASH : h);
        }
        return hash;
    }
}
