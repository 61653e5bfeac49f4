/*
 * Immutable two-way tagged union returned by the parser: tag 0 holds a ParsedSchema and tag 1
 * holds SchemaMsgs errors, both kept in one Object field. The factories set the tag, the isX/asX
 * pairs test it, and asX checks the tag before casting. Label names and tag numbers are kept in
 * step across the traverser and the nested Constr. Constr builds a value by choosing a label once,
 * filling that label's sub-constructor, then calling done and dispose.
 */
package schema.gen.parser.types;

import ocean.common.Err;

import schema.gen.intf.types.SchemaFileMap;
import schema.gen.intf.types.SchemaMsgs;
import schema.gen.intf.types.ValidationMsgs;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.constructors.VariantConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.VariantTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;

public class ParsedSchemaResult extends SchemaTraverser implements ImmObject
{
    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "ParsedSchemaResult";

    private static final int TYPE_HASH = -1109973009;

    private int hash = 0;
    /**
     * Tag set only by the factories: 0 for schema, 1 for error.
     */
    private final int variant;
    private final Object value;

    private ParsedSchemaResult(int variant, Object value)
    {
        // A payload is required for both labels, so value is never null.
        SchemaException.ensure(value != null);
        this.variant = variant;
        this.value = value;
    }

    public static ParsedSchemaResult createSchema(ParsedSchema value)
    {
        return new ParsedSchemaResult(0, value);
    }

    public static ParsedSchemaResult createError(SchemaMsgs value)
    {
        return new ParsedSchemaResult(1, value);
    }

    /**
     * Shortcut that builds the ParsedSchema, with its non-null checks, and wraps it as the schema
     * label.
     */
    public static ParsedSchemaResult mkSchema(Schema schema, SchemaFileMap tokensMap, ValidationMsgs warnings)
    {
        return createSchema(ParsedSchema.create(schema, tokensMap, warnings));
    }

    public boolean isSchema()
    {
        return this.variant == 0;
    }

    /**
     * Checks the tag before the cast, so a wrong-label access fails here rather than with a
     * ClassCastException.
     */
    public ParsedSchema asSchema()
    {
        SchemaException.ensure(isSchema());
        return (ParsedSchema) value;


    }

    public boolean isError()
    {
        return this.variant == 1;
    }

    public SchemaMsgs asError()
    {
        SchemaException.ensure(isError());
        return (SchemaMsgs) value;


    }

    public void match()
    {
        if (isSchema())
            return ;
        else if (isError())
            return ;
        else
            throw Err.errM(this);
    }

    /**
     * Each accessor re-checks the tag; the unpacked payload is discarded.
     */
    public void matchUnpack()
    {
        if (isSchema())
            asSchema();
        else if (isError())
			asError();
        else
            throw Err.errM(this);
    }

    public String toString()
    {
        if (isSchema())
            return "schema(" + asSchema() + ")";
        else if (isError())
            return "error(" + asError() + ")";
        else
            throw SchemaException.err();
    }

    public boolean eq(ParsedSchemaResult obj)
    {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // Values of different labels are never equal, even if their payloads compare equal.
        return this.variant == obj.variant && (this.value == null ? obj.value == null : obj.value != null && this.value.equals(obj.value));
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof ParsedSchemaResult) && eq((ParsedSchemaResult) obj);
    }

    public int hashCode()
    {
        if (hash == 0)
        {
            // The tag term separates labels before the payload hash is mixed in: tag 0 gives 0 *
            // -79 + 1601 = 1601, and tag 1 gives 1 * -78 + 1601 = 1523.
            int h = variant * (variant - 79) + 1601;
            if (value != null)
                h ^= value.hashCode();
            else
                h ^= 3175425519L;
            // As in ParsedSchema, a mixed hash of zero is replaced by TYPE_HASH so the cache
            // sentinel stays distinct.
            hash = h != 0 ? h : TYPE_HASH;
        }
        return hash;
    }

    public boolean schemaIsVariant()
    {
        return true;
    }

    public VariantTraverser schemaVariantTrav()
    {
        return new VariantTraverser()
        {
            public SchemaTraverser tryGetValue()
            {
                if (isSchema())
                    return ParsedSchemaResult.this.asSchema();
                else if (isError())
                    return ParsedSchemaResult.this.asError();
                else
                    throw SchemaException.err();
            }

            public String getVariantName()
            {
                // These strings must match the labels in MetaSchemaIntfTypes and those accepted by
                // typedVariantConstr.
                if (isSchema())
                    return "schema";
                else if (isError())
                    return "error";
                else
                    throw SchemaException.err();
            }
        };
    }

    public static class Constr
    {

        private ParsedSchema.Constr schemaConstr = null;

        private SchemaMsgs.Constr errorConstr = null;
        /**
         * -1 until a label is chosen; afterwards it mirrors the tag, 0 or 1.
         */
        private int chosen = -1;
        private ParsedSchemaResult resultOrNull = null;

        private Constr()
        {
        }

        public UntypedConstr asUntyped()
        {
            return new VariantConstr()
            {
                // May be called only once. Example: "schema" sets chosen to 0 and returns a
                // ParsedSchema constructor, which the caller must fill and finish before calling
                // done here. An unknown label throws.
                public UntypedConstr typedVariantConstr(final String variantName)
                {
                    SchemaException.ensure(chosen == -1);
                    if (variantName.equals("schema"))
                    {
                        chosen = 0;
                        schemaConstr = ParsedSchema.constructor();
                        return schemaConstr.asUntyped();
                    }
                    else if (variantName.equals("error"))
                    {
                        chosen = 1;
                        errorConstr = SchemaMsgs.constructor();
                        return errorConstr.asUntyped();
                    }
                    else
                        throw SchemaException.err();
                }

                public void untypedVariantConstr(final String variantName)
                {
                    // Both labels carry a payload, so choosing a label without one is always
                    // rejected.
                    SchemaException.ensure(chosen == -1);
                    throw SchemaException.err();
                }

                public void done()
                {
                    // Runs once. Disposing the sub-constructor requires that constructor to have
                    // been finished first.
                    SchemaException.ensure(resultOrNull == null);

                    switch(chosen)
                    {
                        default:
                            throw SchemaException.err();
                        case 0:
                            resultOrNull = ParsedSchemaResult.createSchema(schemaConstr.dispose());
                            break;
                        case 1:
                            resultOrNull = ParsedSchemaResult.createError(errorConstr.dispose());
                            break;
                    }
                }
            };
        }

        public ParsedSchemaResult dispose()
        {
            // resultOrNull stays null until done has run.
            SchemaException.errN(resultOrNull);
            return resultOrNull;
        }
    }

    public static final Constr constructor()
    {
        return new Constr();
    }
}
