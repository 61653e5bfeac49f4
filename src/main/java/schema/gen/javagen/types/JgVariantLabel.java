/*
 * Pairs a required label string with an optional type name; these are the items held by
 * JgVariantLabelArray. The value is immutable: create checks the label, and each setter returns a
 * new instance. Equality and hashing cover both fields and treat a missing type as its own
 * distinct value.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JgVariantLabel implements ImmObject {
    private static final int TYPE_HASH = -1149418644;
    private int hash = 0;
    private final String label;
    /**
     * May be null; tryGetType returns it as is.
     */
    private final String type;

    private
    JgVariantLabel(String label, String type) {
        this.label = label;
        this.type = type;
    }

    public static JgVariantLabel create(String label, String typeOrNull) {
        SchemaException.ensure(label != null);
        return new JgVariantLabel(label, typeOrNull);
    }

    public String getLabel() {return this.label;}
    public String tryGetType() {return this.type;}

    /**
     * Returns a copy with the new label; a null label is refused, as in create.
     */
    public JgVariantLabel setLabel(String label) {
        SchemaException.ensure(label != null);
        return new JgVariantLabel(label, this.type);
    }

    /**
     * Passing null clears the type on the returned copy.
     */
    public JgVariantLabel setType(String typeOrNull) {
        return new JgVariantLabel(this.label, typeOrNull);
    }

    public boolean
    equals(Object obj) {
       return (obj instanceof JgVariantLabel) && eq((JgVariantLabel) obj);
    }

    public boolean
    eq(JgVariantLabel obj) {
       if (obj == null) return false;
       if (this == obj) return true;
       return eqLabel(this, obj) &&
              eqType(this, obj);
    }

    private static boolean
    eqLabel(JgVariantLabel o1, JgVariantLabel o2) {
        String f1 = o1.getLabel();
        String f2 = o2.getLabel();
        return f1 == null ? f2 == null :
               (f2 != null && f1.equals(f2));
    }

    private static boolean
    eqType(JgVariantLabel o1, JgVariantLabel o2) {
        String f1 = o1.tryGetType();
        String f2 = o2.tryGetType();
        // Two labels without a type compare equal here; a null type and a non-null type never do.
        return f1 == null ? f2 == null :
               (f2 != null && f1.equals(f2));
    }

    public String
    toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        // Keys print capitalised, e.g. {Label=x, Type=null} for a label with no type.
        out.append("Label=");
        out.append(this.getLabel());
        out.append(", ");
        out.append("Type=");
        out.append(this.tryGetType());
        out.append("}");
        return out.toString();
    }

    public int
    hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;
            h ^= this.label.hashCode() - 1602565212;
            // A null type XORs in -605623158 alone; otherwise the string hash is shifted by that
            // same constant.
            h ^= this.type == null ? -605623158 : (this.type.hashCode() - 605623158);
            hash = (h == 0 ? TYPE_HASH : h);
        }
        return hash;
    }
}
