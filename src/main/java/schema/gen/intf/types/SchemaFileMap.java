/*
 * Holds five required map values as one immutable record, which a schema runtime can read field by
 * field and rebuild field by field. Instances come only from create or the set methods. Both
 * reject null and return a new object, so every field is non-null for the life of the object. A
 * StructTraverser exposes the fields by index 0 to 4, and the nested Constr receives them in that
 * same order through a StructConstr; dispose then passes them to create, which checks them again.
 * Equality, hashing and toString all walk the fields in declaration order.
 */
package schema.gen.intf.types;

import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;


public class SchemaFileMap extends SchemaTraverser implements ImmObject {


    // TYPE INFO

    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "SchemaFileMap";
    
    /**
     * Seed for hashCode, also used in place of a computed result of zero, because zero in the
     * cache means not yet computed.
     */
    private static final int TYPE_HASH = -641228481;
    /**
     * Cache for hashCode; 0 marks it as not yet computed.
     */
    private int hash = 0;
    

    // NORMAL FIELDS
    private final TypeMap typeDefMap;
    /**
     * Each field is set once by the private constructor, after create or the matching set method
     * has checked it non-null.
     */
    private final TypeUsageMap typeUsageMap;
    private final ExternalTypeMap externalTypeMap;
    private final AliasMap aliasMap;
    private final VariantMap variantMap;
    


    // METHODS

    private SchemaFileMap(
            TypeMap typeDefMap,
            TypeUsageMap typeUsageMap,
            ExternalTypeMap externalTypeMap,
            AliasMap aliasMap,
            VariantMap variantMap) {
        // No checks here; the only callers, create and the set methods, have already guarded every
        // argument.
        this.typeDefMap = typeDefMap;
        this.typeUsageMap = typeUsageMap;
        this.externalTypeMap = externalTypeMap;
        this.aliasMap = aliasMap;
        this.variantMap = variantMap;
    }


    public static SchemaFileMap create(
            TypeMap typeDefMap,
            TypeUsageMap typeUsageMap,
            ExternalTypeMap externalTypeMap,
            AliasMap aliasMap,
            VariantMap variantMap) {
        // A null argument fails these guards before construction. This is what lets hashCode call
        // each field's hashCode without null checks.
        SchemaException.ensure(typeDefMap != null);
        SchemaException.ensure(typeUsageMap != null);
        SchemaException.ensure(externalTypeMap != null);
        SchemaException.ensure(aliasMap != null);
        SchemaException.ensure(variantMap != null);
        return new SchemaFileMap(typeDefMap, typeUsageMap, externalTypeMap, aliasMap, variantMap);
    }


    // normal field getters

    public TypeMap getTypeDefMap() { return this.typeDefMap; }
    public TypeUsageMap getTypeUsageMap() { return this.typeUsageMap; }
    public ExternalTypeMap getExternalTypeMap() { return this.externalTypeMap; }
    public AliasMap getAliasMap() { return this.aliasMap; }
    public VariantMap getVariantMap() { return this.variantMap; }


    // with methods

    public SchemaFileMap setTypeDefMap(TypeMap typeDefMap) {
        // Each set method copies the other four fields into a new instance and leaves this one
        // unchanged; the replacement value gets the same null guard as in create.
        SchemaException.ensure(typeDefMap != null);
        return new SchemaFileMap(typeDefMap, this.typeUsageMap, this.externalTypeMap, this.aliasMap, this.variantMap);
    }


    public SchemaFileMap setTypeUsageMap(TypeUsageMap typeUsageMap) {
        SchemaException.ensure(typeUsageMap != null);
        return new SchemaFileMap(this.typeDefMap, typeUsageMap, this.externalTypeMap, this.aliasMap, this.variantMap);
    }


    public SchemaFileMap setExternalTypeMap(ExternalTypeMap externalTypeMap) {
        SchemaException.ensure(externalTypeMap != null);
        return new SchemaFileMap(this.typeDefMap, this.typeUsageMap, externalTypeMap, this.aliasMap, this.variantMap);
    }


    public SchemaFileMap setAliasMap(AliasMap aliasMap) {
        SchemaException.ensure(aliasMap != null);
        return new SchemaFileMap(this.typeDefMap, this.typeUsageMap, this.externalTypeMap, aliasMap, this.variantMap);
    }


    public SchemaFileMap setVariantMap(VariantMap variantMap) {
        SchemaException.ensure(variantMap != null);
        return new SchemaFileMap(this.typeDefMap, this.typeUsageMap, this.externalTypeMap, this.aliasMap, variantMap);
    }


    // comparison functions

    @Override
    public boolean equals(Object obj) {
        // The instanceof test makes null or any other type compare false before eq is reached.
        return obj instanceof SchemaFileMap && eq((SchemaFileMap) obj);
    }


    public boolean eq(SchemaFileMap obj) {
        if (obj == null) return false;
        // The same reference skips the field-by-field comparison.
        if (this == obj) return true;

        // Fields are compared in declaration order, and && stops at the first mismatch.
        return
            eqTypeDefMap(this, obj) &&
            eqTypeUsageMap(this, obj) &&
            eqExternalTypeMap(this, obj) &&
            eqAliasMap(this, obj) &&
            eqVariantMap(this, obj);
    }


    private static boolean eqTypeDefMap(SchemaFileMap left, SchemaFileMap right) {
        TypeMap leftVal = left.getTypeDefMap();
        TypeMap rightVal = right.getTypeDefMap();
        // Two nulls count as equal and null against non-null as unequal; otherwise the field
        // type's own eq decides. The other four helpers follow the same pattern.
        return leftVal == null
            ? rightVal == null
            : rightVal != null && leftVal.eq(rightVal);
    }


    private static boolean eqTypeUsageMap(SchemaFileMap left, SchemaFileMap right) {
        TypeUsageMap leftVal = left.getTypeUsageMap();
        TypeUsageMap rightVal = right.getTypeUsageMap();
        return leftVal == null
            ? rightVal == null
            : rightVal != null && leftVal.eq(rightVal);
    }


    private static boolean eqExternalTypeMap(SchemaFileMap left, SchemaFileMap right) {
        ExternalTypeMap leftVal = left.getExternalTypeMap();
        ExternalTypeMap rightVal = right.getExternalTypeMap();
        return leftVal == null
            ? rightVal == null
            : rightVal != null && leftVal.eq(rightVal);
    }


    private static boolean eqAliasMap(SchemaFileMap left, SchemaFileMap right) {
        AliasMap leftVal = left.getAliasMap();
        AliasMap rightVal = right.getAliasMap();
        return leftVal == null
            ? rightVal == null
            : rightVal != null && leftVal.eq(rightVal);
    }


    private static boolean eqVariantMap(SchemaFileMap left, SchemaFileMap right) {
        VariantMap leftVal = left.getVariantMap();
        VariantMap rightVal = right.getVariantMap();
        return leftVal == null
            ? rightVal == null
            : rightVal != null && leftVal.eq(rightVal);
    }


    // tostring

    @Override
    public String toString() {
        // Produces {typeDefMap=..., typeUsageMap=..., externalTypeMap=..., aliasMap=...,
        // variantMap=...}, using each field's own toString.
        StringBuffer out = new StringBuffer();

        out.append("{");
        out.append("typeDefMap=");
        out.append(this.getTypeDefMap());
        out.append(", ");

        out.append("typeUsageMap=");
        out.append(this.getTypeUsageMap());
        out.append(", ");

        out.append("externalTypeMap=");
        out.append(this.getExternalTypeMap());
        out.append(", ");

        out.append("aliasMap=");
        out.append(this.getAliasMap());
        out.append(", ");

        out.append("variantMap=");
        out.append(this.getVariantMap());
        out.append("}");

        return out.toString();
    }


    // hash

    @Override
    public int hashCode() {
        // The hash is computed once; later calls return the cached value.
        if (this.hash == 0) {
            int h = TYPE_HASH;

            // Each field hash is offset by its own constant and XORed in. XOR is
            // order-independent, so the sequence of these lines does not change the result.
            h = h ^ (typeDefMap.hashCode() + 334116929);
            h = h ^ (typeUsageMap.hashCode() - 2052069723);
            h = h ^ (externalTypeMap.hashCode() - 845793753);
            h = h ^ (aliasMap.hashCode() + 214788668);
            h = h ^ (variantMap.hashCode() - 345000985);
    
            // A zero result is replaced by TYPE_HASH so the cache never holds 0. Example: if h
            // came out 0, hash becomes -641228481 and is not recomputed on the next call.
            this.hash = h == 0 ? TYPE_HASH : h;
        }
        return this.hash;
    }


    // SCHEMA FUNCTIONS

    public boolean schemaIsStruct() { return true; }

    /**
     * Index view for the runtime: indices 0 to 4 follow field declaration order, the same order
     * Constr expects, and any other index throws.
     */
    public StructTraverser schemaStructTrav() {
        return new StructTraverser() {
    
            public SchemaTraverser tryGetField(int fieldIndex) {
                switch(fieldIndex) {
                    case 0: return getTypeDefMap();
                    case 1: return getTypeUsageMap();
                    case 2: return getExternalTypeMap();
                    case 3: return getAliasMap();
                    case 4: return getVariantMap();
                    default: throw SchemaException.err();
                }
            }
    
            // No field has a default value, so every index reports false.
            public boolean isDefault(int fieldIndex) {
                return false;
            }
    
        };
    }


    // CONSTRUCTOR

    public static class Constr {

        /**
         * next counts fields started so far, from 0 to 5. isDone is set once done succeeds, and
         * dispose requires it.
         */
        private int next;
        private boolean isDone;

        // constructed fields
        private TypeMap.Constr typeDefMapConstrOrNull;
        /**
         * The OrNull slots hold the child constructor of the field in progress and are cleared
         * once its value is taken; the Val slots keep finished values until dispose.
         */
        private TypeUsageMap.Constr typeUsageMapConstrOrNull;
        private ExternalTypeMap.Constr externalTypeMapConstrOrNull;
        private AliasMap.Constr aliasMapConstrOrNull;
        private VariantMap.Constr variantMapConstrOrNull;

        // values
        private TypeMap typeDefMapVal;
        private TypeUsageMap typeUsageMapVal;
        private ExternalTypeMap externalTypeMapVal;
        private AliasMap aliasMapVal;
        private VariantMap variantMapVal;

        private Constr() {
            next = 0;
            isDone = false;
            typeDefMapConstrOrNull = null;
            typeUsageMapConstrOrNull = null;
            externalTypeMapConstrOrNull = null;
            aliasMapConstrOrNull = null;
            variantMapConstrOrNull = null;
        }

        /**
         * The returned StructConstr has no state of its own. It reads and writes next, isDone and
         * the slots of this Constr, so every view from asUntyped shares that progress.
         */
        public UntypedConstr asUntyped() {
            return new StructConstr() {

                private void disposePrevious() {
                    // Finishes the field started by the previous call, at index next-1; -1 means
                    // nothing has started yet. Example: on the third nextFieldConstr next is 2, so
                    // case 1 disposes the TypeUsageMap child into typeUsageMapVal and clears its
                    // slot.
                    switch(next-1) {
                        case -1: break;
                        case 0:
                            SchemaException.errN(typeDefMapConstrOrNull);
                            typeDefMapVal = typeDefMapConstrOrNull.dispose();
                            typeDefMapConstrOrNull = null;
                            break;
                        case 1:
                            SchemaException.errN(typeUsageMapConstrOrNull);
                            typeUsageMapVal = typeUsageMapConstrOrNull.dispose();
                            typeUsageMapConstrOrNull = null;
                            break;
                        case 2:
                            SchemaException.errN(externalTypeMapConstrOrNull);
                            externalTypeMapVal = externalTypeMapConstrOrNull.dispose();
                            externalTypeMapConstrOrNull = null;
                            break;
                        case 3:
                            SchemaException.errN(aliasMapConstrOrNull);
                            aliasMapVal = aliasMapConstrOrNull.dispose();
                            aliasMapConstrOrNull = null;
                            break;
                        case 4:
                            SchemaException.errN(variantMapConstrOrNull);
                            variantMapVal = variantMapConstrOrNull.dispose();
                            variantMapConstrOrNull = null;
                            break;
                        default: throw SchemaException.err();
                    }
                }

                @Override
                public UntypedConstr nextFieldConstr() {
                    // The previous field's value must be collected before a new child is created,
                    // because next is advanced in the switch below.
                    disposePrevious();

                    // Post-increment: the switch sees the index being started, while next already
                    // names the following field.
                    switch(next++) {
                        case 0:
                            typeDefMapConstrOrNull = TypeMap.constructor();
                            return typeDefMapConstrOrNull.asUntyped();
                        case 1:
                            typeUsageMapConstrOrNull = TypeUsageMap.constructor();
                            return typeUsageMapConstrOrNull.asUntyped();
                        case 2:
                            externalTypeMapConstrOrNull = ExternalTypeMap.constructor();
                            return externalTypeMapConstrOrNull.asUntyped();
                        case 3:
                            aliasMapConstrOrNull = AliasMap.constructor();
                            return aliasMapConstrOrNull.asUntyped();
                        case 4:
                            variantMapConstrOrNull = VariantMap.constructor();
                            return variantMapConstrOrNull.asUntyped();
                        default: throw SchemaException.err();
                    }
                }

                @Override
                public void skipNextOptField() {
                    disposePrevious();

                    // No field is optional, so every index falls to the throwing default.
                    switch(next++) {
                        default: throw SchemaException.err();
                    }
                }

                @Override
                public void skipNextDefField() {
                    // No field has a default, so skipping a field as default is refused.
                    throw SchemaException.err();
                }

                public void done() {
                    // done may run once, and only after exactly five nextFieldConstr calls. It
                    // then collects the last field, the VariantMap.
                    SchemaException.ensure(! isDone);
                    SchemaException.ensure(next == 5);

                    disposePrevious();
                    isDone = true;
                }
            };
        }

        public SchemaFileMap dispose() {
            // dispose is valid only after done; create then re-checks that every collected value
            // is non-null.
            SchemaException.ensure(isDone);
            return SchemaFileMap.create(
                typeDefMapVal,
                typeUsageMapVal,
                externalTypeMapVal,
                aliasMapVal,
                variantMapVal);
        }
    }

    /**
     * Each call returns a fresh Constr with next at 0 and no values collected.
     */
    public static final Constr constructor() {
        return new Constr();
    }

}
