/*
 * Pairs a SchemaRef with a Schema in an immutable value: create and the setters reject null for
 * either part, equality compares both parts, and the hash is computed once and cached. For generic
 * traversal it acts as a two-field struct, field 0 being the ref and field 1 the schema. Constr
 * fills the fields in that fixed order, each through its own nested constructor; a field's
 * constructor is finished when the next field is requested or done is called, and dispose then
 * passes both values to create.
 */
package schema.runtime.types;

import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

/**
 * ref: SchemaRef
 * schema: Schema
 */
public class SchemaDictBodyElem extends SchemaTraverser implements ImmObject {

    public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
    public static final String TYPE_NAME = "SchemaDictBodyElem";

    /**
     * Type-specific seed that starts the hash before the per-field constants are mixed in.
     */
    private final static int TYPE_HASH = -1130705272;

    /**
     * Cached hash; 0 means not computed yet, and hashCode stores a nonzero value in its place.
     */
    private int hash = 0;

    private final SchemaRef ref;
    private final Schema schema;

    /**
     * Performs no checks; it is reached only through create and the setters, which check for null
     * first.
     */
    private SchemaDictBodyElem(SchemaRef ref, Schema schema) {
        this.ref = ref;
        this.schema = schema;
    }

    public static SchemaDictBodyElem create(SchemaRef ref, Schema schema) {
        SchemaException.ensure(ref!=null);
        SchemaException.ensure(schema!=null);
        return new SchemaDictBodyElem(ref, schema);
    }

    public SchemaRef getRef() {
        return ref;
    }

    public Schema getSchema() {
        return schema;
    }

    /**
     * Each setter returns a new element with one part replaced and the other shared; the receiver
     * is unchanged.
     */
    public SchemaDictBodyElem setRef(SchemaRef ref) {
        SchemaException.ensure(ref!=null);
        return new SchemaDictBodyElem(ref, schema);
    }

    public SchemaDictBodyElem setSchema(Schema schema) {
        SchemaException.ensure(schema!=null);
        return new SchemaDictBodyElem(ref, schema);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SchemaDictBodyElem && eq((SchemaDictBodyElem) obj);
    }

    /**
     * Null gives false and the same reference gives true; otherwise both parts are compared with
     * their own eq methods, the schema only if the refs match.
     */
    public boolean eq(SchemaDictBodyElem obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else {
            boolean res = eqRef(this, obj);
            res = res && eqSchema(this, obj);
            return res;
        }
    }

    /**
     * Two nulls count as equal and one null as unequal; otherwise the comparison is delegated to
     * eq.
     */
    private static boolean eqRef(SchemaDictBodyElem o1, SchemaDictBodyElem o2) {
        SchemaRef f1 = o1.getRef();
        SchemaRef f2 = o2.getRef();
        return f1==null ? f2==null : (f2!=null && f1.eq(f2));
    }
    private static boolean eqSchema(SchemaDictBodyElem o1, SchemaDictBodyElem o2) {
        Schema f1 = o1.getSchema();
        Schema f2 = o2.getSchema();
        return f1==null ? f2==null : (f2!=null && f1.eq(f2));
    }

    @Override
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("Ref=");
        out.append(getRef());
        out.append(", ");
        out.append("Schema=");
        out.append(getSchema());
        out.append("}");
        return out.toString();
    }

    @Override
    public int hashCode() {
        // The seed is XORed with each part's hash offset by that field's constant. If the result
        // is 0 it is replaced by TYPE_HASH, because 0 is the marker for "not computed" and would
        // make every call repeat the work.
        if (hash == 0) {
            int h = TYPE_HASH;
            h = h ^ (ref.hashCode() + TYPE_REF_HASH);
            h = h ^ (schema.hashCode() + TYPE_SCHEMA_HASH);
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
        // Maps field 0 to the ref and field 1 to the schema, and throws the err exception for any
        // other index. isDefault is false because neither field has a default.
        return new StructTraverser() {
            @Override
            public SchemaTraverser tryGetField(int fieldIndex) {
                switch (fieldIndex) {
                    case FIELD_REF: return getRef();
                    case FIELD_SCHEMA: return getSchema();
                    default: throw SchemaException.err();
                }
            }
            @Override
            public boolean isDefault(int fieldIndex) {
                return false;
            }
        };
    }

    /**
     * These indexes fix the order used by both traversal and construction.
     */
    private static final int FIELD_REF = 0;

    private static final int TYPE_REF_HASH = 1227387203;

    private static final int FIELD_SCHEMA = 1;

    private static final int TYPE_SCHEMA_HASH = 2062515953;

    // Constructor:

    public static class Constr {

        /**
         * next is the index of the next field to hand out, so next-1 is the field whose
         * constructor may still be pending.
         */
        private int next = 0;
        private boolean isDone = false;

        /**
         * Constructor of the field currently being filled; it is set to null once its value has
         * been taken.
         */
        private SchemaRef.Constr refConstrOrNull = null;
        private Schema.Constr schemaConstrOrNull = null;

        private SchemaRef refVal;
        private Schema schemaVal;

        private Constr() {}

        public UntypedConstr asUntyped() {
            return new StructConstr() {

                // Finishes the constructor of the field handed out last, stores its value and
                // clears the slot; case -1 covers the state before any field was requested.
                private void disposePrevious() {
                    switch (next-1) {
                        case -1: break;
                        case FIELD_REF:
                            SchemaException.errN(refConstrOrNull);
                            refVal = refConstrOrNull.dispose();
                            refConstrOrNull = null;
                            break;
                        case FIELD_SCHEMA:
                            SchemaException.errN(schemaConstrOrNull);
                            schemaVal = schemaConstrOrNull.dispose();
                            schemaConstrOrNull = null;
                            break;
                        default: throw SchemaException.err();
                    }
                }

                @Override
                public UntypedConstr nextFieldConstr() {
                    // Flushes the previous field before creating the next one, so at most one
                    // field constructor is open at a time; a third call throws.
                    disposePrevious();
                    switch (next++) {
                        case FIELD_REF:
                            refConstrOrNull = SchemaRef.constructor();
                            return refConstrOrNull.asUntyped();
                        case FIELD_SCHEMA:
                            schemaConstrOrNull = Schema.constructor();
                            return schemaConstrOrNull.asUntyped();
                        default: throw SchemaException.err();
                    }
                }

                @Override
                public void skipNextOptField() {
                    // No field of this struct is optional, so every call ends in the err exception
                    // after the previous field is flushed.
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
                    // Both fields must have been requested (next == 2) before done is accepted;
                    // the flush that follows stores the schema.
                    SchemaException.ensure(next == 2);
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        /**
         * Fails unless done was called; create then checks again that both values are non-null.
         */
        public SchemaDictBodyElem dispose() {
            SchemaException.ensure(isDone);
            return create(refVal, schemaVal);
        }
    }

    public static final Constr constructor() {
        return new Constr();
    }
}
