/*
 * Gives by-name access to a schema's type definitions, passing each lookup result through Err.errN
 * before returning it.
 */
package schema.gen.javagen.helpers;

import ocean.common.Err;

import schema.runtime.types.Schema;
import schema.runtime.types.TypeDef;
import schema.runtime.types.TypeDefMap;

public class SchemaLinks {
    private final TypeDefMap typeDefs;

    public SchemaLinks(Schema schema) {
        this.typeDefs = schema.getTypeDefs();
    }

    public TypeDef get(String ref) {
        final TypeDef def = typeDefs.tryGet(ref);
        Err.errN(def);
        return def;
    }
}
