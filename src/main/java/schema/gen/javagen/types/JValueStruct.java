/*
 * Holds one immutable struct value: its JavaClass and its field values as a JValues list, both
 * required. create and both setters check for null and return new objects, equality compares class
 * then fields, and hashCode computes a cached XOR of both field hashes mixed with a per-type seed.
 */
package schema.gen.javagen.types;

import schema.gen.intf.types.JavaClass;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JValueStruct implements ImmObject {

    private final JavaClass jClass;
    private final JValues fields;

    private JValueStruct(JavaClass jClass, JValues fields) {
        this.jClass = jClass;
        this.fields = fields;
    }

    /**
     * Both arguments must be non-null; hashCode relies on this and calls both without checks.
     */
    public static JValueStruct create(JavaClass jClass, JValues fields) {
        SchemaException.ensure(jClass != null);
        SchemaException.ensure(fields != null);
        return new JValueStruct(jClass, fields);
    }

    public JavaClass getJClass() {
        return jClass;
    }

    public JValues getFields() {
        return fields;
    }

    /**
     * Returns a copy with the new class and the same fields; callers must use the result.
     */
    public JValueStruct setJClass(JavaClass jClass) {
        SchemaException.ensure(jClass != null);
        return new JValueStruct(jClass, fields);
    }

    public JValueStruct setFields(JValues fields) {
        SchemaException.ensure(fields != null);
        return new JValueStruct(jClass, fields);
    }

    public boolean equals(Object obj) {
        return (obj instanceof JValueStruct) && eq((JValueStruct) obj);
    }

    /**
     * Same object returns true at once; otherwise the class must be eq and then the field list
     * must be eq.
     */
    public boolean eq(JValueStruct obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return  eqJClass(this, obj) &&
                eqFields(this, obj);
    }

    private static boolean eqJClass(JValueStruct o1, JValueStruct o2) {
        JavaClass f1 = o1.getJClass();
        JavaClass f2 = o2.getJClass();
        return ( f1 == null  ? f2 == null  : (f2 != null && f1.eq(f2)) );
    }

    private static boolean eqFields(JValueStruct o1, JValueStruct o2) {
        JValues f1 = o1.getFields();
        JValues f2 = o2.getFields();
        return ( f1 == null  ? f2 == null  : (f2 != null && f1.eq(f2)) );
    }

    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("jClass=");
        out.append(getJClass());
        out.append(", ");
        out.append("fields=");
        out.append(getFields());
        out.append("}");
        return out.toString();
    }

    private static final int TYPE_HASH = 1205462524;

    /**
     * Zero marks a missing hash; a computed value of zero is never stored.
     */
    private int hash = 0;

    public int hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;

            // The class term uses the same offset as JValueArray and JValueVariant; only the
            // TYPE_HASH seed differs between these types.
            h = h ^ (jClass.hashCode() + 1775416446);
            h = h ^ (fields.hashCode() + 1695795209);

            // If the XOR chain lands on zero, TYPE_HASH is kept instead so zero stays the
            // not-computed marker.
            hash = (h == 0 ? TYPE_HASH : h);
        }

        return hash;
    }
}
