/*
 * Models a closed choice between two error kinds, "syntax" and "other", as an int variant held in
 * one of two shared instances. The private constructor is called only for CONST_SYNTAX and
 * CONST_OTHER, so the create methods return those exact objects. Equality, hashing, printing and
 * the variant traverser all branch on the variant number. The nested Constr accepts a variant name
 * once and turns it into the matching shared instance when done is called.
 */
package schema.gen.intf.types;

import ocean.common.Err;

import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.constructors.VariantConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.VariantTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;

public class FileErrKind extends SchemaTraverser
        implements ImmObject
{
    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "FileErrKind";
    private static final int TYPE_HASH = 2086561117;

    /**
     * Variant 0 is syntax and 1 is other, the numbers that isSyntax and isOther test.
     */
    private static final FileErrKind CONST_SYNTAX = new FileErrKind(0);
    private static final FileErrKind CONST_OTHER = new FileErrKind(1);

    private final int variant;

    //--------------------------------------------------
    // Constructor
    //--------------------------------------------------

    private FileErrKind(int variant) {
        this.variant = variant;
    }

    //--------------------------------------------------

    public static FileErrKind createSyntax() {
        return CONST_SYNTAX;
    }

    public static FileErrKind createOther() {
        return CONST_OTHER;
    }

    //--------------------------------------------------
    // Tests
    //--------------------------------------------------

    public void match() {
        // Returns when the variant is 0 or 1; any other number is reported through Err.errM.
        if (isSyntax() || isOther())
            return;

        throw Err.errM(this);
    }

    public boolean isSyntax() {
        return variant == 0;
    }

    public boolean isOther() {
        return variant == 1;
    }

    //--------------------------------------------------
    // Printing
    //--------------------------------------------------

    public String toString () {
        if (isSyntax()) {
            return "syntax";
        } else if (isOther()) {
            return "other";
        } else {
            throw SchemaException.err();
        }
    }

    //--------------------------------------------------
    // Equality
    //--------------------------------------------------

    public boolean eq(FileErrKind obj) {
        if (obj == null)
            return false;

        // Compares only the variant numbers, so the two kinds differ and equal kinds match.
        return variant == obj.variant;
    }

    public boolean equals(Object obj) {
        return obj instanceof FileErrKind && eq((FileErrKind) obj);
    }

    //--------------------------------------------------
    // Hash code
    //--------------------------------------------------

    public int hashCode() {
        // + binds tighter than ^, so variant 0 gives 1601 ^ TYPE_HASH, and variant 1 gives
        // (1*(1-79)+1601) = 1523 ^ TYPE_HASH, which differs from variant 0.
        return (variant*(variant-79)+1601 ^ TYPE_HASH);
    }

    //--------------------------------------------------
    // Schema fields
    //--------------------------------------------------

    public boolean schemaIsVariant() {
        return true;
    }

    public VariantTraverser schemaVariantTrav() {
        return new VariantTraverser() {
            public SchemaTraverser tryGetValue() {
                // Neither variant carries a value, so there is nothing to traverse.
                return null;
            }

            public String getVariantName() {
                if (isSyntax()) {
                    return "syntax";
                } else if (isOther()) {
                    return "other";
                } else {
                    throw SchemaException.err();
                }
            }
        };
    }

    //--------------------------------------------------
    // Static constructor
    //--------------------------------------------------

    public static class Constr {
        /**
         * -1 means no variant name has been given yet.
         */
        private int chosen = -1;
        private FileErrKind resultOrNull = null;

        private Constr() {
        }

        public UntypedConstr asUntyped() {
            return new VariantConstr() {

                public UntypedConstr typedVariantConstr(String variantName) {
                    // With no payload on either variant, a typed sub-constructor is never offered.
                    throw SchemaException.err();
                }

                public void untypedVariantConstr(String variantName) {
                    // A name may be set once; names other than "syntax" and "other" fail.
                    SchemaException.ensure(chosen == -1);
                    if (variantName.equals("syntax"))
                        chosen = 0;
                    else if (variantName.equals("other"))
                        chosen = 1;
                    else
                        throw SchemaException.err();
                }

                public void done() {
                    // done may run once. If no name was given, chosen is still -1 and the default
                    // branch throws.
                    SchemaException.ensure(resultOrNull == null);
                    switch(chosen) {
                    case 0:
                    resultOrNull = FileErrKind.createSyntax();
                    break;case 1:
                    resultOrNull = FileErrKind.createOther();
                    break;default:
                        throw SchemaException.err();
                    }
                }
            };
        }

        public FileErrKind dispose() {
            // The result is non-null only after done has succeeded.
            SchemaException.errN(resultOrNull);
            return resultOrNull;
        }
    }

    public static final Constr constructor() {
        return new Constr();
    }
}
