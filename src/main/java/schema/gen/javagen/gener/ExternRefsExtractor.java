/*
 * Collects the references to types in other schemas that one schema's type definitions make, in
 * two forms: the distinct target schemas, or the distinct schema-and-type pairs. Both public
 * methods share a private pass that visits every type definition and keeps a reference only when
 * the definition's own type is extern; types nested inside a definition are not inspected.
 * Duplicates are then dropped in a linear scan that keeps the first occurrence, so the order of
 * the result follows the order of the definitions.
 */
package schema.gen.javagen.gener;

import schema.gen.intf.types.SchemaRefs;
import schema.gen.javagen.types.ExternTypeRefs;
import schema.runtime.types.ExternTypeRef;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaRef;
import schema.runtime.types.Type;
import schema.runtime.types.TypeDef;
import schema.runtime.types.TypeDefMap;

public class ExternRefsExtractor {


    /**
     * returns list containing all unique references to other schemas from given schema.
     */
    public static SchemaRefs extractSchemaRefs(Schema schema) {
        // Several types from the same schema collapse into one entry, so the result holds each
        // target schema once.
        ExternTypeRefs refs = extractFromTypeDefs(schema.getTypeDefs());
        SchemaRefs res = SchemaRefs.EMPTY;
        for (int i = 0; i < refs.size(); i++) {
            SchemaRef ref = refs.get(i).getSchemaRef();
            if (res.find(ref) == -1) res = res.add(ref);
        }
        return res;
    }

    /**
     * Two references are merged only when find matches the whole schema-and-type pair, so the same
     * type name in different schemas is kept twice.
     */
    public static ExternTypeRefs extractTypeRefs(Schema schema) {
        ExternTypeRefs refs = extractFromTypeDefs(schema.getTypeDefs());
        ExternTypeRefs res = ExternTypeRefs.EMPTY;
        for (int i = 0; i < refs.size(); i++) {
            ExternTypeRef ref = refs.get(i);
            if (res.find(ref) == -1) res = res.add(ref);
        }
        return res;
    }

    /**
     * Concatenates the results for each definition in the order returned by getAll.
     */
    private static ExternTypeRefs extractFromTypeDefs(TypeDefMap typeDefs) {
        ExternTypeRefs res = ExternTypeRefs.EMPTY;
        TypeDef[] tds = typeDefs.getAll();
        for (int i = 0; i < tds.length; i++) {
            res = res.concat(extractFromTypeDef(tds[i]));
        }
        return res;
    }

    /**
     * Gives a list of one reference for an extern type and an empty list otherwise.
     */
    private static ExternTypeRefs extractFromTypeDef(TypeDef def) {
        Type type = def.getType();
        if (type.isExtern()) {
            return ExternTypeRefs.EMPTY.add(type.asExtern());
        } else return ExternTypeRefs.EMPTY;
    }

}
