/*
 * Pairs one JValue with the JavaClasses it uses, both required and unchangeable. create and the
 * setters reject nulls and return new objects, equality compares the value and then the class set
 * with their own eq methods, and hashCode caches an XOR of both field hashes started from a
 * per-type seed.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JValueWithClasses implements ImmObject {

    private final JValue value;
    private final JavaClasses usedClasses;

    private JValueWithClasses(JValue value, JavaClasses usedClasses) {
        this.value = value;
        this.usedClasses = usedClasses;
    }

    /**
     * Neither part may be null; hashCode depends on this and calls both directly.
     */
    public static JValueWithClasses create(JValue value, JavaClasses usedClasses) {
        SchemaException.ensure(value != null);
        SchemaException.ensure(usedClasses != null);
        return new JValueWithClasses(value, usedClasses);
    }

    public JValue getValue() {
        return value;
    }

    public JavaClasses getUsedClasses() {
        return usedClasses;
    }

    /**
     * Returns a copy with the new value and the same class set; the receiver is unchanged.
     */
    public JValueWithClasses setValue(JValue value) {
        SchemaException.ensure(value != null);
        return new JValueWithClasses(value, usedClasses);
    }

    public JValueWithClasses setUsedClasses(JavaClasses usedClasses) {
        SchemaException.ensure(usedClasses != null);
        return new JValueWithClasses(value, usedClasses);
    }

    public boolean equals(Object obj) {
        return (obj instanceof JValueWithClasses) && eq((JValueWithClasses) obj);
    }

    /**
     * Same object is true at once; otherwise the value must be eq and then the class set must be
     * eq.
     */
    public boolean eq(JValueWithClasses obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return  eqValue(this, obj) &&
                eqUsedClasses(this, obj);
    }

    private static boolean eqValue(JValueWithClasses o1, JValueWithClasses o2) {
        JValue f1 = o1.getValue();
        JValue f2 = o2.getValue();
        return ( f1 == null  ? f2 == null  : (f2 != null && f1.eq(f2)) );
    }

    private static boolean eqUsedClasses(JValueWithClasses o1, JValueWithClasses o2) {
        JavaClasses f1 = o1.getUsedClasses();
        JavaClasses f2 = o2.getUsedClasses();
        return ( f1 == null  ? f2 == null  : (f2 != null && f1.eq(f2)) );
    }

    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("value=");
        out.append(getValue());
        out.append(", ");
        out.append("usedClasses=");
        out.append(getUsedClasses());
        out.append("}");
        return out.toString();
    }

    private static final int TYPE_HASH = 1026931385;

    /**
     * Zero means not yet computed; the final step never stores zero.
     */
    private int hash = 0;

    public int hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;

            // The value term uses the same offset as JValueVariant's payload term; only the
            // TYPE_HASH seed differs.
            h = h ^ (value.hashCode() - 1593319903);
            h = h ^ (usedClasses.hashCode() + 1418571353);

            // A zero result is replaced with TYPE_HASH so the cache check still works.
            hash = (h == 0 ? TYPE_HASH : h);
        }

        return hash;
    }
}
