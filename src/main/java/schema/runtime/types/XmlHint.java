/*
 * A tagged union of seven hint kinds, told apart by an int variant. conversion and rename carry a
 * String, defaultValue carries a SchemaValue, and noInline, inline, noAttr and defaultTypeValue
 * carry nothing and are served as shared constants. Each is-method compares variant, and each
 * as-method checks the variant before casting value. toString, getVariantName and the nested
 * Constr use the same variant names. Constr works in order: choose a variant once, fill its
 * payload builder if it has one, then call done and dispose.
 */
package schema.runtime.types;

import ocean.common.Err;

import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.constructors.VariantConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.VariantTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class XmlHint extends SchemaTraverser implements ImmObject {
    public static final Schema SCHEMA = schema.runtime.types.MetaSchemaMetaSchema.SCHEMA;
    public static final String TYPE_NAME = "XmlHint";

    //////////////////////////////////////////////////////////////////////

    private static final int TYPE_HASH = 0xEF38D71E;

    /**
     * Zero marks the hash as not yet computed; hashCode stores TYPE_HASH in place of a computed 0.
     */
    private int hash = 0; // write once, thread-safe hashcode

    /**
     * Shared instances for the four variants without a payload; their factories return these, so
     * equal hints of these kinds are usually the same reference.
     */
    private static final XmlHint CONST_NOINLINE = new XmlHint(2);
    private static final XmlHint CONST_INLINE = new XmlHint(3);
    private static final XmlHint CONST_NOATTR = new XmlHint(4);
    private static final XmlHint CONST_DEFAULTTYPEVALUE = new XmlHint(6);

    /**
     * 0 conversion, 1 rename, 2 noInline, 3 inline, 4 noAttr, 5 defaultValue, 6 defaultTypeValue.
     * It is set only through the private constructors, whose callers all pass one of these
     * numbers.
     */
    private final int variant;
    /**
     * Null exactly for variants 2, 3, 4 and 6. The two-argument constructor refuses null, so
     * variants 0, 1 and 5 always hold a payload.
     */
    private final Object value;

    private XmlHint(int variant) {
        this.variant = variant;
        this.value = null;
    }

    private XmlHint(int variant, Object value) {
        SchemaException.ensure(value != null);
        this.variant = variant;
        this.value = value;
    }

    /**
     * A null argument fails the check in the two-argument constructor; the same holds for
     * createRename and createDefaultValue.
     */
    public static XmlHint createConversion(String value) {
        return new XmlHint(0, value);
    }

    public static XmlHint createRename(String value) {
        return new XmlHint(1, value);
    }

    public static XmlHint createNoInline() {
        return CONST_NOINLINE;
    }

    public static XmlHint createInline() {
        return CONST_INLINE;
    }

    public static XmlHint createNoAttr() {
        return CONST_NOATTR;
    }

    public static XmlHint createDefaultValue(SchemaValue value) {
        return new XmlHint(5, value);
    }

    public static XmlHint createDefaultTypeValue() {
        return CONST_DEFAULTTYPEVALUE;
    }

    public boolean isConversion() {
        return this.variant == 0;
    }

    /**
     * Calling this on another variant fails the check before the cast, and asRename and
     * asDefaultValue work the same way.
     */
    public String asConversion() {
        SchemaException.ensure(this.isConversion());
        return (String) this.value;
    }

    public boolean isRename() {
        return this.variant == 1;
    }

    public String asRename() {
        SchemaException.ensure(this.isRename());
        return (String) this.value;
    }

    public boolean isNoInline() {
        return this.variant == 2;
    }

    public boolean isInline() {
        return this.variant == 3;
    }

    public boolean isNoAttr() {
        return this.variant == 4;
    }

    public boolean isDefaultValue() {
        return this.variant == 5;
    }

    public SchemaValue asDefaultValue() {
        SchemaException.ensure(this.isDefaultValue());
        return (SchemaValue) this.value;
    }

    public boolean isDefaultTypeValue() {
        return this.variant == 6;
    }

    /**
     * Accepts any of the seven variants. Anything else raises Err.errM with this hint.
     */
    public void match() {
        if (this.isConversion() || this.isRename() || this.isNoInline() || this.isInline() || this.isNoAttr() || this.isDefaultValue() || this.isDefaultTypeValue()) {
            return;
        } else {
            throw Err.errM(this);
        }
    }

    public void matchUnpack() {
        if (this.isConversion()) {
            String value = this.asConversion();
        } else if (this.isRename()) {
            String value = this.asRename();
        } else if (this.isNoInline()) {
            ;
        } else if (this.isInline()) {
            ;
        } else if (this.isNoAttr()) {
            ;
        } else if (this.isDefaultValue()) {
            SchemaValue value = this.asDefaultValue();
        } else if (this.isDefaultTypeValue()) {
            ;
        } else {
            throw Err.errM(this);
        }
    }

    /**
     * Variants with a payload show it in parentheses, for example a rename of x prints rename(x).
     * The others print only their name.
     */
    public String toString() {
        if (this.isConversion()) {
            return "conversion(" + this.asConversion() + ")";
        } else if (this.isRename()) {
            return "rename(" + this.asRename() + ")";
        } else if (this.isNoInline()) {
            return "noInline";
        } else if (this.isInline()) {
            return "inline";
        } else if (this.isNoAttr()) {
            return "noAttr";
        } else if (this.isDefaultValue()) {
            return "defaultValue(" + this.asDefaultValue() + ")";
        } else if (this.isDefaultTypeValue()) {
            return "defaultTypeValue";
        } else
            throw SchemaException.err();
    }

    /**
     * The variants must match and the values must be equal by null-aware equals. Shared constants
     * usually return at the reference check.
     */
    public boolean eq(XmlHint obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        return this.variant == obj.variant
        && (this.value == null ? obj.value == null : (obj.value != null && (this.value.equals(obj.value))));
    }

    public boolean equals(Object obj) {
        return (obj instanceof XmlHint && this.eq((XmlHint) obj));
    }

    /**
     * The seed is 1601+v*(v-79). For variant 2 that is 1601+2*(-77)=1447, which is then XORed with
     * the fixed constant because there is no value. Variant 0 gives 1601 XOR the string's hash. A
     * result of 0 becomes TYPE_HASH.
     */
    public int hashCode() {
        if (this.hash == 0) {
            int h = 1601+this.variant*(this.variant-79);
            if (this.value != null) {
                h ^= this.value.hashCode();
            } else {
                h ^= 0xEF38D71E;
            }
            this.hash = h == 0 ? TYPE_HASH : h;
        }
        return this.hash;
    }

    public boolean schemaIsVariant() { return true; }

    /**
     * tryGetValue wraps the String for conversion and rename, returns the SchemaValue itself for
     * defaultValue, and gives null for the four variants without a payload. getVariantName returns
     * the same names that toString prints and Constr accepts.
     */
    public VariantTraverser schemaVariantTrav() {
        return new VariantTraverser() {
            public SchemaTraverser tryGetValue() {
                if (XmlHint.this.isConversion()) return new SchemaTraverser() {
                    public SimpleVal schemaSimpleTrav() { return SimpleVal.createString(XmlHint.this.asConversion()); }
                    public boolean schemaIsSimple() { return true; }
                };
                else if (XmlHint.this.isRename()) return new SchemaTraverser() {
                    public SimpleVal schemaSimpleTrav() { return SimpleVal.createString(XmlHint.this.asRename()); }
                    public boolean schemaIsSimple() { return true; }
                };
                else if (XmlHint.this.isNoInline())
                    return null;
                else if (XmlHint.this.isInline())
                    return null;
                else if (XmlHint.this.isNoAttr())
                    return null;
                else if (XmlHint.this.isDefaultValue()) return XmlHint.this.asDefaultValue();
                else if (XmlHint.this.isDefaultTypeValue())
                    return null;
                else
                    throw SchemaException.err();
            }

            public String getVariantName() {
                if (XmlHint.this.isConversion())
                    return "conversion";
                else if (XmlHint.this.isRename())
                    return "rename";
                else if (XmlHint.this.isNoInline())
                    return "noInline";
                else if (XmlHint.this.isInline())
                    return "inline";
                else if (XmlHint.this.isNoAttr())
                    return "noAttr";
                else if (XmlHint.this.isDefaultValue())
                    return "defaultValue";
                else if (XmlHint.this.isDefaultTypeValue())
                    return "defaultTypeValue";
                else
                    throw SchemaException.err();
            }
        };
    }

    //////////////////////////////////////////////////////////////////////

    public static class Constr {
        private Constr() { }

        /**
         * Only the builder for the chosen variant is ever set; the others stay null.
         */
        private SimpleConstr conversionConstr = null;
        private SimpleConstr renameConstr = null;
        private SchemaValue.Constr defaultValueConstr = null;

        /**
         * Holds the chosen variant number, or -1 until a variant is chosen. Both choosing methods
         * require -1, so choosing a second time fails.
         */
        private int chosen = -1;

        private XmlHint resultOrNull = null;

        public UntypedConstr asUntyped() {
            return new VariantConstr() {
                // Only for variants with a payload. For example, rename sets chosen to 1 and
                // returns a string builder. A name without a payload, or an unknown name, fails
                // here.
                public UntypedConstr typedVariantConstr(String variantName) {
                    SchemaException.ensure(chosen == -1);
                    if (variantName.equals("conversion")) {
                        chosen = 0;
                        conversionConstr = SimpleConstr.create();
                        return conversionConstr;
                    } else if (variantName.equals("rename")) {
                        chosen = 1;
                        renameConstr = SimpleConstr.create();
                        return renameConstr;
                    } else if (variantName.equals("defaultValue")) {
                        chosen = 5;
                        defaultValueConstr = SchemaValue.constructor();
                        return defaultValueConstr.asUntyped();
                    } else {
                        throw SchemaException.err();
                    }
                }

                // Only for the four names without a payload, and the choice alone fixes the
                // result.
                public void untypedVariantConstr(String variantName) {
                    SchemaException.ensure(chosen == -1);

                    if (variantName.equals("noInline"))
                        chosen = 2;
                    else if (variantName.equals("inline"))
                        chosen = 3;
                    else if (variantName.equals("noAttr"))
                        chosen = 4;
                    else if (variantName.equals("defaultTypeValue"))
                        chosen = 6;
                    else
                        throw SchemaException.err();
                }

                // Builds the result only once; a second done fails because resultOrNull is already
                // set. For variants with a payload it reads the builder's value back. With no
                // variant chosen, -1 reaches the default case and fails.
                public void done() {
                    SchemaException.ensure(resultOrNull == null);
                    switch (chosen) {
                    case 0:
                        resultOrNull = XmlHint.createConversion(conversionConstr.dispose().asString());
                        break;
                    case 1:
                        resultOrNull = XmlHint.createRename(renameConstr.dispose().asString());
                        break;
                    case 2:
                        resultOrNull = XmlHint.createNoInline();
                        break;
                    case 3:
                        resultOrNull = XmlHint.createInline();
                        break;
                    case 4:
                        resultOrNull = XmlHint.createNoAttr();
                        break;
                    case 5:
                        resultOrNull = XmlHint.createDefaultValue(defaultValueConstr.dispose());
                        break;
                    case 6:
                        resultOrNull = XmlHint.createDefaultTypeValue();
                        break;
                    default:
                        throw SchemaException.err();
                    }
                }
            };
        }

        /**
         * errN fails while resultOrNull is still null, that is, before done has built a hint.
         */
        public XmlHint dispose() {
            SchemaException.errN(this.resultOrNull);
            return this.resultOrNull;
        }
    }

    public static final Constr constructor() {
        return new Constr();
    }

}
