/*
 * Holds a label string, an optional type string and a HintArray in final fields, with value
 * equality, a cached hash and a struct view for schema traversal. New instances come from create,
 * which requires a non-null label and hints. The set methods build a new instance rather than
 * changing fields. schemaStructTrav exposes the fields as indexes 0 to 2, and an absent type shows
 * as null there. The nested Constr assembles an instance field by field: each field's builder is
 * read back when the next step starts, and dispose is only valid after done.
 */
package schema.runtime.types;

import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class VariantLabel extends SchemaTraverser implements ImmObject {
    public static final Schema SCHEMA = schema.runtime.types.MetaSchemaMetaSchema.SCHEMA;
    public static final String TYPE_NAME = "VariantLabel";

    //////////////////////////////////////////////////////////////////////

    private static final int TYPE_HASH = 2057919887;

    /**
     * Zero means the hash has not been computed yet; hashCode never stores zero, so a cached value
     * is never taken for a missing one.
     */
    private int hash = 0; // write once, thread-safe hashcode

    private final String label;
    private final String type;
    private final schema.runtime.types.HintArray hints;

    private VariantLabel(String label, String type, HintArray hints) {
        this.label = label;
        this.type = type;
        this.hints = hints;
    }

    /**
     * A null type is allowed and means the label has no type; eqType, hashCode and the traverser
     * each handle that case on their own.
     */
    public static VariantLabel create(String label, String typeOrNull, HintArray hints) {
        SchemaException.ensure(label != null);
	SchemaException.ensure(hints != null);
        return new VariantLabel(label, typeOrNull, hints);
    }

    public String getLabel() { return this.label; }
    public String tryGetType() { return this.type; }
    public HintArray getHints() { return this.hints; }

    /**
     * Keeps the same non-null rule as create for the replaced field, and carries the other two
     * fields over unchanged.
     */
    public VariantLabel setLabel(String label) {
        SchemaException.ensure(label != null);
        return new VariantLabel(label, this.type, this.hints);
    }

    /**
     * No check here, because the type is the one optional field and null clears it.
     */
    public VariantLabel setType(String typeOrNull) {
        return new VariantLabel(this.label, typeOrNull, this.hints);
    }

    public VariantLabel setHints(HintArray hints) {
        SchemaException.ensure(hints != null);
        return new VariantLabel(this.label, this.type, hints);
    }

    public boolean equals(Object obj) {
        return (obj instanceof VariantLabel && this.eq((VariantLabel) obj));
    }
 
    /**
     * Null compares unequal, and the same reference returns true at once. Otherwise all three
     * fields must match: strings by null-aware equals and hints by HintArray.eq.
     */
    public boolean eq(VariantLabel obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        return (VariantLabel.eqLabel(this, obj)
            && VariantLabel.eqType(this, obj)
            && VariantLabel.eqHints(this, obj));
    }

    private static boolean eqLabel(VariantLabel o1, VariantLabel o2) {
        String f1 = o1.getLabel();
        String f2 = o2.getLabel();

        return f1 == null ? f2 == null : (f2 != null && (f1.equals(f2)));
    }

    private static boolean eqType(VariantLabel o1, VariantLabel o2) {
        String f1 = o1.tryGetType();
        String f2 = o2.tryGetType();

        return f1 == null ? f2 == null : (f2 != null && (f1.equals(f2)));
    }

    private static boolean eqHints(VariantLabel o1, VariantLabel o2) {
        HintArray f1 = o1.getHints();
        HintArray f2 = o2.getHints();

        return f1 == null ? f2 == null : (f2 != null && (f1.eq(f2)));
    }

    /**
     * A missing type prints as the text null through StringBuffer.append, giving for example
     * {Label=a, Type=null, Hints=...}.
     */
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("Label").append("=").append(this.getLabel());
        out.append(", ");
        out.append("Type").append("=").append(this.tryGetType());
        out.append(", ");
        out.append("Hints").append("=").append(this.getHints());
        out.append("}");
        return out.toString();
    }

    /**
     * Starts from TYPE_HASH and XORs in each field's hash shifted by a fixed constant. A null type
     * adds a fixed term instead of calling hashCode. A result of 0 becomes TYPE_HASH, which keeps
     * the cache marker free.
     */
    public int hashCode() {
        if (this.hash == 0) {
            int h = TYPE_HASH;
            h ^= label.hashCode() - 1602565212;
            h ^= (type == null) ? (-605623158) : (type.hashCode() - 605623158);
            h ^= hints.hashCode() - 1606008964;
            this.hash = h == 0 ? TYPE_HASH : h;
        }
        return this.hash;
    }

    public boolean schemaIsStruct() { return true; }

    /**
     * Index 0 wraps the label and index 1 wraps the type, or gives null when there is no type.
     * Index 2 returns the HintArray, which is itself a traverser. Any other index raises
     * SchemaException.err. isDefault is always false, which matches skipNextDefField accepting no
     * field.
     */
    public StructTraverser schemaStructTrav() {
        return new StructTraverser() {
            public SchemaTraverser tryGetField(int fieldIndex) {
                switch (fieldIndex) {
                case 0: return new SchemaTraverser() {
                    public SimpleVal schemaSimpleTrav() { return SimpleVal.createString(VariantLabel.this.getLabel()); }
                    public boolean schemaIsSimple() { return true; }
                };

                case 1:
                    if (VariantLabel.this.tryGetType() == null)
                        return null;
                    else
                        return new SchemaTraverser() {
                            public SimpleVal schemaSimpleTrav() { return SimpleVal.createString(VariantLabel.this.tryGetType()); }
                            public boolean schemaIsSimple() { return true; }
                        };

                case 2: return VariantLabel.this.getHints();

                default: throw SchemaException.err();
                }
            }

            public boolean isDefault(int fieldIndex) {
                return false;
            }
        };
    }

    //////////////////////////////////////////////////////////////////////

    public static class Constr {
        private Constr() { }

        /**
         * next counts the fields that have been started or skipped. A field's builder stays in its
         * OrNull slot until the following step reads it into the matching Val field.
         */
        private int next = 0;
        private boolean isDone = false;

        private SimpleConstr labelConstrOrNull = null;
        private SimpleConstr typeConstrOrNull = null;
        private HintArray.Constr hintsConstrOrNull = null;

        private String labelVal;
        private String typeVal;
        private HintArray hintsVal;

        /**
         * Protocol: call nextFieldConstr or skipNextOptField once for each of the fields label,
         * type and hints, in that order, and then call done. Each call first reads back the
         * builder of the field before it, so a field's value is only taken once the caller has
         * moved on.
         */
        public UntypedConstr asUntyped() {
            return new StructConstr() {
                // next-1 is the field started or skipped most recently, and -1 means nothing has
                // started yet. For the type, a null builder means the field was skipped, so
                // typeVal keeps the null that skipNextOptField set.
                private void disposePrevious() {
                    switch (next-1) {
                    case -1: // none
                        break;

                    case 0: // label
                        SchemaException.errN(labelConstrOrNull);
                        labelVal = labelConstrOrNull.dispose().asString();
                        labelConstrOrNull = null;
                        break;

                    case 1: // type
                        if (typeConstrOrNull != null) { // not skipped
                            typeVal = typeConstrOrNull.dispose().asString();
                            typeConstrOrNull = null;
                        }
                        break;

                    case 2: // hints
                        SchemaException.errN(hintsConstrOrNull);
                        hintsVal = hintsConstrOrNull.dispose();
                        hintsConstrOrNull = null;
                        break;

                    default: throw SchemaException.err();
                    }
                }

                public UntypedConstr nextFieldConstr() {
                    disposePrevious();
                    switch (next++) {
                    case 0: // label
                        labelConstrOrNull = SimpleConstr.create();
                        return labelConstrOrNull;

                    case 1: // type
                        typeConstrOrNull = SimpleConstr.create();
                        return typeConstrOrNull;

                    case 2: // hints
                        hintsConstrOrNull = schema.runtime.types.HintArray.constructor();
                        return hintsConstrOrNull.asUntyped();

                    default: throw SchemaException.err();
                    }
                }

                // Only index 1, the type, can be skipped. Trace after the label: the label is read
                // back, next goes from 1 to 2, and typeVal becomes null. The next nextFieldConstr
                // then finds typeConstrOrNull null and leaves typeVal unchanged.
                public void skipNextOptField() {
                    disposePrevious();
                    switch (next++) {
                    case 1: // type
                        typeVal = null;
                        break;
                    default: throw SchemaException.err();
                    }
                }

                public void skipNextDefField() {
                    // no field has a default
                    throw SchemaException.err();
                }

                // Requires that exactly three fields were started or skipped. It then reads back
                // the hints builder, which no later call would do. A second call fails the isDone
                // check.
                public void done() {
                    SchemaException.ensure(!isDone);
                    SchemaException.ensure(next == 3);
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        /**
         * Fails unless done has run. create checks the collected label and hints for null again.
         */
        public VariantLabel dispose() {
            SchemaException.ensure(this.isDone);
            return VariantLabel.create(labelVal, typeVal, hintsVal);
        }
    }

    public static final Constr constructor() {
        return new Constr();
    }

}
