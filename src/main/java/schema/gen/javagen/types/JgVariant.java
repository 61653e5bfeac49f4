/*
 * Describes a variant for generation: a generateMM flag plus the array of its labels. The value is
 * immutable: create and setLabels reject a null labels array, and each setter returns a new
 * instance. Equality compares the flag and then the labels through JgVariantLabelArray.eq, and
 * hashCode caches a mix of both.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JgVariant implements ImmObject {
    private static final int TYPE_HASH = 414633064;
    private int hash = 0;
    private final boolean generateMM;
    /**
     * Required; create and setLabels both check it, so eqLabels and hashCode can dereference it.
     */
    private final JgVariantLabelArray labels;

    private
    JgVariant(boolean generateMM, JgVariantLabelArray labels) {
        this.generateMM = generateMM;
        this.labels = labels;
    }

    public static JgVariant create(boolean generateMM, JgVariantLabelArray labels) {
        SchemaException.ensure(true);
        SchemaException.ensure(labels != null);
        return new JgVariant(generateMM, labels);
    }

    public boolean getGenerateMM() {return this.generateMM;}
    public JgVariantLabelArray getLabels() {return this.labels;}

    public JgVariant setGenerateMM(boolean generateMM) {
        SchemaException.ensure(true);
        return new JgVariant(generateMM, this.labels);
    }

    public JgVariant setLabels(JgVariantLabelArray labels) {
        SchemaException.ensure(labels != null);
        return new JgVariant(this.generateMM, labels);
    }

    public boolean
    equals(Object obj) {
       return (obj instanceof JgVariant) && eq((JgVariant) obj);
    }

    public boolean
    eq(JgVariant obj) {
       if (obj == null) return false;
       if (this == obj) return true;
       // The boolean flag is checked first, so the label arrays are compared only when the flags
       // agree.
       return eqGenerateMM(this, obj) &&
              eqLabels(this, obj);
    }

    private static boolean
    eqGenerateMM(JgVariant o1, JgVariant o2) {
        boolean f1 = o1.getGenerateMM();
        boolean f2 = o2.getGenerateMM();
        return f1 == f2;
    }

    private static boolean
    eqLabels(JgVariant o1, JgVariant o2) {
        JgVariantLabelArray f1 = o1.getLabels();
        JgVariantLabelArray f2 = o2.getLabels();
        return f1 == null ? f2 == null :
               (f2 != null && f1.eq(f2));
    }

    public String
    toString() {
        // Renders as {generateMM=true, labels=[...]}, with the labels printed by the array's own
        // toString.
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("generateMM=");
        out.append(this.getGenerateMM());
        out.append(", ");
        out.append("labels=");
        out.append(this.getLabels());
        out.append("}");
        return out.toString();
    }

    public int
    hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;
            // The two flag constants differ, so flipping generateMM alone changes the hash; the
            // labels term is then XORed in with its own offset.
            h ^= this.generateMM ? -1788758235 : 1788758234;
            h ^= this.labels.hashCode() + 1860086095;
            // A zero result is swapped for TYPE_HASH because 0 marks an uncomputed hash.
            hash = (h == 0 ? TYPE_HASH : h);
        }
        return hash;
    }
}
