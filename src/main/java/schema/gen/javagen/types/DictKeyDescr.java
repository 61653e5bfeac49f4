/*
 * Immutable wrapper around one int, the struct field index used as a dictionary key. It has value
 * equality, a debug string such as {fieldIndex=2}, and a lazily cached hash.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class DictKeyDescr implements ImmObject {
    /*
        Struct field index used as map key.
    */
    public int getFieldIndex() {
        return fieldIndex;
    }
    public DictKeyDescr setFieldIndex(int fieldIndex) {
        // This check always passes, so any int is accepted, including negative values.
        SchemaException.ensure(true);
        return new DictKeyDescr(fieldIndex);
    }

    private static final int TYPE_HASH = -459532584;
    private int hash = 0;

    private DictKeyDescr(int fieldIndex) {
        this.fieldIndex = fieldIndex;
    }
    private final int fieldIndex;

    public static DictKeyDescr create(int fieldIndex) { SchemaException.ensure(true); return new DictKeyDescr(fieldIndex); }

    public boolean equals(Object obj) { return obj instanceof DictKeyDescr && eq((DictKeyDescr)obj); }
    public boolean eq(DictKeyDescr obj) { if (obj == null) { return false; } if (this == obj) { return true; } return eqFieldIndex(this, obj); }
    private static boolean eqFieldIndex(DictKeyDescr o1, DictKeyDescr o2) { final int f1 = o1.getFieldIndex(); final int f2 = o2.getFieldIndex(); return f1 == f2; }

    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("fieldIndex=");
        out.append(getFieldIndex());
        out.append("}");
        return out.toString();
    }
    public int hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;
            // int arithmetic wraps on overflow, so large field indexes still give a valid hash.
            h ^= fieldIndex - 1538112184;
            // A zero result is replaced so that the cache test at hash == 0 stays meaningful.
            hash = h == 0 ? TYPE_HASH : h;
        }
        return hash;
    }

}
