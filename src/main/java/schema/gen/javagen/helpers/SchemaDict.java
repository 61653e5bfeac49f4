/*
 * Immutable dictionary from SchemaRef to Schema, backed by a SchemaDictBody list of ref and schema
 * pairs. add returns a new dictionary and leaves this one unchanged. Lookups scan the pairs in
 * order and compare refs with equals.
 */
package schema.gen.javagen.helpers;

import ocean.common.Err;

import schema.runtime.types.Schema;
import schema.runtime.types.SchemaDictBody;
import schema.runtime.types.SchemaDictBodyElem;
import schema.runtime.types.SchemaRef;

public class SchemaDict {
    public static SchemaDict create() {
        return new SchemaDict(SchemaDictBody.EMPTY);
    }
    public static SchemaDict create(SchemaDictBody body) {
        return new SchemaDict(body);
    }
    private SchemaDict(SchemaDictBody body) {
        this.body = body;
    }

    /**
     * A ref that is already present is reported through Err.err; the check scans every pair, so
     * each add costs time linear in size.
     */
    public SchemaDict add(SchemaRef ref, Schema schema) {
        if (tryGet(ref) != null) {
            Err.err("elem already added: " + ref);
        }

        return new SchemaDict(body.add(SchemaDictBodyElem.create(ref, schema)));
    }
    /**
     * Returns the schema of the first pair whose ref is equal, or null when no pair matches.
     */
    public Schema tryGet(SchemaRef ref) {
        for (int i = 0; i < body.size(); i++) {
            if (body.get(i).getRef().equals(ref)) {
                return body.get(i).getSchema();
            }
        }

        return null;
    }
    /**
     * Same lookup as tryGet, but an absent ref is reported through Err.ensure instead of yielding
     * null.
     */
    public Schema get(SchemaRef ref) {
        Schema schema = tryGet(ref);
        Err.ensure(schema != null);

        return schema;
    }
    public int size() {
        return body.size();
    }
    public SchemaRef getRef(int i) {
        return body.get(i).getRef();
    }
    public Schema getSchema(int i) {
        return body.get(i).getSchema();
    }

    public SchemaDictBody getBody() {
        return this.body;
    }

    private final SchemaDictBody body;
}
