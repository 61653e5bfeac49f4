/*
 * Holds one immutable simple value: its text and whether it is quoted. create and setData reject
 * null text, setters return new copies, equality compares the text with String.equals and then the
 * flag, and hashCode caches an XOR-based result on first use.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JValueSimple implements ImmObject {

    private final String data;
    private final boolean isQuoted;

    private JValueSimple(String data, boolean isQuoted) {
        this.data = data;
        this.isQuoted = isQuoted;
    }

    /**
     * Null text fails the check, so data is non-null in every object and hashCode can call
     * data.hashCode() directly.
     */
    public static JValueSimple create(String data, boolean isQuoted) {
        SchemaException.ensure(data != null);
        SchemaException.ensure(true); // create for boolean field
        return new JValueSimple(data, isQuoted);
    }

    public String getData() {
        return data;
    }

    public boolean getIsQuoted() {
        return isQuoted;
    }

    /**
     * Returns a copy with new text and the same quoting; the receiver is unchanged.
     */
    public JValueSimple setData(String data) {
        SchemaException.ensure(data != null);
        return new JValueSimple(data, isQuoted);
    }

    public JValueSimple setIsQuoted(boolean isQuoted) {
        SchemaException.ensure(true); // setter for boolean field
        return new JValueSimple(data, isQuoted);
    }

    public boolean equals(Object obj) {
        return (obj instanceof JValueSimple) && eq((JValueSimple) obj);
    }

    /**
     * Text is compared first, then the flag; the same text with different quoting is unequal.
     */
    public boolean eq(JValueSimple obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return  eqData(this, obj) &&
                eqIsQuoted(this, obj);
    }

    private static boolean eqData(JValueSimple o1, JValueSimple o2) {
        String f1 = o1.getData();
        String f2 = o2.getData();
        return ( f1 == null  ? f2 == null  : (f2 != null && f1.equals(f2)) );
    }

    private static boolean eqIsQuoted(JValueSimple o1, JValueSimple o2) {
        boolean f1 = o1.getIsQuoted();
        boolean f2 = o2.getIsQuoted();
        return  f1 == f2;
    }

    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("data=");
        out.append(getData());
        out.append(", ");
        out.append("isQuoted=");
        out.append(getIsQuoted());
        out.append("}");
        return out.toString();
    }

    private static final int TYPE_HASH = 1195150297;

    /**
     * Zero means not yet computed; the zero case below keeps a computed hash from ever being zero.
     */
    private int hash = 0;

    public int hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;

            h = h ^ (data.hashCode() - 606122758);
            // The quoted and unquoted terms are bitwise complements, so "x" quoted and "x"
            // unquoted get hashes that are exact complements, unless one of them came out zero and
            // was replaced.
            h = h ^ (isQuoted ? -1773750142 : 1773750141);

            // A zero XOR result is stored as TYPE_HASH instead, so the cache check above still
            // works.
            hash = (h == 0 ? TYPE_HASH : h);
        }

        return hash;
    }
}
