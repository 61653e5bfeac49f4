/*
 * Describes one file-level error as an immutable struct of three required fields: the file path, a
 * FileErrKind and the SchemaMsgs details. create and each setter reject null, and setters return a
 * new instance, so fields are never null once built. Equality compares the three fields in order,
 * and the hash mixes their hashes and caches the result. Schema traversal exposes the fields by
 * index 0 to 2. The nested Constr must be given the fields in that same order: each field's
 * constructor is finalized when the next is requested, and done finalizes the last.
 */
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

public class FileErr extends SchemaTraverser
        implements ImmObject
{
    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "FileErr";
    private static final int TYPE_HASH = 809628201;

    /**
     * Lazily computed hash; zero means not computed yet.
     */
    private int hash = 0;

    private final String filePath;
    private final FileErrKind kind;
    private final SchemaMsgs errors;

    //--------------------------------------------------
    // Constructor
    //--------------------------------------------------

    private FileErr(String filePath, FileErrKind kind, SchemaMsgs errors) {
        this.filePath = filePath;
        this.kind = kind;
        this.errors = errors;
    }

    //--------------------------------------------------

    public static FileErr create(String filePath, FileErrKind kind, SchemaMsgs errors) {
        // These checks are what keep the fields non-null, which hashCode relies on when it calls
        // hashCode on each field.
        SchemaException.ensure(filePath != null);
        SchemaException.ensure(kind != null);
        SchemaException.ensure(errors != null);

        return new FileErr(filePath, kind, errors);
    }

    //--------------------------------------------------
    // Accessors
    //--------------------------------------------------

    public String getFilePath() {
        return this.filePath;
    }
    public FileErrKind getKind() {
        return this.kind;
    }
    public SchemaMsgs getErrors() {
        return this.errors;
    }

    /**
     * Each setter checks its own argument and copies the other two fields into a new instance; the
     * receiver is unchanged.
     */
    public FileErr setFilePath(String filePath) {
        SchemaException.ensure(filePath != null);
        return new FileErr(filePath, kind, errors);
    }
    public FileErr setKind(FileErrKind kind) {
        SchemaException.ensure(kind != null);
        return new FileErr(filePath, kind, errors);
    }
    public FileErr setErrors(SchemaMsgs errors) {
        SchemaException.ensure(errors != null);
        return new FileErr(filePath, kind, errors);
    }

    //--------------------------------------------------
    // Equality
    //--------------------------------------------------

    public boolean equals(Object obj) {
        return obj instanceof FileErr && eq((FileErr) obj);
    }

    public boolean eq(FileErr obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;

        // && stops at the first field that differs, so a path mismatch skips comparing kind and
        // errors.
        return (eqFilePath(this, obj) &&
                 eqKind(this, obj) &&
                 eqErrors(this, obj) );
    }

    private static boolean eqFilePath(FileErr o1, FileErr o2) {
        String f1 = o1.getFilePath();
        String f2 = o2.getFilePath();
        // Null paths compare equal to each other; a null and a non-null path compare unequal.
        return (f1 == null ? f2 == null :
                 (f2 != null && f1.equals(f2)) );
    }
    private static boolean eqKind(FileErr o1, FileErr o2) {
        FileErrKind f1 = o1.getKind();
        FileErrKind f2 = o2.getKind();
        return (f1 == null ? f2 == null :
                 (f2 != null && f1.eq(f2)) );
    }
    private static boolean eqErrors(FileErr o1, FileErr o2) {
        SchemaMsgs f1 = o1.getErrors();
        SchemaMsgs f2 = o2.getErrors();
        return (f1 == null ? f2 == null :
                 (f2 != null && f1.eq(f2)) );
    }

    //--------------------------------------------------
    // Printing
    //--------------------------------------------------

    public String toString () {
        StringBuffer out = new StringBuffer();

        out.append("{");
        out.append("filePath");
        out.append("=");
        out.append(getFilePath());
        out.append(", ");
        out.append("kind");
        out.append("=");
        out.append(getKind());
        out.append(", ");
        out.append("errors");
        out.append("=");
        out.append(getErrors());
        out.append("}");
        return out.toString();
    }

    //--------------------------------------------------
    // Hash code
    //--------------------------------------------------

    public int hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;
            // Each field's hash is offset by its own constant before the XOR, so each field moves
            // the result in its own way.
            h ^= filePath.hashCode() + 2059920657;
            h ^= kind.hashCode() + -605906716;
            h ^= errors.hashCode() + 1675868347;
            // Zero is swapped for TYPE_HASH so the cache check above never mistakes a computed
            // value for "not computed".
            hash = (h == 0) ? TYPE_HASH : h;
        }
        return hash;
    }

    //--------------------------------------------------
    // Schema fields
    //--------------------------------------------------

    public boolean schemaIsStruct() {
        return true;
    }

    public StructTraverser schemaStructTrav() {
        return new StructTraverser() {
            public SchemaTraverser tryGetField(int fieldIndex) {
                // Field indices follow the declaration order (0 path, 1 kind, 2 errors), the same
                // order Constr expects.
                switch (fieldIndex) {
                case 0:
                    // The file path is a plain string, wrapped as a simple value
                    return new SchemaTraverser() {
                        public SimpleVal schemaSimpleTrav() {
                            return SimpleVal.createString(FileErr.this.getFilePath());
                        }
                        public boolean schemaIsSimple() {
                            return true;
                        }
                    };
                case 1:
                    // kind and errors are SchemaTraversers themselves, so they are returned as
                    // they are.
                    return getKind();
                case 2:
                    return getErrors();
                default:
                    // Any index outside 0 to 2 fails.
                    throw SchemaException.err();
                }
            }
            // No field has a default value, so every index reports false.
            public boolean isDefault(int fieldIndex) {
                return false;
            }
        };
    }

    //--------------------------------------------------
    // Static constructor
    //--------------------------------------------------

    public static class Constr {
        /**
         * Counts field constructors handed out. next-1 is the field whose value is still pending
         * in its constructor.
         */
        private int next = 0;
        private boolean isDone = false;

        /**
         * At most one of these is non-null at a time; disposePrevious reads it and clears it.
         */
        private SimpleConstr filePathConstrOrNull = null;
        private FileErrKind.Constr kindConstrOrNull = null;
        private SchemaMsgs.Constr errorsConstrOrNull = null;

        /**
         * Finished field values, filled in as each field's constructor is disposed.
         */
        private String filePathVal;
        private FileErrKind kindVal;
        private SchemaMsgs errorsVal;

        private Constr() {
        }

        public UntypedConstr asUntyped() {
            return new StructConstr() {

                private void disposePrevious() {
                    // next-1 is -1 before the first field is requested, so nothing is disposed.
                    // For example, on the second nextFieldConstr call next is 1, so case 0 reads
                    // the path string.
                    switch (next-1) { case -1:
                    break;case 0:
                    SchemaException.errN(filePathConstrOrNull);
                    filePathVal = filePathConstrOrNull.dispose().asString();
                    filePathConstrOrNull = null;
                    break;case 1:
                    SchemaException.errN(kindConstrOrNull);
                    kindVal = kindConstrOrNull.dispose();
                    kindConstrOrNull = null;
                    break;case 2:
                    SchemaException.errN(errorsConstrOrNull);
                    errorsVal = errorsConstrOrNull.dispose();
                    errorsConstrOrNull = null;
                    break;default:
                    throw SchemaException.err();
                    }
                }

                public UntypedConstr nextFieldConstr() {
                    disposePrevious();
                    // The switch uses the old value of next, then next advances. The first call
                    // returns the path constructor and leaves next at 1; the third call returns
                    // the errors constructor and leaves next at 3.
                    switch(next++) {
                    case 0:
                    filePathConstrOrNull = SimpleConstr.create();
                    return filePathConstrOrNull;
                    case 1:
                    kindConstrOrNull = FileErrKind.constructor();
                    return kindConstrOrNull.asUntyped();
                    case 2:
                    errorsConstrOrNull = SchemaMsgs.constructor();
                    return errorsConstrOrNull.asUntyped();
                    default:
                        throw SchemaException.err();
                    }
                }

                // No field is optional, so this always ends in an exception, after finalizing the
                // previous field and advancing next.
                public void skipNextOptField() {
                    disposePrevious();
                    switch(next++) {
                    default:
                        throw SchemaException.err();
                    }
                }

                public void skipNextDefField() {
                    // No field has a default, so skipping one is always an error.
                    throw SchemaException.err();
                }

                public void done() {
                    SchemaException.ensure(!isDone);
                    // Requiring next == 3 ensures all three field constructors were requested;
                    // disposePrevious then finalizes the third (errors).
                    SchemaException.ensure(next == 3);
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        public FileErr dispose() {
            SchemaException.ensure(isDone);
            // create checks the three values again, so any field left null fails here.
            return FileErr.create(filePathVal, kindVal, errorsVal);
        }
    }

    public static final Constr constructor() {
        return new Constr();
    }
}
