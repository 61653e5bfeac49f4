/*
 * Rewrites optional struct fields whose type is a Java int, long, double or boolean so that they
 * reference boxed variants. Four boxed definitions named .Int, .Long, .Double and .Boolean are
 * first added to the result map. Then every templated definition is rebuilt: structs get their
 * optional fields redirected, and the other listed kinds are put back unchanged. Field types are
 * always looked up in the input map, never in the result.
 */
package schema.gen.javagen.gener;

import ocean.common.Err;

import schema.gen.javagen.types.JavaSimpleType;
import schema.gen.javagen.types.JgField;
import schema.gen.javagen.types.JgFieldArray;
import schema.gen.javagen.types.JgType;
import schema.gen.javagen.types.JgTypeDef;
import schema.gen.javagen.types.JgTypeDefMap;
import schema.gen.javagen.types.TemplatedType;

public class UnboxTypeTransform
{
    private JgTypeDefMap jgMap;
    /**
     * Starts as the input map and collects the boxed definitions and the rebuilt definitions.
     */
    private JgTypeDefMap resultMap;

    public static JgTypeDefMap transform(JgTypeDefMap jgMap)
    {
        return new UnboxTypeTransform(jgMap).doTransform();
    }

    private UnboxTypeTransform(JgTypeDefMap jgMap)
    {
        this.jgMap = jgMap;
    }

    private JgTypeDef getTypeDef(String ref)
    {
        return jgMap.tryGet(ref);
    }

    private JgTypeDefMap doTransform()
    {
        resultMap = jgMap;

        resultMap = putUnboxedTypes(resultMap);

        // Iterates only the input definitions, so the added boxed entries are never transformed
        // themselves.
        JgTypeDef[] defs = jgMap.getAll();
        for(int i=0; i<defs.length; ++i)
        {
            JgTypeDef typeDef = defs[i];

            JgType type = typeDef.getType();

            if( type.isTemplated() )
            {
                TemplatedType ttype = transform(type.asTemplated());

                if( ttype != null )
                    resultMap = resultMap.put(typeDef.setType(JgType.createTemplated(ttype)));
                // #NOTE ttype != null-> unboxing was done
            }
        }
        
        return resultMap;
    }

    /**
     * Put unboxed types into schema type dictionary
     * @param map
     * @return map passed as an arg with added unboxed types
     */
    private JgTypeDefMap putUnboxedTypes(JgTypeDefMap map)
    {
        JgType boxedInt = JgType.mkJava(JavaSimpleType.createInt(), true);
        map = putType(map, ".Int", boxedInt);

        JgType boxedLong = JgType.mkJava(JavaSimpleType.createLong(), true);
        map = putType(map, ".Long", boxedLong);

        JgType boxedDouble = JgType.mkJava(JavaSimpleType.createDouble(), true);
        map = putType(map, ".Double", boxedDouble);

        // Uses the same true/false text pair as SchemaResolver's boolean types.
        JgType boxedBool = JgType.mkJava(JavaSimpleType.mkBoolean("true", "false"), true);
        map = putType(map, ".Boolean", boxedBool);

        return map;
    }

    private JgTypeDefMap putType(JgTypeDefMap map, String name, JgType type)
    {
        return map.put(JgTypeDef.create(type, null, name, null));
    }

    /**
     *
     * @param type
     * @return null if unboxing is not done
     */
    private TemplatedType transform(TemplatedType type)
    {
        // Returns null for templated kinds not listed here, which leaves that definition as it is
        // in the result map.
        if( type.isStruct() )
            return TemplatedType.createStruct(transform(type.asStruct()));
        else if( type.isArray() ) return type;
        else if( type.isDictExtKey() ) return type;
        else if( type.isList() ) return type;
        else if( type.isDict() ) return type;
        else if( type.isVariant() ) return type;
        else return null;
    }



    private JgFieldArray transform(JgFieldArray fields)
    {
        JgFieldArray arr = JgFieldArray.EMPTY;
        for(int i=0; i<fields.size(); ++i)
            arr = arr.add(transform(fields.get(i)));

        return arr;
    }

    private JgField transform(JgField field)
    {
        // Only optional fields are redirected; required fields keep their unboxed Java type.
        if( field.getOptional() )
        {
            return field.setType(transform(field.getType()));
        }
        else
        {
            return field;
        }
    }

    private String transform(String typeRef)
    {
        // E.g. an optional field referencing a definition of Java int type now references .Int.
        // Strings and non-Java types keep their original reference.
        JgType type = getTypeDef(typeRef).getType();
        if( type.isJava() )
        {
            JavaSimpleType jtype = type.asJava().getType();
            if( jtype.isDouble() ) return ".Double";
            else if( jtype.isInt() ) return ".Int";
            else if( jtype.isLong() ) return ".Long";
            else if( jtype.isBoolean() ) return ".Boolean";
            else if( jtype.isString() ) return typeRef;// #NOTE: no unboxing for strings
            else throw Err.err();// alternatives are processed - so, cannot happen
        }
        else // no-unboxing for all other types
            return typeRef;
    }

}
