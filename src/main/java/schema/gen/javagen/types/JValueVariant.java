/*
 * Holds one immutable variant value: its JavaClass, the name of the chosen alternative, and an
 * optional payload that is null when the alternative carries no value. Class and name are checked
 * on create and on their setters; the payload never is. Equality and the cached hash both treat a
 * null payload as a case of its own.
 */
package schema.gen.javagen.types;

import schema.gen.intf.types.JavaClass;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JValueVariant implements ImmObject {

    private final JavaClass jClass;
    private final String name;
    private final JValue value;  // optional: null means no value

    private JValueVariant(JavaClass jClass, String name, JValue value) {
        this.jClass = jClass;
        this.name = name;
        this.value = value;
    }

    /**
     * valueOrNull may be null and is stored as given; only the class and name are checked.
     */
    public static JValueVariant create(JavaClass jClass, String name, JValue valueOrNull) {
        SchemaException.ensure(jClass != null);
        SchemaException.ensure(name != null);
        return new JValueVariant(jClass, name, valueOrNull);
    }

    public JavaClass getJClass() {
        return jClass;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when the variant has no payload, so callers must test it before use.
     */
    public JValue tryGetValue() {
        return value;
    }

    public JValueVariant setJClass(JavaClass jClass) {
        SchemaException.ensure(jClass != null);
        return new JValueVariant(jClass, name, value);
    }

    public JValueVariant setName(String name) {
        SchemaException.ensure(name != null);
        return new JValueVariant(jClass, name, value);
    }

    /**
     * Accepts null to drop the payload; unlike the other setters it has no check.
     */
    public JValueVariant setValue(JValue valueOrNull) {
        return new JValueVariant(jClass, name, valueOrNull);
    }

    public boolean equals(Object obj) {
        return (obj instanceof JValueVariant) && eq((JValueVariant) obj);
    }

    /**
     * Compares class, then name, then payload, stopping at the first mismatch.
     */
    public boolean eq(JValueVariant obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return  eqJClass(this, obj) &&
                eqName(this, obj) &&
                eqValue(this, obj);
    }

    private static boolean eqJClass(JValueVariant o1, JValueVariant o2) {
        JavaClass f1 = o1.getJClass();
        JavaClass f2 = o2.getJClass();
        return ( f1 == null  ? f2 == null  : (f2 != null && f1.eq(f2)) );
    }

    private static boolean eqName(JValueVariant o1, JValueVariant o2) {
        String f1 = o1.getName();
        String f2 = o2.getName();
        return ( f1 == null  ? f2 == null  : (f2 != null && f1.equals(f2)) );
    }

    /**
     * Two missing payloads are equal; a missing payload never equals a present one.
     */
    private static boolean eqValue(JValueVariant o1, JValueVariant o2) {
        JValue f1 = o1.tryGetValue();
        JValue f2 = o2.tryGetValue();
        return  ( f1 == null  ? f2 == null  : (f2 != null && f1.eq(f2)) );
    }

    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("jClass=");
        out.append(getJClass());
        out.append(", ");
        out.append("name=");
        out.append(getName());
        out.append(", ");
        out.append("value=");
        out.append(tryGetValue());
        out.append("}");
        return out.toString();
    }

    private static final int TYPE_HASH = 832830270;

    private int hash = 0;

    public int hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;

            h = h ^ (jClass.hashCode() + 1775416446);
            h = h ^ (name.hashCode() - 605825061);
            // A null payload gives -1593319903, the same term as a payload whose hash is 0, so
            // those two can share a hash; eq still tells them apart through eqValue.
            h = h ^ (value == null ? -1593319903 : value.hashCode() - 1593319903);

            // A zero result is stored as TYPE_HASH, since zero means not computed.
            hash = (h == 0 ? TYPE_HASH : h);
        }

        return hash;
    }
}
