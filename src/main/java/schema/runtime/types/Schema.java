/*
 * Represents an immutable schema value made of a name, a map of type definitions and a list of
 * hints, all of which create requires to be non-null. The set methods return a new Schema rather
 * than changing this one, equality compares the three fields in turn, and the hash is computed
 * once and cached. The struct traverser exposes the fields by index 0 to 2 in that order. Constr
 * rebuilds a Schema from the same ordered walk: one nested constructor per field, then done, then
 * dispose.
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

public class Schema extends SchemaTraverser implements ImmObject {

    public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
    public static final String TYPE_NAME = "Schema";

    // -----------------------------------------------------------------------
    // Fields and methods
    // -----------------------------------------------------------------------

    private String name;
    private TypeDefMap typeDefs;
    private HintArray hints;

    private final static int TYPE_HASH = -1824120383;
    private int hash = 0;

    /**
     * Performs no checks; create and the three setters, its only callers, have already rejected
     * null fields, which hashCode relies on.
     */
    private Schema(String _name, TypeDefMap _typeDefs, HintArray _hints) {
        name = _name;
        typeDefs = _typeDefs;
        hints = _hints;
    }

    public static Schema create(String name, TypeDefMap typeDefs, HintArray hints) {
        SchemaException.ensure(name != null);
        SchemaException.ensure(typeDefs != null);
        SchemaException.ensure(hints != null);
        return new Schema(name, typeDefs, hints);
    }

    public String getName() {
        return name;
    }

    public TypeDefMap getTypeDefs() {
        return typeDefs;
    }

    public HintArray getHints() {
        return hints;
    }

    /**
     * Copy-on-write: for example, s.setName("B") yields a new Schema sharing s's typeDefs and
     * hints, while s keeps its old name.
     */
    public Schema setName(String value) {
        SchemaException.ensure(value != null);
        return new Schema(value, typeDefs, hints);
    }

    public Schema setTypeDefs(TypeDefMap value) {
        SchemaException.ensure(value != null);
        return new Schema(name, value, hints);
    }

    public Schema setHints(HintArray value) {
        SchemaException.ensure(value != null);
        return new Schema(name, typeDefs, value);
    }

    public boolean equals(Object obj) {
        if (obj instanceof Schema) {
            return eq((Schema) obj);
        } else {
            return false;
        }
    }

    /**
     * Checks identity first, then name, type definitions and hints in that order; each later check
     * is skipped once an earlier one has failed.
     */
    public boolean eq(Schema obj) {
        if (obj == null) {
          return false;
        } else if (this == obj) {
          return true;
        } else {
            boolean isEqual = true;
            isEqual = isEqual && eqName(this, obj);
            isEqual = isEqual && eqTypeDefs(this, obj);
            isEqual = isEqual && eqHints(this, obj);
            return isEqual;
        }
    }

    private static boolean eqName(Schema thiz, Schema obj) {
            String thisName = thiz.getName();
            String objName = obj.getName();
            return (thisName == null ? objName == null : objName != null && thisName.equals(objName));
    }

    private static boolean eqTypeDefs(Schema thiz, Schema obj) {
            TypeDefMap thisTypeDefs = thiz.getTypeDefs();
            TypeDefMap objTypeDefs = obj.getTypeDefs();
            return (thisTypeDefs == null ? objTypeDefs == null : objTypeDefs != null && thisTypeDefs.eq(objTypeDefs));
    }

    private static boolean eqHints(Schema thiz, Schema obj) {
            HintArray thisHints = thiz.getHints();
            HintArray objHints = obj.getHints();
            return (thisHints == null ? objHints == null : objHints != null && thisHints.eq(objHints));
    }

    public java.lang.String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        buf.append("Name="); buf.append(getName());
        buf.append(", ");
        buf.append("TypeDefs="); buf.append(getTypeDefs());
        buf.append(", ");
        buf.append("Hints="); buf.append(getHints());
        buf.append("}");
        return buf.toString();
    }

    /**
     * Starts from the type constant and XORs in each field's hash shifted by a per-field constant.
     * The result is cached in hash, with zero reserved to mean not yet computed.
     */
    public int hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;
            h ^= name.hashCode() - 605825061;
            h ^= typeDefs.hashCode() + 2118781112;
            h ^= hints.hashCode() - 1606008964;
            // if calculated hash is actually zero, we use the type hash anyway
            hash = (h == 0 ? TYPE_HASH : h);
        }
        return hash;
    }

    // -----------------------------------------------------------------------
    // Traversal: Struct mode
    // -----------------------------------------------------------------------

    public boolean schemaIsStruct() {
        return true;
    }

    public StructTraverser schemaStructTrav() {
        return new StructTraverser() {
            // Field indices follow the Name, TypeDefs, Hints order. The String name is wrapped in
            // a small simple-value traverser, while the other two fields are traversers already
            // and are returned directly.
            public SchemaTraverser tryGetField(int fieldIndex) {
                switch (fieldIndex) {
                case 0: {
                    return new SchemaTraverser() {
                        public SimpleVal schemaSimpleTrav() {
                            return SimpleVal.createString(Schema.this.getName());
                        }

                        public boolean schemaIsSimple() {
                            return true;
                        }
                    };
                }

                case 1:
                    return Schema.this.getTypeDefs();

                case 2:
                    return Schema.this.getHints();
                default:
                    throw SchemaException.err();
                }
            }

            // No field of Schema has a default value, so none is ever reported as default.
            public boolean isDefault(int fieldIndex) {
                return false;
            }
        };
    }

    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------

    public static class Constr {
        /**
         * next counts the field constructors opened so far, from 0 to 3; nextFieldConstr opens
         * them in the fixed order name, typeDefs, hints.
         */
        private int next;
        private boolean isDone;
        /**
         * Each ...ConstrOrNull holds the open constructor for one field until disposePrevious
         * turns it into the matching ...Val and clears it.
         */
        private SimpleConstr nameConstrOrNull;
        private TypeDefMap.Constr typeDefsConstrOrNull;
        private HintArray.Constr hintsConstrOrNull;
        private String nameVal;
        private TypeDefMap typeDefsVal;
        private HintArray hintsVal;

        private Constr() {
            nameConstrOrNull = null;
            typeDefsConstrOrNull = null;
            hintsConstrOrNull = null;
            next = 0;
            isDone = false;
        }

        public UntypedConstr asUntyped() {
            return new StructConstr() {
                // Finishes the constructor opened last, at index next - 1, and stores its result;
                // with next at 0 nothing is open yet. A field's value is therefore only read when
                // the following field is opened or when done runs.
                private void disposePrevious() {
                    switch (next - 1) {
                    case -1:
                        break;
                    case 0: {
                        SchemaException.errN(nameConstrOrNull);
                        nameVal = nameConstrOrNull.dispose().asString();
                        nameConstrOrNull = null;
                        break;
                    }
                    case 1:
                        SchemaException.errN(typeDefsConstrOrNull);
                        typeDefsVal = typeDefsConstrOrNull.dispose();
                        typeDefsConstrOrNull = null;
                        break;

                    case 2:
                        SchemaException.errN(hintsConstrOrNull);
                        hintsVal = hintsConstrOrNull.dispose();
                        hintsConstrOrNull = null;
                        break;

                    default:
                        throw SchemaException.err();
                    }
                }

                // Each call first closes the previous field and then opens the next. For example,
                // the third call finalises typeDefs and returns the hints constructor, and a
                // fourth call fails.
                public UntypedConstr nextFieldConstr() {
                    disposePrevious();
                    switch (next++) {
                    case 0:
                        nameConstrOrNull = SimpleConstr.create();
                        return nameConstrOrNull;
                    case 1:
                        typeDefsConstrOrNull = TypeDefMap.constructor();
                        return typeDefsConstrOrNull.asUntyped();
                    case 2:
                        hintsConstrOrNull = HintArray.constructor();
                        return hintsConstrOrNull.asUntyped();
                    default:
                        throw SchemaException.err();
                    }
                }

                // Schema has no optional field, so skipping always fails, after closing the
                // previous field and advancing next.
                public void skipNextOptField() {
                    disposePrevious();
                    switch (next++) {
                    default:
                        throw SchemaException.err();
                    }
                }

                // No field has a default either, so this always fails.
                public void skipNextDefField() {
                    throw SchemaException.err();
                }

                // Requires all three fields to have been opened, closes the hints constructor, and
                // may run only once.
                public void done() {
                    SchemaException.ensure(!isDone);
                    SchemaException.ensure(next == 3);
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        /**
         * Valid only after done; create repeats the non-null checks on the collected values.
         */
        public Schema dispose() {
            SchemaException.ensure(isDone);
            return Schema.create(nameVal, typeDefsVal, hintsVal);
        }
    }

    public static final Constr constructor() {
        return new Constr();
    }
}
