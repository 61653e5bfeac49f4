/*
 * Immutable record of a type name and an alias name, both required strings, plus row and column
 * numbers, which are plain ints with no range check. Setters return new records, hashCode caches
 * its result, and eq compares all four fields. For the schema layer the record is a struct. Fields
 * 0 and 1 are read as strings and fields 2 and 3 as ints. The nested builder expects the same
 * order: a nextFieldConstr per field, done() on the struct view, then dispose() to get the record.
 */
package schema.gen.intf.types;

import schema.runtime.err.SchemaException;
import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.types.Schema;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.types.SimpleVal;

public class ExternalTypeFileMapping extends SchemaTraverser implements ImmObject {
    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "ExternalTypeFileMapping";
    /**
     * Seeds the hash and replaces a computed 0.
     */
    private static final int TYPE_HASH = -1821719379;

    /**
     * Lazily filled hash; 0 means not yet computed. A race between threads only repeats the same
     * computation.
     */
    private int hash = 0;

    private final String typeName;
    private final String aliasName;
    private final int rowNumber;
    private final int colNumber;

    /**
     * Performs no checks; create and the setters are its only callers.
     */
    private ExternalTypeFileMapping(String typeName, String aliasName, int rowNumber, int colNumber) {
        this.typeName = typeName;
        this.aliasName = aliasName;
        this.rowNumber = rowNumber;
        this.colNumber = colNumber;
    }

    /**
     * Only the two strings are checked for null; row and column accept any int, negative numbers
     * included.
     */
    public static ExternalTypeFileMapping create(String typeName, String aliasName, int rowNumber, int colNumber) {
        SchemaException.ensure(typeName != null);
        SchemaException.ensure(aliasName != null);
        SchemaException.ensure(true);
        SchemaException.ensure(true);
        return new ExternalTypeFileMapping(typeName, aliasName, rowNumber, colNumber);
    }

    public String getTypeName() {
        return this.typeName;
    }

    public String getAliasName() {
        return this.aliasName;
    }

    public int getRowNumber() {
        return this.rowNumber;
    }

    public int getColNumber() {
        return this.colNumber;
    }

    /**
     * Each setter copies the other three fields and swaps in one new value; the receiver does not
     * change.
     */
    public ExternalTypeFileMapping setTypeName(String typeName) {
        SchemaException.ensure(typeName != null);
        return new ExternalTypeFileMapping(typeName, this.aliasName, this.rowNumber, this.colNumber);
    }

    public ExternalTypeFileMapping setAliasName(String aliasName) {
        SchemaException.ensure(aliasName != null);
        return new ExternalTypeFileMapping(this.typeName, aliasName, this.rowNumber, this.colNumber);
    }

    public ExternalTypeFileMapping setRowNumber(int rowNumber) {
        SchemaException.ensure(true);
        return new ExternalTypeFileMapping(this.typeName, this.aliasName, rowNumber, this.colNumber);
    }

    public ExternalTypeFileMapping setColNumber(int colNumber) {
        SchemaException.ensure(true);
        return new ExternalTypeFileMapping(this.typeName, this.aliasName, this.rowNumber, colNumber);
    }

    public boolean equals(Object obj) {
        // Returns false for null or any other type before eq runs.
        return obj instanceof ExternalTypeFileMapping && eq((ExternalTypeFileMapping) obj);
    }

    /**
     * Checks identity, then compares the strings, then the two numbers, and returns false at the
     * first difference.
     */
    public boolean eq(ExternalTypeFileMapping obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!eqTypeName(this, obj)) {
            return false;
        }
        if (!eqAliasName(this, obj)) {
            return false;
        }
        if (!eqRowNumber(this, obj)) {
            return false;
        }
        if (!eqColNumber(this, obj)) {
            return false;
        }
        return true;
    }

    private static boolean eqTypeName(ExternalTypeFileMapping o1, ExternalTypeFileMapping o2) {
        String f1 = o1.getTypeName();
        String f2 = o2.getTypeName();
        return f1==null ? (f2==null) : (f2!=null && f1.equals(f2));
    }

    private static boolean eqAliasName(ExternalTypeFileMapping o1, ExternalTypeFileMapping o2) {
        String f1 = o1.getAliasName();
        String f2 = o2.getAliasName();
        return f1==null ? (f2==null) : (f2!=null && f1.equals(f2));
    }

    /**
     * Row and column are compared as primitive ints, so no null handling is needed.
     */
    private static boolean eqRowNumber(ExternalTypeFileMapping o1, ExternalTypeFileMapping o2) {
        int f1 = o1.getRowNumber();
        int f2 = o2.getRowNumber();
        return f1 == f2;
    }

    private static boolean eqColNumber(ExternalTypeFileMapping o1, ExternalTypeFileMapping o2) {
        int f1 = o1.getColNumber();
        int f2 = o2.getColNumber();
        return f1 == f2;
    }

    /**
     * Produces text such as {typeName=T, aliasName=a, rowNumber=3, colNumber=7}.
     */
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("typeName");
        out.append("=");
        out.append(getTypeName());
        out.append(", ");
        out.append("aliasName");
        out.append("=");
        out.append(getAliasName());
        out.append(", ");
        out.append("rowNumber");
        out.append("=");
        out.append(getRowNumber());
        out.append(", ");
        out.append("colNumber");
        out.append("=");
        out.append(getColNumber());
        out.append("}");
        return out.toString();
    }

    public int hashCode() {
        // 0 means "not computed yet", so a computed 0 is stored as TYPE_HASH.
        if (hash == 0) {
            int h = TYPE_HASH;
            // Every field has its own constant added before the XOR, so equal values in different
            // fields do not cancel each other out.
            h ^= typeName.hashCode() + -676507419;
            h ^= aliasName.hashCode() + 1599790331;
            // The ints are added to their constants directly. An int sum past Integer.MAX_VALUE
            // wraps around to a negative number, which is harmless for hashing.
            h ^= (rowNumber) + 870266307;
            h ^= (colNumber) + 1039673577;
            hash = (h == 0) ? TYPE_HASH : h;
        }
        return hash;
    }

    public boolean schemaIsStruct() {
        return true;
    }

    /**
     * Builds a new view per call; the field readers wrap the current values when asked.
     */
    public StructTraverser schemaStructTrav() {
        return new StructTraverser() {
            public SchemaTraverser tryGetField(int fieldIndex) {
                // Indexes 0 and 1 give the strings, 2 and 3 give the row and column through
                // SimpleVal.createInt. Any other index throws.
                switch (fieldIndex) {
                case 0:
                    return new SchemaTraverser() {
                        public SimpleVal schemaSimpleTrav() {
                            return SimpleVal.createString(ExternalTypeFileMapping.this.typeName);
                        }
                        public boolean schemaIsSimple() {
                            return true;
                        }
                    };
                case 1:
                    return new SchemaTraverser() {
                        public SimpleVal schemaSimpleTrav() {
                            return SimpleVal.createString(ExternalTypeFileMapping.this.aliasName);
                        }
                        public boolean schemaIsSimple() {
                            return true;
                        }
                    };
                case 2:
                    return new SchemaTraverser() {
                        public SimpleVal schemaSimpleTrav() {
                            return SimpleVal.createInt(ExternalTypeFileMapping.this.rowNumber);
                        }
                        public boolean schemaIsSimple() {
                            return true;
                        }
                    };
                case 3:
                    return new SchemaTraverser() {
                        public SimpleVal schemaSimpleTrav() {
                            return SimpleVal.createInt(ExternalTypeFileMapping.this.colNumber);
                        }
                        public boolean schemaIsSimple() {
                            return true;
                        }
                    };
                default:
                    throw SchemaException.err();
                }
            }

            public boolean isDefault(int fieldIndex) {
                // No field has a default, so every index gives false.
                switch (fieldIndex) {
                default:
                    return false;
                }
            }
        };
    }

    /**
     * Gathers the four values as a reader supplies them in field order, and only builds the record
     * through dispose() after done().
     */
    public static class Constr {
        /** Counts the fields started so far; field next-1 is still open. */
        private int next = 0;
        private boolean isDone = false;

        /**
         * Sub-builders of the field in progress; at most one is set at a time, and it is cleared
         * once its value is read.
         */
        private SimpleConstr typeNameConstrOrNull = null;
        private SimpleConstr aliasNameConstrOrNull = null;
        private SimpleConstr rowNumberConstrOrNull = null;
        private SimpleConstr colNumberConstrOrNull = null;

        private String typeNameVal;
        private String aliasNameVal;
        /**
         * The primitive slots start at 0 until their fields are read.
         */
        private int rowNumberVal;
        private int colNumberVal;

        private Constr() {
        }

        public UntypedConstr asUntyped() {
            return new StructConstr() {

                // Reads the value of field next-1 and frees its sub-builder. For example, when
                // next is 3 it reads the row number as an int.
                private void disposePrevious() {
                    switch (next - 1) {
                    case -1:
                        break;
                    case 0:
                        SchemaException.errN(typeNameConstrOrNull);
                        typeNameVal = typeNameConstrOrNull.dispose().asString();
                        typeNameConstrOrNull = null;
                        break;
                    case 1:
                        SchemaException.errN(aliasNameConstrOrNull);
                        aliasNameVal = aliasNameConstrOrNull.dispose().asString();
                        aliasNameConstrOrNull = null;
                        break;
                    case 2:
                        SchemaException.errN(rowNumberConstrOrNull);
                        // The row and column values are read with asInt, while the name fields use
                        // asString.
                        rowNumberVal = rowNumberConstrOrNull.dispose().asInt();
                        rowNumberConstrOrNull = null;
                        break;
                    case 3:
                        SchemaException.errN(colNumberConstrOrNull);
                        colNumberVal = colNumberConstrOrNull.dispose().asInt();
                        colNumberConstrOrNull = null;
                        break;
                    default:
                        throw SchemaException.err();
                    }
                }

                // Closes the field before opening the next. With next at 2, it reads the alias
                // name, moves next to 3 and returns the row builder. A fifth call reads the column
                // and then throws at default.
                public UntypedConstr nextFieldConstr() {
                    disposePrevious();
                    switch (next++) {
                    case 0:
                        typeNameConstrOrNull = SimpleConstr.create();
                        return typeNameConstrOrNull;
                    case 1:
                        aliasNameConstrOrNull = SimpleConstr.create();
                        return aliasNameConstrOrNull;
                    case 2:
                        rowNumberConstrOrNull = SimpleConstr.create();
                        return rowNumberConstrOrNull;
                    case 3:
                        colNumberConstrOrNull = SimpleConstr.create();
                        return colNumberConstrOrNull;
                    default:
                        throw SchemaException.err();
                    }
                }

                // No field here is optional, so every path ends in the thrown error.
                public void skipNextOptField() {
                    disposePrevious();
                    switch (next++) {
                    default:
                        throw SchemaException.err();
                    }
                }

                // No field has a default to skip.
                public void skipNextDefField() {
                    throw SchemaException.err();
                }

                public void done() {
                    // done() may succeed only once per builder.
                    SchemaException.ensure(!isDone);
                    // Every field must have been started or skipped.
                    SchemaException.ensure(next == 4);
                    // Reads the column value, which would otherwise stay inside its sub-builder.
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        public ExternalTypeFileMapping dispose() {
            SchemaException.ensure(isDone);
            // Goes through create, so the same null checks on the strings apply.
            return ExternalTypeFileMapping.create(typeNameVal, aliasNameVal, rowNumberVal, colNumberVal);
        }
    }

    /**
     * Hands out a fresh builder each time; one builder yields one record.
     */
    public static final Constr constructor() {
        return new Constr();
    }
}
