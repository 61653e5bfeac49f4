/*
 * Immutable record that ties an external Java class definition to its type name, the schema that
 * contains or exports that type, and a JgSchema. All four fields are required: create and every
 * setter reject null through SchemaException.ensure, and each setter returns a new instance with
 * only one field replaced. Equality compares the fields in declared order, using eq for the
 * structured fields and equals for the type string. hashCode mixes the four field hashes and
 * caches the result.
 */
package schema.gen.javagen.types;

import schema.gen.intf.types.JavaClass;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.SchemaRef;

public class ExternalClassType implements ImmObject {
    /*
        Extern java class definition.
    */
    public JavaClass getExtClass() {
        return extClass;
    }
    /**
     * Type name as a plain string; toString labels it "Type".
     */
    public String getType() {
        return type;
    }
    /*
        Schema containing (or exporting) a given type.
    */
    public SchemaRef getSchemaRef() {
        return schemaRef;
    }
    public JgSchema getJgSchema() {
        return jgSchema;
    }
    public ExternalClassType setExtClass(JavaClass extClass) {
        SchemaException.ensure(extClass != null);
        return new ExternalClassType(extClass, type, schemaRef, jgSchema);
    }
    public ExternalClassType setType(String type) {
        SchemaException.ensure(type != null);
        return new ExternalClassType(extClass, type, schemaRef, jgSchema);
    }
    public ExternalClassType setSchemaRef(SchemaRef schemaRef) {
        SchemaException.ensure(schemaRef != null);
        return new ExternalClassType(extClass, type, schemaRef, jgSchema);
    }
    public ExternalClassType setJgSchema(JgSchema jgSchema) {
        SchemaException.ensure(jgSchema != null);
        return new ExternalClassType(extClass, type, schemaRef, jgSchema);
    }

    private static final int TYPE_HASH = -1018871513;
    /**
     * Cached hash; 0 means it has not been computed yet.
     */
    private int hash = 0;

    private ExternalClassType(JavaClass extClass, String type, SchemaRef schemaRef, JgSchema jgSchema) {
        this.extClass = extClass;
        this.type = type;
        this.schemaRef = schemaRef;
        this.jgSchema = jgSchema;
    }
    private final JavaClass extClass;
    private final String type;
    private final SchemaRef schemaRef;
    private final JgSchema jgSchema;

    /**
     * Checks all four arguments before construction, so no instance ever holds a null field.
     */
    public static ExternalClassType create(JavaClass extClass, String type, SchemaRef schemaRef, JgSchema jgSchema) { SchemaException.ensure(extClass != null); SchemaException.ensure(type != null); SchemaException.ensure(schemaRef != null); SchemaException.ensure(jgSchema != null); return new ExternalClassType(extClass, type, schemaRef, jgSchema); }

    public boolean equals(Object obj) { return obj instanceof ExternalClassType && eq((ExternalClassType)obj); }
    /**
     * Field checks run in declared order and stop at the first mismatch, so the JgSchema
     * comparison runs only when the other three fields match.
     */
    public boolean eq(ExternalClassType obj) { if (obj == null) { return false; } if (this == obj) { return true; } return eqExtClass(this, obj) && eqType(this, obj) && eqSchemaRef(this, obj) && eqJgSchema(this, obj); }
    private static boolean eqExtClass(ExternalClassType o1, ExternalClassType o2) { final JavaClass f1 = o1.getExtClass(); final JavaClass f2 = o2.getExtClass(); return f1 == null ? f2 == null : f2 != null && f1.eq(f2); }
    private static boolean eqType(ExternalClassType o1, ExternalClassType o2) { final String f1 = o1.getType(); final String f2 = o2.getType(); return f1 == null ? f2 == null : f2 != null && f1.equals(f2); }
    private static boolean eqSchemaRef(ExternalClassType o1, ExternalClassType o2) { final SchemaRef f1 = o1.getSchemaRef(); final SchemaRef f2 = o2.getSchemaRef(); return f1 == null ? f2 == null : f2 != null && f1.eq(f2); }
    private static boolean eqJgSchema(ExternalClassType o1, ExternalClassType o2) { final JgSchema f1 = o1.getJgSchema(); final JgSchema f2 = o2.getJgSchema(); return f1 == null ? f2 == null : f2 != null && f1.eq(f2); }

    /**
     * Each field is rendered through its own toString, giving {extClass=..., Type=...,
     * schemaRef=..., jgSchema=...}.
     */
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("extClass=");
        out.append(getExtClass());
        out.append(", ");
        out.append("Type=");
        out.append(getType());
        out.append(", ");
        out.append("schemaRef=");
        out.append(getSchemaRef());
        out.append(", ");
        out.append("jgSchema=");
        out.append(getJgSchema());
        out.append("}");
        return out.toString();
    }
    public int hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;
            // Each field hash is shifted by its own constant before the XOR, so two fields with
            // equal hashes do not simply cancel each other.
            h ^= extClass.hashCode() + 943231271;
            h ^= type.hashCode() - 605623158;
            h ^= schemaRef.hashCode() + 610701282;
            h ^= jgSchema.hashCode() - 2050637170;
            // A zero result is replaced with TYPE_HASH, so a cached value is never zero and is not
            // recomputed.
            hash = h == 0 ? TYPE_HASH : h;
        }
        return hash;
    }

}
