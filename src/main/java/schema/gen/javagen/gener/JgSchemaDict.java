/*
 * Immutable lookup table from SchemaRef to its JgSchema, stored as a list of pairs. Each add
 * returns a new dictionary and leaves the old one as it was. Lookups scan the list in order,
 * comparing refs with equals.
 */
package schema.gen.javagen.gener;

import ocean.common.Err;

import schema.gen.javagen.types.JgSchema;
import schema.gen.javagen.types.JgSchemaDictBody;
import schema.gen.javagen.types.JgSchemaDictBodyElem;
import schema.runtime.types.SchemaRef;

public class JgSchemaDict {

    private final JgSchemaDictBody body;

    /**
     * Starts from an empty body.
     */
    public static JgSchemaDict create() {
        return new JgSchemaDict(JgSchemaDictBody.EMPTY);
    }

    private JgSchemaDict(JgSchemaDictBody body) {
        this.body = body;
    }

    /**
     * Adding a ref that is already present fails Err.ensure, so each ref maps to one schema.
     */
    public JgSchemaDict add(SchemaRef ref, JgSchema jgschema) {
        Err.ensure(tryGet(ref) == null);
        return new JgSchemaDict(
            body.add(JgSchemaDictBodyElem.create(ref, jgschema))
        );
    }

    /**
     * Linear scan that returns null when ref is absent. The get method turns that null into an
     * error that names the ref.
     */
    public JgSchema tryGet(SchemaRef ref) {
        for (int i = 0; i < body.size(); i++) {
            if (body.get(i).getRef().equals(ref)) {
                return body.get(i).getSchema();
            }
        }
        return null;
    }

    public JgSchema get(SchemaRef ref) {
        JgSchema schema = tryGet(ref);
        if (schema == null) {
            throw Err.err("cannot find " + ref);
        }
        return schema;
    }
}
