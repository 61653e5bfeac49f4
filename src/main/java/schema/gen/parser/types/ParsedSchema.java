/*
 * Immutable record of a parsed schema, its token map and its validation warnings. Every instance
 * has all three fields non-null: the private constructor is reached only through create and the
 * setters, and each of these checks the value it brings in. Setters return modified copies,
 * equality compares the fields pairwise, and the hash is computed lazily and cached. The traverser
 * and the nested Constr both address fields by index: schema is 0, tokensMap is 1 and warnings is
 * 2. Constr assembles an instance through the untyped constructor protocol, fields in that order,
 * then done, then dispose.
 */
package schema.gen.parser.types;

import schema.gen.intf.types.SchemaFileMap;
import schema.gen.intf.types.ValidationMsgs;
import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;

public class ParsedSchema extends SchemaTraverser implements ImmObject
{
    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "ParsedSchema";

    /**
     * Seed for hashCode, and the value stored when the mixed hash comes out as zero.
     */
    private static final int TYPE_HASH = 1856610610;

    /**
     * Zero means "not yet computed", so hashCode never stores zero.
     */
    private int hash = 0;
    private final Schema schema;

    private final SchemaFileMap tokensMap;

    private final ValidationMsgs warnings;

    private ParsedSchema(Schema schema, SchemaFileMap tokensMap, ValidationMsgs warnings)
    {
        this.schema = schema;
        this.tokensMap = tokensMap;
        this.warnings = warnings;
    }

    public static ParsedSchema create(Schema schema, SchemaFileMap tokensMap, ValidationMsgs warnings)
    {
        SchemaException.ensure(schema != null);
        SchemaException.ensure(tokensMap != null);
        SchemaException.ensure(warnings != null);
        
        return new ParsedSchema(schema, tokensMap, warnings);
    }

    public Schema getSchema()
    {
        return schema;
    }

    public SchemaFileMap getTokensMap()
    {
        return tokensMap;
    }

    public ValidationMsgs getWarnings()
    {
        return warnings;
    }

    /**
     * Returns a new instance; the receiver is left unchanged, as with every setter here.
     */
    public ParsedSchema setSchema(Schema schema)
    {
        SchemaException.ensure(schema != null);
        return new ParsedSchema(schema, tokensMap, warnings);    
    }
    
    public ParsedSchema setTokensMap(SchemaFileMap tokensMap)
    {
        SchemaException.ensure(tokensMap != null);
        return new ParsedSchema(schema, tokensMap, warnings);    
    }
    
    public ParsedSchema setWarnings(ValidationMsgs warnings)
    {
        SchemaException.ensure(warnings != null);
        return new ParsedSchema(schema, tokensMap, warnings);    
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof ParsedSchema) && eq((ParsedSchema)obj);
    }

    public boolean eq(ParsedSchema obj)
    {
        if (obj == null)
            return false;

        if (this == obj) 
            return true;

        // Short-circuits in field order, so later fields are not compared once one differs.
        return eqSchema(this, obj) && eqTokensMap(this, obj) && eqWarnings(this, obj);
    }

    private static boolean eqSchema(ParsedSchema o1, ParsedSchema o2)
    {
        Schema f1 = o1.getSchema();
        Schema f2 = o2.getSchema();

        return f1 == null ? f2 == null : (f2 != null && f1.eq(f2));
    }


    private static boolean eqTokensMap(ParsedSchema o1, ParsedSchema o2)
    {
        SchemaFileMap f1 = o1.getTokensMap();
        SchemaFileMap f2 = o2.getTokensMap();

        return f1 == null ? f2 == null : (f2 != null && f1.eq(f2));
    }


    private static boolean eqWarnings(ParsedSchema o1, ParsedSchema o2)
    {
        ValidationMsgs f1 = o1.getWarnings();
        ValidationMsgs f2 = o2.getWarnings();

        return f1 == null ? f2 == null : (f2 != null && f1.eq(f2));
    }

    public String toString() 
    {
        StringBuffer out = new StringBuffer();

        out.append("{");

        out.append("schema="); out.append(getSchema()); out.append(", ");
        out.append("tokensMap="); out.append(getTokensMap()); out.append(", ");
        out.append("warnings="); out.append(getWarnings());
        out.append("}");

        return out.toString();
    }


    /**
     * XORs each field's hash, offset by a per-field constant, into TYPE_HASH. If the mix happens
     * to be 0, the stored hash becomes 1856610610, which keeps the zero cache sentinel from
     * recomputing forever.
     */
    public int hashCode()
    {
        if (hash == 0)
        {
            int h = TYPE_HASH;

            h ^= schema.hashCode() + 2062515953;
            h ^= tokensMap.hashCode() + 906100242;
            h ^= warnings.hashCode() + -1001293401;

            hash = h != 0 ? h : TYPE_HASH;
        }

        return hash;
    }

    public boolean schemaIsStruct()
    {
        return true;
    }

    public StructTraverser schemaStructTrav()
    {
        return new StructTraverser()
        {
            // Indices follow the same order Constr uses.
            public SchemaTraverser tryGetField(int fieldIndex)
            {
                switch(fieldIndex)
                {
                    case 0:
                        return ParsedSchema.this.getSchema(); 
                    case 1:
                        return ParsedSchema.this.getTokensMap(); 
                    case 2:
                        return ParsedSchema.this.getWarnings(); 
                    default:
                        throw SchemaException.err();
                }
            }

            public boolean isDefault(int fieldIndex)
            {
                // No field has a default value, so every index reports false.
                return false;
            }
        };
    }


    /**
     * Expected use is nextFieldConstr exactly three times, filling each returned sub-constructor
     * before the next call, then done on the untyped view, then dispose.
     */
    public static class Constr 
    {
        /**
         * Counts fields started so far; the field whose sub-constructor is still open is next - 1.
         */
        private int next = 0;
        private boolean isDone = false;

        private Schema.Constr schemaConstrOrNull = null;

        private SchemaFileMap.Constr tokensMapConstrOrNull = null;

        private ValidationMsgs.Constr warningsConstrOrNull = null;

        /**
         * Finished field values; each is set only when its sub-constructor is disposed.
         */
        private Schema schemaVal;

        private SchemaFileMap tokensMapVal;

        private ValidationMsgs warningsVal;

        private Constr()
        {
        }

        public UntypedConstr asUntyped()
        {
            return new StructConstr()
            {
                // Finishes the sub-constructor opened by the previous call and stores its result.
                // Trace: the first nextFieldConstr sees next - 1 == -1 and does nothing, then
                // opens Schema with next becoming 1. The second stores schemaVal and opens
                // tokensMap. The third stores tokensMapVal and opens warnings. done then stores
                // warningsVal.
                private void disposePrevious()
                {
                    switch(next - 1)
                    {
                        default:
                            throw SchemaException.err();
                        case 0:
                            SchemaException.errN(schemaConstrOrNull);
                            schemaVal = schemaConstrOrNull.dispose(); 
                            schemaConstrOrNull = null;
                            break;
                        case 1:
                            SchemaException.errN(tokensMapConstrOrNull);
                            tokensMapVal = tokensMapConstrOrNull.dispose(); 
                            tokensMapConstrOrNull = null;
                            break;
                        case 2:
                            SchemaException.errN(warningsConstrOrNull);
                            warningsVal = warningsConstrOrNull.dispose(); 
                            warningsConstrOrNull = null;
                            break;
                        case -1:
                            break;
                    }
                }

                public UntypedConstr nextFieldConstr()
                {
                    disposePrevious();

                    switch(next++)
                    {
                        default:
                            throw SchemaException.err();
                        case 0:
                            schemaConstrOrNull = Schema.constructor();
                            return schemaConstrOrNull.asUntyped();

                        case 1:
                            tokensMapConstrOrNull = SchemaFileMap.constructor();
                            return tokensMapConstrOrNull.asUntyped();

                        case 2:
                            warningsConstrOrNull = ValidationMsgs.constructor();
                            return warningsConstrOrNull.asUntyped();

                    }
                }

                // The struct has no optional fields, so every skip ends in the default branch and
                // throws, after disposing the previous field and advancing next.
                public void skipNextOptField()
                {
                    disposePrevious();

                    switch(next++)
                    {
                        default:
                            throw SchemaException.err();
                    }
                }

                public void skipNextDefField()
                {
                    // No field has a default, so skipping a defaulted field is always an error.
                    throw SchemaException.err();
                }

                public void done()
                {
                    // done may run once, and only after all three fields have been started.
                    SchemaException.ensure(!isDone);
                    SchemaException.ensure(next == 3);

                    disposePrevious();

                    isDone = true;
                }
            };
        }

        public ParsedSchema dispose() 
        {
            // Needs done to have stored every field; create then re-checks each one for null.
            SchemaException.ensure(isDone);

            return ParsedSchema.create(
                 schemaVal,

                 tokensMapVal,

                 warningsVal);
        }
    }

    public static final Constr constructor()
    {
        return new Constr();
    }
}
