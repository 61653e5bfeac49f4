/*
 * Holds one immutable record of a type name, a row number, a column number and an optional
 * FieldMap, and lets the schema runtime read and rebuild it. Readers use the getters or
 * schemaStructTrav, which exposes the four fields by index 0 to 3 in that order. Writers either
 * call create and the set methods, each of which returns a new instance, or drive a Constr through
 * asUntyped. Constr must receive the fields in that same index order before dispose yields the
 * record. Equality and hashing cover all four fields, and the hash is cached after its first use.
 */
package schema.gen.intf.types;

import schema.runtime.err.SchemaException;
import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.types.Schema;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.types.SimpleVal;

public class TypeFileMapping extends SchemaTraverser implements ImmObject {
    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "TypeFileMapping";
    /**
     * Seed for hashCode, XORed in before any field, so the result mixes a per-type constant with
     * the field values.
     */
    private static final int TYPE_HASH = -1497448456;

    /**
     * Lazily filled cache for hashCode; because all four data fields are final, a value once
     * stored stays correct.
     */
    private int hash = 0;

    private final String typeName;
    private final int rowNumber;
    private final int colNumber;
    /**
     * May be null, since create and setFieldMap accept null; null marks the optional field as
     * absent.
     */
    private final FieldMap fieldMap;

    private TypeFileMapping(String typeName, int rowNumber, int colNumber, FieldMap fieldMap) {
        this.typeName = typeName;
        this.rowNumber = rowNumber;
        this.colNumber = colNumber;
        this.fieldMap = fieldMap;
    }

    /**
     * Only typeName is checked: row and column numbers take any int, including negatives, and a
     * null fieldMapOrNull gives a record without a field map.
     */
    public static TypeFileMapping create(String typeName, int rowNumber, int colNumber, FieldMap fieldMapOrNull) {
        SchemaException.ensure(typeName != null);
        SchemaException.ensure(true);
        SchemaException.ensure(true);
        return new TypeFileMapping(typeName, rowNumber, colNumber, fieldMapOrNull);
    }

    public String getTypeName() {
        return this.typeName;
    }

    public int getRowNumber() {
        return this.rowNumber;
    }

    public int getColNumber() {
        return this.colNumber;
    }

    public FieldMap tryGetFieldMap() {
        return this.fieldMap;
    }

    /**
     * Each set method copies the other three fields into a new instance and leaves this one
     * untouched; setTypeName keeps the non-null rule of create.
     */
    public TypeFileMapping setTypeName(String typeName) {
        SchemaException.ensure(typeName != null);
        return new TypeFileMapping(typeName, this.rowNumber, this.colNumber, this.fieldMap);
    }

    public TypeFileMapping setRowNumber(int rowNumber) {
        SchemaException.ensure(true);
        return new TypeFileMapping(this.typeName, rowNumber, this.colNumber, this.fieldMap);
    }

    public TypeFileMapping setColNumber(int colNumber) {
        SchemaException.ensure(true);
        return new TypeFileMapping(this.typeName, this.rowNumber, colNumber, this.fieldMap);
    }

    /**
     * Passing null yields a copy without a field map.
     */
    public TypeFileMapping setFieldMap(FieldMap fieldMapOrNull) {
        return new TypeFileMapping(this.typeName, this.rowNumber, this.colNumber, fieldMapOrNull);
    }

    public boolean equals(Object obj) {
        return obj instanceof TypeFileMapping && eq((TypeFileMapping) obj);
    }

    /**
     * Short-circuits on null and on identity, then compares fields in declaration order and stops
     * at the first difference.
     */
    public boolean eq(TypeFileMapping obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!eqTypeName(this, obj)) {
            return false;
        }
        if (!eqRowNumber(this, obj)) {
            return false;
        }
        if (!eqColNumber(this, obj)) {
            return false;
        }
        if (!eqFieldMap(this, obj)) {
            return false;
        }
        return true;
    }

    private static boolean eqTypeName(TypeFileMapping o1, TypeFileMapping o2) {
        String f1 = o1.getTypeName();
        String f2 = o2.getTypeName();
        return f1==null ? (f2==null) : (f2!=null && f1.equals(f2));
    }

    private static boolean eqRowNumber(TypeFileMapping o1, TypeFileMapping o2) {
        int f1 = o1.getRowNumber();
        int f2 = o2.getRowNumber();
        return f1 == f2;
    }

    private static boolean eqColNumber(TypeFileMapping o1, TypeFileMapping o2) {
        int f1 = o1.getColNumber();
        int f2 = o2.getColNumber();
        return f1 == f2;
    }

    private static boolean eqFieldMap(TypeFileMapping o1, TypeFileMapping o2) {
        FieldMap f1 = o1.tryGetFieldMap();
        FieldMap f2 = o2.tryGetFieldMap();
        // Field maps are compared with FieldMap.eq; two absent maps count as equal, while one
        // absent and one present do not.
        return f1==null ? (f2==null) : (f2!=null && f1.eq(f2));
    }

    /**
     * Produces text such as {typeName=T, rowNumber=3, colNumber=7, fieldMap=null};
     * StringBuffer.append prints an absent field map as null.
     */
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("typeName");
        out.append("=");
        out.append(getTypeName());
        out.append(", ");
        out.append("rowNumber");
        out.append("=");
        out.append(getRowNumber());
        out.append(", ");
        out.append("colNumber");
        out.append("=");
        out.append(getColNumber());
        out.append(", ");
        out.append("fieldMap");
        out.append("=");
        out.append(tryGetFieldMap());
        out.append("}");
        return out.toString();
    }

    public int hashCode() {
        // 0 means "not computed yet", so a computed 0 is stored as TYPE_HASH.
        if (hash == 0) {
            int h = TYPE_HASH;
            // typeName cannot be null here, because create and setTypeName check it and the other
            // setters copy an already checked value, so this call cannot fail.
            h ^= typeName.hashCode() + -676507419;
            // Each field is offset by its own constant before the XOR. For example, rowNumber 5
            // contributes 5 + 870266307 = 870266312. Int addition wraps silently for very large
            // values.
            h ^= (rowNumber) + 870266307;
            h ^= (colNumber) + 1039673577;
            // An absent field map still contributes its constant on its own, so its absence is
            // also mixed into the hash.
            h ^= fieldMap == null ? -929025534 : fieldMap.hashCode() + -929025534;
            hash = (h == 0) ? TYPE_HASH : h;
        }
        return hash;
    }

    public boolean schemaIsStruct() {
        return true;
    }

    /**
     * Returns a new traverser on each call. Index 0 gives typeName, 1 gives rowNumber, 2 gives
     * colNumber and 3 gives fieldMap. The first three are wrapped as simple values created afresh
     * on each request.
     */
    public StructTraverser schemaStructTrav() {
        return new StructTraverser() {
            public SchemaTraverser tryGetField(int fieldIndex) {
                switch (fieldIndex) {
                case 0:
                    return new SchemaTraverser() {
                        public SimpleVal schemaSimpleTrav() {
                            return SimpleVal.createString(TypeFileMapping.this.typeName);
                        }
                        public boolean schemaIsSimple() {
                            return true;
                        }
                    };
                case 1:
                    return new SchemaTraverser() {
                        public SimpleVal schemaSimpleTrav() {
                            return SimpleVal.createInt(TypeFileMapping.this.rowNumber);
                        }
                        public boolean schemaIsSimple() {
                            return true;
                        }
                    };
                case 2:
                    return new SchemaTraverser() {
                        public SimpleVal schemaSimpleTrav() {
                            return SimpleVal.createInt(TypeFileMapping.this.colNumber);
                        }
                        public boolean schemaIsSimple() {
                            return true;
                        }
                    };
                case 3:
                    // An absent optional field is reported as null; a present FieldMap is handed
                    // back directly as the traverser for that field.
                    if (TypeFileMapping.this.fieldMap == null) {
                        return null;
                    }
                    return TypeFileMapping.this.fieldMap;
                default:
                    // Any index outside 0 to 3 throws.
                    throw SchemaException.err();
                }
            }

            // No field of this type has a default value, which matches skipNextDefField always
            // throwing in Constr.
            public boolean isDefault(int fieldIndex) {
                switch (fieldIndex) {
                default:
                    return false;
                }
            }
        };
    }

    /**
     * Builds a TypeFileMapping from a stream of field constructors. Each nextFieldConstr or
     * skipNextOptField call first folds the field opened last into its ...Val field and then moves
     * to the next index. done closes the last field, and only after that may dispose create the
     * record.
     */
    public static class Constr {
        /** Counts the fields started so far; field next-1 is still open. */
        private int next = 0;
        /**
         * Set by done; dispose requires it, and a second done throws.
         */
        private boolean isDone = false;

        /**
         * Holds the constructor of the currently open field and is nulled once its value is taken,
         * so at most one of these four is non-null at any time.
         */
        private SimpleConstr typeNameConstrOrNull = null;
        private SimpleConstr rowNumberConstrOrNull = null;
        private SimpleConstr colNumberConstrOrNull = null;
        private FieldMap.Constr fieldMapConstrOrNull = null;

        /**
         * Receive the finished field values; until their field is disposed they keep the Java
         * defaults of null and 0.
         */
        private String typeNameVal;
        private int rowNumberVal;
        private int colNumberVal;
        private FieldMap fieldMapVal;

        private Constr() {
        }

        public UntypedConstr asUntyped() {
            return new StructConstr() {

                // Works on next - 1, the index of the field opened last. -1 means nothing has been
                // opened yet, and 0 to 3 take that field's value from its constructor. Example:
                // with next == 2, rowNumberConstrOrNull is disposed into rowNumberVal.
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
                        SchemaException.errN(rowNumberConstrOrNull);
                        rowNumberVal = rowNumberConstrOrNull.dispose().asInt();
                        rowNumberConstrOrNull = null;
                        break;
                    case 2:
                        SchemaException.errN(colNumberConstrOrNull);
                        colNumberVal = colNumberConstrOrNull.dispose().asInt();
                        colNumberConstrOrNull = null;
                        break;
                    case 3:
                        // Null when the field was skipped.
                        if (fieldMapConstrOrNull != null) {
                            fieldMapVal = fieldMapConstrOrNull.dispose();
                            fieldMapConstrOrNull = null;
                        }
                        break;
                    default:
                        throw SchemaException.err();
                    }
                }

                // Example: the first call sees next == 0, disposes nothing, opens the typeName
                // constructor and leaves next at 1. The fourth call disposes colNumber and opens
                // the FieldMap constructor. A fifth call disposes the field map and then throws.
                public UntypedConstr nextFieldConstr() {
                    disposePrevious();
                    switch (next++) {
                    case 0:
                        typeNameConstrOrNull = SimpleConstr.create();
                        return typeNameConstrOrNull;
                    case 1:
                        rowNumberConstrOrNull = SimpleConstr.create();
                        return rowNumberConstrOrNull;
                    case 2:
                        colNumberConstrOrNull = SimpleConstr.create();
                        return colNumberConstrOrNull;
                    case 3:
                        fieldMapConstrOrNull = FieldMap.constructor();
                        return fieldMapConstrOrNull.asUntyped();
                    default:
                        throw SchemaException.err();
                    }
                }

                // Only the field map at index 3 is optional, so a skip is accepted only when next
                // is 3. The preceding disposePrevious still stores colNumberVal first.
                public void skipNextOptField() {
                    disposePrevious();
                    switch (next++) {
                    case 3:
                        fieldMapVal = null;
                        return;
                    default:
                        throw SchemaException.err();
                    }
                }

                public void skipNextDefField() {
                    throw SchemaException.err();
                }

                // The last disposePrevious runs with next == 4 and stores the field map unless it
                // was skipped.
                public void done() {
                    SchemaException.ensure(!isDone);
                    // Every field must have been started or skipped.
                    SchemaException.ensure(next == 4);
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        /**
         * Valid only after done; the collected values then go through create, so a missing
         * typeName is refused here as well.
         */
        public TypeFileMapping dispose() {
            SchemaException.ensure(isDone);
            return TypeFileMapping.create(typeNameVal, rowNumberVal, colNumberVal, fieldMapVal);
        }
    }

    /**
     * The only way to obtain a Constr, since its constructor is private; each call returns a fresh
     * builder with next at 0.
     */
    public static final Constr constructor() {
        return new Constr();
    }
}
