/*
 * Pairs a String name with a SchemaValue in an immutable value: create and the setters reject null
 * for either part, equality compares both parts, and the hash is computed once and cached. For
 * generic traversal it acts as a two-field struct: field 0 is the name, exposed as a simple string
 * value, and field 1 is the value itself. Constr fills the fields in that order, the name through
 * a SimpleConstr and the value through a SchemaValue constructor, finishes each one when the next
 * is requested or done is called, and dispose builds the result with create.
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

/**
 * name: String
 * value: SchemaValue
 */
public class SchemaFieldValue extends SchemaTraverser implements ImmObject {

    public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
    public static final String TYPE_NAME = "SchemaFieldValue";

    /**
     * Type-specific seed that starts the hash before the per-field constants are mixed in.
     */
    private final static int TYPE_HASH = 132648248;

    /**
     * Cached hash; 0 means not computed yet, and hashCode stores a nonzero value in its place.
     */
    private int hash = 0;

    private final String name;
    private final SchemaValue value;

    /**
     * Performs no checks; it is reached only through create and the setters, which check for null
     * first.
     */
    private SchemaFieldValue(String name, SchemaValue value) {
        this.name = name;
        this.value = value;
    }

    public static SchemaFieldValue create(String name, SchemaValue value) {
        SchemaException.ensure(name!=null);
        SchemaException.ensure(value!=null);
        return new SchemaFieldValue(name, value);
    }

    public String getName() {
        return name;
    }

    public SchemaValue getValue() {
        return value;
    }

    /**
     * Each setter returns a new instance with one part replaced; the receiver keeps its old name
     * and value.
     */
    public SchemaFieldValue setName(String name) {
        SchemaException.ensure(name!=null);
        return new SchemaFieldValue(name, value);
    }

    public SchemaFieldValue setValue(SchemaValue value) {
        SchemaException.ensure(value!=null);
        return new SchemaFieldValue(name, value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SchemaFieldValue && eq((SchemaFieldValue) obj);
    }

    /**
     * Null gives false and the same reference gives true; otherwise the names are compared with
     * String.equals, and the values with SchemaValue.eq only if the names match.
     */
    public boolean eq(SchemaFieldValue obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else {
            boolean res = eqName(this, obj);
            res = res && eqValue(this, obj);
            return res;
        }
    }

    /**
     * Two nulls count as equal and one null as unequal; otherwise the strings are compared by
     * content.
     */
    private static boolean eqName(SchemaFieldValue o1, SchemaFieldValue o2) {
        String f1 = o1.getName();
        String f2 = o2.getName();
        return f1==null ? f2==null : (f2!=null && f1.equals(f2));
    }
    private static boolean eqValue(SchemaFieldValue o1, SchemaFieldValue o2) {
        SchemaValue f1 = o1.getValue();
        SchemaValue f2 = o2.getValue();
        return f1==null ? f2==null : (f2!=null && f1.eq(f2));
    }

    @Override
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("name=");
        out.append(getName());
        out.append(", ");
        out.append("value=");
        out.append(getValue());
        out.append("}");
        return out.toString();
    }

    @Override
    public int hashCode() {
        // The seed is XORed with the name's hash plus TYPE_NAME_HASH and then with the value's
        // hash plus TYPE_VALUE_HASH; if that gives 0, 132648248 is cached instead so the zero "not
        // computed" marker is not stored.
        if (hash == 0) {
            int h = TYPE_HASH;
            h = h ^ (name.hashCode() + TYPE_NAME_HASH);
            h = h ^ (value.hashCode() + TYPE_VALUE_HASH);
            hash = h==0 ? TYPE_HASH : h;
        }

        return hash;
    }

    // SchemaTraverser interface implementation

    @Override
    public boolean schemaIsStruct() {
        return true;
    }

    @Override
    public StructTraverser schemaStructTrav() {
        return new StructTraverser() {
            @Override
            public SchemaTraverser tryGetField(int fieldIndex) {
                // A String is not a SchemaTraverser, so field 0 is wrapped in a new simple-string
                // traverser on each call; field 1 is returned directly, and any other index throws
                // the err exception.
                switch (fieldIndex) {
                    case FIELD_NAME: return new SchemaTraverser() {
                        @Override
                        public SimpleVal schemaSimpleTrav() {
                            return SimpleVal.createString(getName());
                        }
                        @Override
                        public boolean schemaIsSimple() {
                            return true;
                        }
                    };
                    case FIELD_VALUE: return getValue();
                    default: throw SchemaException.err();
                }
            }
            @Override
            public boolean isDefault(int fieldIndex) {
                // Neither field has a default, so no field is ever reported as default.
                return false;
            }
        };
    }

    private static final int FIELD_NAME = 0;

    private static final int TYPE_NAME_HASH = -605825061;

    private static final int FIELD_VALUE = 1;

    private static final int TYPE_VALUE_HASH = -1593319903;

    // Constructor:

    public static class Constr {

        /**
         * next is the index of the next field to hand out, so next-1 is the field whose
         * constructor may still be pending.
         */
        private int next = 0;
        private boolean isDone = false;

        /**
         * The name is collected as an untyped simple value and turned into a String only when it
         * is finished.
         */
        private SimpleConstr nameConstrOrNull = null;
        private SchemaValue.Constr valueConstrOrNull = null;

        private String nameVal;
        private SchemaValue valueVal;

        private Constr() {}

        public UntypedConstr asUntyped() {
            return new StructConstr() {

                // Finishes the constructor of the field handed out last, stores its value and
                // clears the slot; case -1 covers the state before any field was requested.
                private void disposePrevious() {
                    switch (next-1) {
                        case -1: break;
                        case FIELD_NAME:
                            SchemaException.errN(nameConstrOrNull);
                            // asString converts the finished simple value into the name.
                            nameVal = nameConstrOrNull.dispose().asString();
                            nameConstrOrNull = null;
                            break;
                        case FIELD_VALUE:
                            SchemaException.errN(valueConstrOrNull);
                            valueVal = valueConstrOrNull.dispose();
                            valueConstrOrNull = null;
                            break;
                        default: throw SchemaException.err();
                    }
                }

                @Override
                public UntypedConstr nextFieldConstr() {
                    // Flushes the previous field first, then hands out the constructor for index
                    // next and advances; the SimpleConstr is returned as is because it already is
                    // an UntypedConstr.
                    disposePrevious();
                    switch (next++) {
                        case FIELD_NAME:
                            nameConstrOrNull = SimpleConstr.create();
                            return nameConstrOrNull;
                        case FIELD_VALUE:
                            valueConstrOrNull = SchemaValue.constructor();
                            return valueConstrOrNull.asUntyped();
                        default: throw SchemaException.err();
                    }
                }

                @Override
                public void skipNextOptField() {
                    // No field is optional, so every call ends in the err exception after the
                    // previous field is flushed.
                    disposePrevious();
                    switch (next++) {
                        default: throw SchemaException.err();
                    }
                }

                @Override
                public void skipNextDefField() {
                    // No field has a default value, so skipping one is rejected.
                    throw SchemaException.err();
                }

                @Override
                public void done() {
                    SchemaException.ensure(!isDone);
                    // Requires both fields to have been requested before the final flush stores
                    // the value.
                    SchemaException.ensure(next == 2);
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        /**
         * Fails unless done was called; create then checks again that the name and value are
         * non-null.
         */
        public SchemaFieldValue dispose() {
            SchemaException.ensure(isDone);
            return create(nameVal, valueVal);
        }
    }

    public static final Constr constructor() {
        return new Constr();
    }
}
