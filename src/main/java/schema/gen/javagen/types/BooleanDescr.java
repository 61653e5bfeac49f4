/*
 * Immutable value holding the two string labels used for true and false. create and both setters
 * reject null through SchemaException.ensure, so both labels are non-null in every instance. Each
 * setter returns a copy with one label replaced. equals compares both labels by value, and
 * hashCode is computed once and cached.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class BooleanDescr implements ImmObject {
    /*
        True string label.
    */
    public String getTrueStr() {
        return trueStr;
    }
    /*
        False string label.
    */
    public String getFalseStr() {
        return falseStr;
    }
    public BooleanDescr setTrueStr(String trueStr) {
        SchemaException.ensure(trueStr != null);
        return new BooleanDescr(trueStr, falseStr);
    }
    public BooleanDescr setFalseStr(String falseStr) {
        SchemaException.ensure(falseStr != null);
        return new BooleanDescr(trueStr, falseStr);
    }

    private static final int TYPE_HASH = -899472167;
    /**
     * Cached hash; 0 means it has not been computed yet.
     */
    private int hash = 0;

    private BooleanDescr(String trueStr, String falseStr) {
        this.trueStr = trueStr;
        this.falseStr = falseStr;
    }
    private final String trueStr;
    private final String falseStr;

    public static BooleanDescr create(String trueStr, String falseStr) { SchemaException.ensure(trueStr != null); SchemaException.ensure(falseStr != null); return new BooleanDescr(trueStr, falseStr); }

    public boolean equals(Object obj) { return obj instanceof BooleanDescr && eq((BooleanDescr)obj); }
    /**
     * The identity check skips the field comparison; the true label is compared first, and the
     * false label only if the true labels match.
     */
    public boolean eq(BooleanDescr obj) { if (obj == null) { return false; } if (this == obj) { return true; } return eqTrueStr(this, obj) && eqFalseStr(this, obj); }
    private static boolean eqTrueStr(BooleanDescr o1, BooleanDescr o2) { final String f1 = o1.getTrueStr(); final String f2 = o2.getTrueStr(); return f1 == null ? f2 == null : f2 != null && f1.equals(f2); }
    private static boolean eqFalseStr(BooleanDescr o1, BooleanDescr o2) { final String f1 = o1.getFalseStr(); final String f2 = o2.getFalseStr(); return f1 == null ? f2 == null : f2 != null && f1.equals(f2); }

    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("trueStr=");
        out.append(getTrueStr());
        out.append(", ");
        out.append("falseStr=");
        out.append(getFalseStr());
        out.append("}");
        return out.toString();
    }
    public int hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;
            // The label hashCodes are taken without null checks, relying on create and the setters
            // never accepting null.
            h ^= trueStr.hashCode() + 842407539;
            h ^= falseStr.hashCode() - 731600034;
            // A computed zero is stored as TYPE_HASH instead, so the hash == 0 test does not make
            // every later call recompute it.
            hash = h == 0 ? TYPE_HASH : h;
        }
        return hash;
    }

}
