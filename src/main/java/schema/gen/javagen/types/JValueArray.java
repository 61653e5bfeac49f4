/*
 * Holds one immutable array-or-dictionary value: a JavaClass, its elements as JValues, and a flag
 * that tells the two shapes apart. Objects come only from create, which rejects a null class or
 * element list, and each setter builds a fresh copy through the private constructor, so no field
 * changes after construction. Equality compares all three fields, and the hash is computed on
 * first use and then cached.
 */
package schema.gen.javagen.types;

import schema.gen.intf.types.JavaClass;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JValueArray implements ImmObject {

    private final JavaClass jClass;
    private final JValues elems;
    private final boolean isDict;

    private JValueArray(JavaClass jClass, JValues elems, boolean isDict) {
        this.jClass = jClass;
        this.elems = elems;
        this.isDict = isDict;
    }

    /**
     * The only public way to build one: a null class or element list fails its check before any
     * object exists, which is why hashCode can call both fields without null tests.
     */
    public static JValueArray create(JavaClass jClass, JValues elems, boolean isDict) {
        SchemaException.ensure(jClass != null);
        SchemaException.ensure(elems != null);
        SchemaException.ensure(true); // create for boolean field
        return new JValueArray(jClass, elems, isDict);
    }

    public JavaClass getJClass() {
        return jClass;
    }

    public JValues getElems() {
        return elems;
    }

    public boolean getIsDict() {
        return isDict;
    }

    /**
     * Returns a new array with only the class replaced; the receiver is unchanged, so callers must
     * keep the result.
     */
    public JValueArray setJClass(JavaClass jClass) {
        SchemaException.ensure(jClass != null);
        return new JValueArray(jClass, elems, isDict);
    }

    public JValueArray setElems(JValues elems) {
        SchemaException.ensure(elems != null);
        return new JValueArray(jClass, elems, isDict);
    }

    public JValueArray setIsDict(boolean isDict) {
        SchemaException.ensure(true); // setter for boolean field
        return new JValueArray(jClass, elems, isDict);
    }

    public boolean equals(Object obj) {
        return (obj instanceof JValueArray) && eq((JValueArray) obj);
    }

    /**
     * Same object is a shortcut to true; otherwise class, elements and flag are compared in that
     * order, and the first mismatch stops the chain.
     */
    public boolean eq(JValueArray obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return  eqJClass(this, obj) &&
                eqElems(this, obj) &&
                eqIsDict(this, obj);
    }

    private static boolean eqJClass(JValueArray o1, JValueArray o2) {
        JavaClass f1 = o1.getJClass();
        JavaClass f2 = o2.getJClass();
        return ( f1 == null  ? f2 == null  : (f2 != null && f1.eq(f2)) );
    }

    private static boolean eqElems(JValueArray o1, JValueArray o2) {
        JValues f1 = o1.getElems();
        JValues f2 = o2.getElems();
        return ( f1 == null  ? f2 == null  : (f2 != null && f1.eq(f2)) );
    }

    private static boolean eqIsDict(JValueArray o1, JValueArray o2) {
        boolean f1 = o1.getIsDict();
        boolean f2 = o2.getIsDict();
        return  f1 == f2;
    }

    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("jClass=");
        out.append(getJClass());
        out.append(", ");
        out.append("elems=");
        out.append(getElems());
        out.append(", ");
        out.append("isDict=");
        out.append(getIsDict());
        out.append("}");
        return out.toString();
    }

    private static final int TYPE_HASH = -116345006;

    /**
     * Zero marks a hash not yet computed; hashCode never stores zero, so after the first call the
     * value is reused.
     */
    private int hash = 0;

    public int hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;

            h = h ^ (jClass.hashCode() + 1775416446);
            h = h ^ (elems.hashCode() - 1608699020);
            // The two flag terms are bitwise complements, so an array and its copy with isDict
            // flipped get hashes that are complements of each other, unless one came out zero and
            // was replaced below.
            h = h ^ (isDict ? 1789931856 : -1789931857);

            // A zero result is swapped for TYPE_HASH so that zero stays free as the not-computed
            // marker.
            hash = (h == 0 ? TYPE_HASH : h);
        }

        return hash;
    }
}
