/*
 * One key and JavaClass pair, both required; JavaClassMap stores each entry under this key. create
 * and the setters reject nulls and return new objects, equality compares key then class, and the
 * hash is computed once and cached.
 */
package schema.gen.javagen.types;

import schema.gen.intf.types.JavaClass;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JavaClassMapEntry implements ImmObject {

    private final String key;
    private final JavaClass javaClass;

    private JavaClassMapEntry(String key, JavaClass javaClass) {
        this.key = key;
        this.javaClass = javaClass;
    }

    /**
     * Both parts must be non-null; JavaClassMap.put and hashCode rely on a non-null key.
     */
    public static JavaClassMapEntry create(String key, JavaClass javaClass) {
        SchemaException.ensure(key != null);
        SchemaException.ensure(javaClass != null);
        return new JavaClassMapEntry(key, javaClass);
    }

    public String getKey() {
        return key;
    }

    public JavaClass getJavaClass() {
        return javaClass;
    }

    /**
     * Returns a new entry; a map that already holds the old entry keeps it under the old key, so
     * moving it means removing that key and putting the new entry.
     */
    public JavaClassMapEntry setKey(String key) {
        SchemaException.ensure(key != null);
        return new JavaClassMapEntry(key, javaClass);
    }

    public JavaClassMapEntry setJavaClass(JavaClass javaClass) {
        SchemaException.ensure(javaClass != null);
        return new JavaClassMapEntry(key, javaClass);
    }

    public boolean equals(Object obj) {
        return (obj instanceof JavaClassMapEntry) && eq((JavaClassMapEntry) obj);
    }

    /**
     * Keys are compared with String.equals, then classes with eq.
     */
    public boolean eq(JavaClassMapEntry obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return  eqKey(this, obj) &&
                eqJavaClass(this, obj);
    }

    private static boolean eqKey(JavaClassMapEntry o1, JavaClassMapEntry o2) {
        String f1 = o1.getKey();
        String f2 = o2.getKey();
        return ( f1 == null  ? f2 == null  : (f2 != null && f1.equals(f2)) );
    }

    private static boolean eqJavaClass(JavaClassMapEntry o1, JavaClassMapEntry o2) {
        JavaClass f1 = o1.getJavaClass();
        JavaClass f2 = o2.getJavaClass();
        return ( f1 == null  ? f2 == null  : (f2 != null && f1.eq(f2)) );
    }

    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("key=");
        out.append(getKey());
        out.append(", ");
        out.append("javaClass=");
        out.append(getJavaClass());
        out.append("}");
        return out.toString();
    }

    private static final int TYPE_HASH = 1145130732;

    private int hash = 0;

    public int hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;

            // Both fields are non-null by construction, so they are hashed without checks.
            h = h ^ (key.hashCode() + 1227380495);
            h = h ^ (javaClass.hashCode() - 105543386);

            // A zero XOR result is stored as TYPE_HASH, keeping zero as the not-computed marker.
            hash = (h == 0 ? TYPE_HASH : h);
        }

        return hash;
    }
}
