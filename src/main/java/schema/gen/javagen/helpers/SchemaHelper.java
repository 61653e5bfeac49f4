/*
 * Resolves a type name in a schema to a FullType. Alias chains are followed within the same
 * schema, and extern types are followed into the schema they point to.
 */
package schema.gen.javagen.helpers;

import ocean.common.Err;

import schema.runtime.types.ExternTypeRef;
import schema.runtime.types.FullType;
import schema.runtime.types.Schema;
import schema.runtime.types.TypeDef;

public class SchemaHelper {
    /**
     * Aliases are resolved before the extern check, so an alias that points to an extern type
     * still reaches the target schema. getExternType calls back into this method, so externs chain
     * in turn.
     */
    public static final FullType getType(String typeRef, Schema schema) {
        TypeDef typeDef = resolveAliases(schema.getTypeDefs().tryGet(typeRef), schema);

        if (typeDef.getType().isExtern()) {
            return getExternType(typeDef.getType().asExtern());
        } else {
            return FullType.create(schema, typeDef);
        }
    }

    private static FullType getExternType(ExternTypeRef extref) {
        // The target schema is passed through Err.errN before it is used for the lookup.
        Err.errN(extref.tryGetSchema());
        return getType(extref.getType(), extref.tryGetSchema());
    }

    /**
     * Each alias name is looked up in the typedefs of the same schema, recursing until a
     * definition that is not an alias.
     */
    private static TypeDef resolveAliases(TypeDef type, Schema schema) {
        if (type.getType().isAlias()) {
            return resolveAliases(schema.getTypeDefs().tryGet(type.getType().asAlias()), schema);
        } else {
            return type;
        }
    }
}
