package schema.gen.intf.types;

import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;

/**
 * The <code>VariantFileMapping</code> class represents a Schema structure
 * value of type <code>schema.gen.intf.types.VariantFileMapping</code> modeled as an immutable
 * Java value. All "modifications" operations
 * in the form of copy-on-write functions are provided for structures.
 *
 * Because the class has data fields, it defines a "deep"
 * structural-equivalence for its eq() operation. It is
 * useful to consider that a <code>VariantFileMapping</code> is modeled as a
 * <em>value</em> type and has a structural notion of equality for a variable of this type.
 */
public class VariantFileMapping extends SchemaTraverser implements ImmObject {

    /**
     * Cached result of hashCode(). A value of 0 means it has not been computed yet. Each
     * copy-on-write setter returns a new object whose cache starts at 0.
     */
    private int hash;

    private final String variantName;

    private final int rowNumber;

    private final int colNumber;

    /**
     * Construct an immutable instance of <code>VariantFileMapping</code>.
     * No parameter checking.
     */
    private VariantFileMapping(String variantName,
                      int rowNumber,
                      int colNumber) {

        this.variantName = variantName;
        this.rowNumber = rowNumber;
        this.colNumber = colNumber;
    }

//.................................................................................
// STATIC MEMBERS
//.................................................................................

    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "VariantFileMapping";
    /**
     * Seed for hashCode(), so the fields are mixed into a type-specific starting value.
     */
    private static final int TYPE_HASH = 2074744333;

//.................................................................................
// PUBLIC API
//.................................................................................

    /**
     * Static factory method to construct a <code>VariantFileMapping</code>  from individual
     * data fields.  This method should be used over the use of a
     * constructor.
     */
    public static VariantFileMapping create(String variantName, int rowNumber, int colNumber) {

        // Only variantName has a constraint. The int fields accept any value, so their checks
        // always pass.
        SchemaException.ensure(variantName != null);
        SchemaException.ensure(true);
        SchemaException.ensure(true);

        return new VariantFileMapping(variantName,
                                      rowNumber,
                                      colNumber);
    }

    /**
     * Get the variantName Java value of this struct instance.
     */
    public String getVariantName() {
        return variantName;
    }

    /**
     * Get the rowNumber Java value of this struct instance.
     */
    public int getRowNumber() {
        return rowNumber;
    }

    /**
     * Get the colNumber Java value of this struct instance.
     */
    public int getColNumber() {
        return colNumber;
    }

    /**
     * Copy-on-write functional update to create new structure values.  The original
     * struct is unchanged.  The operation sets and overrides the value of the
     * variantName field with the given <code>newVariantName</code> Java value.
     */
    public VariantFileMapping setVariantName(String newVariantName) {
        SchemaException.ensure(newVariantName != null);
        // Goes straight to the private constructor, so the null check here is the only guard on
        // the new name.
        return new VariantFileMapping(newVariantName, rowNumber, colNumber);
    }

    /**
     * Copy-on-write functional update to create new structure values.  The original
     * struct is unchanged.  The operation sets and overrides the value of the
     * rowNumber field with the given <code>newRowNumber</code> Java value.
     */
    public VariantFileMapping setRowNumber(int newRowNumber) {
        SchemaException.ensure(true);
        return new VariantFileMapping(variantName, newRowNumber, colNumber);
    }

    /**
     * Copy-on-write functional update to create new structure values.  The original
     * struct is unchanged.  The operation sets and overrides the value of the
     * colNumber field with the given <code>newColNumber</code> Java value.
     */
    public VariantFileMapping setColNumber(int newColNumber) {
        SchemaException.ensure(true);
        return new VariantFileMapping(variantName, rowNumber, newColNumber);
    }

//.................................................................................
// INHERITED METHODS: Object
//.................................................................................

    /** Override java.lang.Object.equals() to ensure correctly dispatched, structural-equivalence
     * semantics.
     */
    public boolean equals(Object obj) {
        if(obj instanceof VariantFileMapping) {
            return eq((VariantFileMapping)obj);
        }
        return false;
    }

    /**
     * Return true if  <code>fresh</code> is structurally equivalent to this
     * <code>VariantFileMapping</code> structure value.
     */
    public boolean eq(VariantFileMapping fresh) {

        if(fresh == null) return false;
        // Same instance: skips the field comparisons.
        if(this == fresh) return true;

        // The string is compared first. && stops at the first field that differs.
        return eqVariantName(this, fresh)
            &&
               eqRowNumber(this, fresh)
            &&
               eqColNumber(this, fresh);
    }

    private static boolean eqVariantName(VariantFileMapping o1, VariantFileMapping o2) {
        String f1 = o1.getVariantName();
        String f2 = o2.getVariantName();

        // Tolerates a null name on either side, even though create() and setVariantName() never
        // store one.
        return f1 == null ? f2 == null : f2 != null && f1.equals(f2);
    }
    private static boolean eqRowNumber(VariantFileMapping o1, VariantFileMapping o2) {
        int f1 = o1.getRowNumber();
        int f2 = o2.getRowNumber();

        return f1 == f2;
    }
    private static boolean eqColNumber(VariantFileMapping o1, VariantFileMapping o2) {
        int f1 = o1.getColNumber();
        int f2 = o2.getColNumber();

        return f1 == f2;
    }


    /**
     * Use a simple formatting to turn a struct value into a string.
     * This does not output generated Schema text.
     */
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("variantName="); out.append(getVariantName());
        out.append(", ");
        out.append("rowNumber="); out.append(getRowNumber());
        out.append(", ");
        out.append("colNumber="); out.append(getColNumber());
        out.append("}");

        return out.toString();
    }

    /**
     * Compute a hash-code, which dispatches on the fields of the structure.
     */
    public int hashCode() {
        // Computed at most once per instance. The field is plain and not synchronized, so
        // concurrent first calls may each compute it, and they get the same result.
        if (hash == 0) {
            int h = TYPE_HASH;
            h ^= variantName.hashCode() + 0x82873d60;
            // The int additions wrap on overflow, which is ordinary Java int arithmetic. The
            // result stays deterministic.
            h ^= rowNumber + 0x6164aa73;
            h ^= colNumber + 0x6b7d9d99;

            // If the mix happens to be 0, TYPE_HASH is stored instead, so the cache does not read
            // as empty and recompute on every call.
            hash = (h == 0 ? TYPE_HASH : h); // Reserve zero hash as uninitialized value.
        }

        return hash;
    }


//.................................................................................
// SCHEMA REFLECTION
//.................................................................................

    /**
     * Return <code>true</code> to indicate this SchemaTraverser models a struct type.
     */
    public boolean schemaIsStruct() {
        return true;
    }

    /**
     * Return an anonymous <code>StructTraverser</code> to access and traverse the field
     * of structure.
     */
    public StructTraverser schemaStructTrav() {
        return new StructTraverser() {
                public SchemaTraverser tryGetField(int i) {
                    // Field indexes follow declaration order: 0 variantName, 1 rowNumber, 2
                    // colNumber. Any other index throws.
                    switch(i) {
                    case 0:
                        return new SchemaTraverser() {
                                public SimpleVal schemaSimpleTrav() {
                                    return SimpleVal.createString(getVariantName());
                                }

                                public boolean schemaIsSimple() {
                                    return true;
                                }
                            };
                    case 1:
                        return new SchemaTraverser() {
                                public SimpleVal schemaSimpleTrav() {
                                    return SimpleVal.createInt(getRowNumber());
                                }

                                public boolean schemaIsSimple() {
                                    return true;
                                }
                            };
                    case 2:
                        return new SchemaTraverser() {
                                public SimpleVal schemaSimpleTrav() {
                                    return SimpleVal.createInt(getColNumber());
                                }

                                public boolean schemaIsSimple() {
                                    return true;
                                }
                            };
                    }

                    throw SchemaException.err();
                }

                public boolean isDefault(int i) {
                    // Every field must always be supplied, which is why skipNextDefField() always
                    // throws.
                    return false; // No default values in this type.
                }
            };
    }

//.................................................................................
// CONSTRUCTION
//.................................................................................

    /**
     * Return a stateful <code>VariantFileMapping</code> constructor instance.
     */
    public static final Constr constructor() {
        return new Constr();
    }

    public static class Constr {

        /**
         * Number of field constructors handed out so far. next - 1 is the field whose value is
         * still pending.
         */
        private int next = 0;
        private boolean isDone = false;

        private SimpleConstr variantNameConstrOrNull = null;
        private SimpleConstr rowNumberConstrOrNull = null;
        private SimpleConstr colNumberConstrOrNull = null;

        private String variantNameVal;
        private int rowNumberVal;
        private int colNumberVal;

        private Constr() {
        }

        /** Return a representation of this constructor
         * as an untyped struct constructor suitable for decoding
         * unknown data.
         */
        public UntypedConstr asUntyped() {
            return new StructConstr() {

                private void disposePrevious() {
                    // Finishes the field handed out last. Example: on the third nextFieldConstr()
                    // call next is 2, so rowNumber (index 1) is read before colNumber's
                    // constructor is created. -1 means no field has been started yet.
                    switch(next - 1) {
                        case -1: {
                            break;
                        }

                        case 0: {
                            SchemaException.errN(variantNameConstrOrNull);
                            variantNameVal = variantNameConstrOrNull.dispose().asString();
                            // Cleared so a stale constructor is never read again for this field.
                            variantNameConstrOrNull = null;

                            break;
                        }

                        case 1: {
                            SchemaException.errN(rowNumberConstrOrNull);
                            rowNumberVal = rowNumberConstrOrNull.dispose().asInt();
                            rowNumberConstrOrNull = null;

                            break;
                        }

                        case 2: {
                            SchemaException.errN(colNumberConstrOrNull);
                            colNumberVal = colNumberConstrOrNull.dispose().asInt();
                            colNumberConstrOrNull = null;

                            break;
                        }

                        default: {
                            throw SchemaException.err();
                        }
                    }
                }

                public UntypedConstr nextFieldConstr() {

                    disposePrevious();

                    // Post-increment: the switch sees the old count, so the first call creates the
                    // variantName constructor and leaves next at 1.
                    switch(next++) {

                        case 0: {
                            variantNameConstrOrNull = SimpleConstr.create();
                            return variantNameConstrOrNull;
                        }

                        case 1: {
                            rowNumberConstrOrNull = SimpleConstr.create();
                            return rowNumberConstrOrNull;
                        }

                        case 2: {
                            colNumberConstrOrNull = SimpleConstr.create();
                            return colNumberConstrOrNull;
                        }

                        default: {
                            throw SchemaException.err();
                        }
                    }
                }

                // The type has no optional fields, so this always throws. The previous field is
                // still finished, and next still advances, before the throw.
                public void skipNextOptField() {
                    disposePrevious();
                    switch(next++) {

                        default: {
                            throw SchemaException.err();
                        }
                    }
                }

                public void skipNextDefField() {
                    throw SchemaException.err();
                }


                public void done() {

                    SchemaException.ensure(!isDone);
                    // All three field constructors must have been requested. disposePrevious()
                    // then finishes colNumber, the one left pending (next - 1 == 2).
                    SchemaException.ensure(next == 3);

                    disposePrevious();
                    isDone = true;
                }
            };
        }

        public VariantFileMapping dispose() {
            SchemaException.ensure(isDone);

            // Goes through create(), so a null decoded name is rejected here. Each call builds a
            // new instance from the same stored values.
            return VariantFileMapping.create(
                                             variantNameVal,
                                             rowNumberVal,
                                             colNumberVal
                );
        }
    }

} // Final class: VariantFileMapping
