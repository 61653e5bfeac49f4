/*
 * Converts a runtime schema into a JgSchema for code generation. Each type definition becomes a
 * JgType: primitives through Java hints, arrays, lists and dictionaries, structs, variants or
 * external references. Optional int, long, double and boolean fields are then redirected to boxed
 * types. The static resolve builds a one-shot resolver holding the schema, a name-to-definition
 * link table built from it, the already resolved external schemas and their class maps. External
 * references read from those, so any schema referenced this way must already be present in
 * jgschemas and classMaps. Bad hints or dictionary setups raise JavaGenException.
 */
package schema.gen.javagen.gener;

import ocean.common.Err;

import schema.gen.intf.types.JavaClass;
import schema.gen.javagen.common.JavaGenException;
import schema.gen.javagen.helpers.SchemaHelper;
import schema.gen.javagen.helpers.SchemaLinks;
import schema.gen.javagen.types.BooleanDescr;
import schema.gen.javagen.types.DictKeyDescr;
import schema.gen.javagen.types.ExternalClassType;
import schema.gen.javagen.types.JavaClassMapEntry;
import schema.gen.javagen.types.JavaClassMaps;
import schema.gen.javagen.types.JavaSimpleType;
import schema.gen.javagen.types.JavaType;
import schema.gen.javagen.types.JgDict;
import schema.gen.javagen.types.JgField;
import schema.gen.javagen.types.JgFieldArray;
import schema.gen.javagen.types.JgSchema;
import schema.gen.javagen.types.JgType;
import schema.gen.javagen.types.JgTypeDef;
import schema.gen.javagen.types.JgTypeDefMap;
import schema.gen.javagen.types.JgVariant;
import schema.gen.javagen.types.JgVariantLabel;
import schema.gen.javagen.types.JgVariantLabelArray;
import schema.gen.javagen.types.PrimitiveType;
import schema.gen.javagen.types.TemplatedType;
import schema.runtime.helpers.JavaHintsExt;
import schema.runtime.types.DictKey;
import schema.runtime.types.ExternTypeRef;
import schema.runtime.types.Field;
import schema.runtime.types.FieldArray;
import schema.runtime.types.FullType;
import schema.runtime.types.HintArray;
import schema.runtime.types.JavaSimpleTypeHint;
import schema.runtime.types.JavaTypeHint;
import schema.runtime.types.PrimitiveTypeHint;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaRef;
import schema.runtime.types.Type;
import schema.runtime.types.TypeDef;
import schema.runtime.types.TypeDefMap;
import schema.runtime.types.VariantLabel;
import schema.runtime.types.VariantLabelArray;

/**
 * Builds [[JGSchema]] tree from given [[schema.runtime.types.Schema]]
 */
public class SchemaResolver
{
    private final Schema schema;
    /**
     * Lookup from type name to its TypeDef, built once from the schema; alias resolution reads it.
     */
    private final SchemaLinks links;
    /**
     * Resolved external schemas keyed by SchemaRef; transformExternal reads the referenced
     * JgTypeDef from here.
     */
    private final JgSchemaDict jgschemas;
    /**
     * Per-schema class maps that getJavaClass scans to find the generated class of an external
     * templated type.
     */
    private final JavaClassMaps classMaps;

    // boolean values text
    private final static String TRUE  = "true";
    /**
     * getJavaType passes these to BooleanDescr for every boolean Java hint.
     */
    private final static String FALSE = "false";


    /**
     * Each call builds a fresh resolver, so no state carries over from one schema to the next.
     */
    public static JgSchema resolve(Schema schema, JgSchemaDict jgschemas, JavaClassMaps classMaps)
    {
        return new SchemaResolver(schema, jgschemas, classMaps).resolveSchema();
    }


    private SchemaResolver(Schema schema, JgSchemaDict jgschemas,
                           JavaClassMaps classMaps)
    {
        this.schema = schema;
        this.links = new SchemaLinks(schema);
        this.jgschemas = jgschemas;
        this.classMaps = classMaps;
    }

    /**
     * Unboxing runs only after the full map exists, because it looks up the type definition behind
     * each optional field in that map. The meta flag comes from schema-level hints, and the schema
     * class name is suggested from the schema name.
     */
    private JgSchema resolveSchema()
    {
        JgTypeDefMap jgMap = transform(schema.getTypeDefs());
        // Unboxes basic types in optional fields
        jgMap = UnboxTypeTransform.transform(jgMap);

        boolean genMeta = JavaHintsExt.create(schema.getHints()).isGenerateMeta();

        return JgSchema.create(JavaNamePolicy.suggestSchemaClass(schema.getName())
                                            , jgMap, schema, genMeta);
    }

    /**
     * Visits the definitions in getAll order and reassigns res with the result of each put.
     */
    private JgTypeDefMap transform(TypeDefMap typeDefs)
    {
        JgTypeDefMap res = JgTypeDefMap.create();
        TypeDef[] defs = typeDefs.getAll();
        for(int i=0; i<defs.length; ++i)
        {
            JgTypeDef jgDef = transformTypeDef(defs[i]);
            if( jgDef != null )res = res.put(jgDef);
        }

        return res;

    }

    /**
     * Resolves aliases to non-alias types
     * Can propagate hints
     *
     * @param typeRef type reference (name)
     * @return type, aliases resolved
     */
    private TypeDef resolveAliases(String typeRef)
    {
        TypeDef def = links.get(typeRef);

        // Follows the alias chain recursively down to a non-alias type. E.g. A aliases B and B
        // aliases string: the result keeps A's name, takes string's type, and orders hints as
        // string's, then B's, then A's.
        if( def.getType().isAlias() )
        {
            String nextRef = def.getType().asAlias();
            TypeDef target = resolveAliases(nextRef);
            // The target's hints come first, so the outer alias's own hints are appended after the
            // inherited ones.
            HintArray allHints = addAll(target.getHints(), def.getHints());
            return def.setType(target.getType()).setHints(allHints);
        }
        else
            return def;

    }

    /**
     * Appends each element of other to arr in order, keeping the array returned by each add.
     */
    private HintArray addAll(HintArray arr, HintArray other)
    {
        for(int i=0; i<other.size(); ++i)
        {
            arr = arr.add(other.get(i));
        }

        return arr;
    }

    /**
     * The field-derived name, if any, becomes the later class-name suggestion, while the schema
     * type name remains the key.
     */
    private JgTypeDef transformTypeDef(TypeDef def)
    {
        JgType jgType = transformType(def);
        String sugName = def.tryGetFieldName();

        return JgTypeDef.create(jgType, sugName, def.getName(), null);
    }

    private JgType transformType(TypeDef def)
    {
        Type type = def.getType();

        // Dispatches on the type kind. An alias is looked up again by this def's own name, so
        // resolveAliases can merge hints along the chain before the resolved definition is
        // transformed.
        if( type.isPrimitive() ) return transformPrimitive(def);
        if( type.isArray()) return transformArray(def, type.asArray());
        if( type.isDictExtKey())return transformDictExtKey(def, type.asDictExtKey());
        if( type.isAlias() ){ return transformType(resolveAliases(def.getName())); }
        if( type.isStruct()) return transformStruct(def, type.asStruct());
        if( type.isVariant()) return transformVariant(def, type.asVariant());
        if( type.isExtern())return transformExternal(type.asExtern());
        else throw Err.errM(type);
    }

    private JgType transformExternal(ExternTypeRef typeref)
    {
        String extTypeRef = typeref.getType();
        SchemaRef extSchemaRef = typeref.getSchemaRef();

        // Reads the resolved definition from the external schema, so that schema must be in
        // jgschemas under this SchemaRef.
        JgSchema extJgSchema = jgschemas.get(extSchemaRef);
        // JgTypeDef - with external's schema
        JgTypeDef jgTypeDef = extJgSchema.getJgTypeDefs().tryGet(extTypeRef);

        /*
         * original type will not be maintained in the external schema
         * instead - resolved one will be passed to reference it in external class gen
         */
        JgType jgtype = jgTypeDef.getType();

        // Primitive and Java types are returned as they are because they map to built-in classes.
        // An external type is rewrapped, so a chain of references keeps pointing at the class that
        // defines it.
        if( jgtype.isPrimitive() || jgtype.isJava() )
        {
            // not external type
            return jgtype;
        }
        else if( jgtype.isExternal())
        {
            // propagate deeper
            return JgType.createExternal(jgtype.asExternal());
        }
        else if( jgtype.isTemplated() ) // all other
        {
            // Templated types are generated as classes of the other schema, so the class is found
            // by that schema's type name in its class map.
            JavaClass jclass = getJavaClass(extSchemaRef, jgTypeDef.getSchemaTypeName());
            return JgType.createExternal(
                    ExternalClassType.create(jclass, extTypeRef, extSchemaRef, extJgSchema));
        }
        else throw Err.errM(jgtype);
    }

    /**
     * Takes the first class map whose SchemaRef matches, and Err.ensure requires the type name to
     * exist in it. If no map matches, the error names the unknown ref.
     */
    private JavaClass getJavaClass(SchemaRef schemaRef, String schemaTypeName)
    {
        // #TODO: optimize, replace with SchemaDict
        for(int i=0; i<classMaps.size(); ++i)
        {
            if( classMaps.get(i).getSchemaRef().eq(schemaRef) )
            {
                JavaClassMapEntry entry = classMaps.get(i).getClassMap().tryGet(schemaTypeName);
                Err.ensure(entry != null );
                return entry.getJavaClass();
            }
        }

        throw Err.err("Unknown schema ref " + schemaRef);
    }

    private JgType transformPrimitive(TypeDef def)
    {
        // A primitive needs a type hint. A Java hint yields a Java simple type with its boxing
        // flag, and binary and immRef hints yield the matching primitive. Any other hint kind
        // fails through Err.errM, and a missing hint raises JavaGenException.
        PrimitiveTypeHint hint = JavaHintsExt.create(def.getHints()).tryGetType();
        if( hint != null )
        {
            if( hint.isJava() ) return JgType.createJava(getJavaType(hint.asJava()));
            else if( hint.isBinary() ) return JgType.createPrimitive(PrimitiveType.createBinary());
            else if( hint.isImmRef() ) return JgType.createPrimitive(PrimitiveType.createImmRef());
            else throw Err.errM(hint);
        }
        else
            throw error("Primitive type must be specified with an appropriate hint");
    }

    /**
     * Maps the five supported simple types one to one and carries the hint's boxed flag. Booleans
     * also get the true/false text pair.
     */
    private JavaType getJavaType(JavaTypeHint typeHint)
    {
        JavaSimpleTypeHint simpleType = typeHint.getType();
        boolean isBoxed = typeHint.getIsBoxed();
        
        if( simpleType.isBoolean() )
            return JavaType.create(
                JavaSimpleType.createBoolean(BooleanDescr.create(TRUE, FALSE)), isBoxed);
        else if( simpleType.isInt() )
            return JavaType.create(JavaSimpleType.createInt(), isBoxed);
        else if( simpleType.isLong() )
            return JavaType.create(JavaSimpleType.createLong(), isBoxed);
        else if( simpleType.isDouble() )
            return JavaType.create(JavaSimpleType.createDouble(), isBoxed);
        else if( simpleType.isString() )
            return JavaType.create(JavaSimpleType.createString(), isBoxed);
        else throw Err.errM(simpleType);

    }

    private JgType transformArray(TypeDef def, String elemTypeRef)
    {
        JavaHintsExt hints = JavaHintsExt.create(def.getHints());

        // A dict hint takes precedence over a list hint. With neither hint, the element reference
        // becomes a plain array.
        if( hints.isDict() )
            return wrap(transformDict(def, elemTypeRef, hints.tryGetDictKey()));
        else if( hints.isList() )
            return wrap(TemplatedType.createList(elemTypeRef));
        else
            return wrap(TemplatedType.createArray(elemTypeRef));
    }

    private JgType transformDictExtKey(TypeDef def, String entryTypeRef)
    {
        // Only the entry type reference is kept; the definition's hints are not read.
        return wrap(TemplatedType.createDictExtKey(entryTypeRef));
    }

    /**
     * Finds the first field with the key's name and rejects it if it is missing or optional. Its
     * type must be a string-hinted primitive, and the descriptor keeps only the field index. E.g.
     * fields [id, name] with key name give index 1.
     */
    private DictKeyDescr getDictKeyDescr(FieldArray fields, DictKey key)
    {
        String fieldName = key.getName();
        int keyIx = -1;
        for(int i=0; i<fields.size(); ++i)
            if( fields.get(i).getName().equals(fieldName) )
            {
                keyIx = i;
                break;
            }

        if( keyIx == -1 )
            throw error("Dictionary cannot be generated - there is no field with the name "
                    + fieldName + " in the record");
        if( fields.get(keyIx).getOptional() )
            throw error("Field '" + fieldName + "' is optional - dictionary cannot be generated");

        // The field's type reference is resolved through SchemaHelper against this schema before
        // the key check.
        TypeDef typeDef = getTypeDef(fields.get(keyIx).getType());
        if( isDictKeyProper(typeDef) )
            return DictKeyDescr.create(keyIx);
        else
            throw error("Field '" + fieldName + "' must have 'string' type to be a dictionary key. ");
    }

    private TypeDef getTypeDef(String typeRef)
    {
        FullType fullType = SchemaHelper.getType(typeRef, schema);
        return fullType.getTypeDef();
    }

    /**
     * True only for a primitive definition whose hint is a Java hint of string type; the boxing
     * flag is not examined.
     */
    private boolean isDictKeyProper(TypeDef typeDef)
    {
        PrimitiveTypeHint hint = JavaHintsExt.create(typeDef.getHints()).tryGetType();
        if( typeDef.getType().isPrimitive() && hint != null && hint.isJava()
                && hint.asJava().getType().isString() )
            return true;
        else
            return false;
    }

    private TemplatedType transformDict(TypeDef def, String elemTypeRef, DictKey key)
    {
        // element type should be resolved (can be an alias)
        Type elemType = resolveAliases(elemTypeRef).getType();
        // Only records can be dictionary elements, since the key is stored as a field index. The
        // other known kinds raise JavaGenException naming the kind, and an unknown kind fails
        // through Err.errM. The stored element reference is elemTypeRef as given, not the alias
        // target.
        if( elemType.isStruct() )
            return TemplatedType.createDict(JgDict.create(
                    elemTypeRef,
                    getDictKeyDescr(elemType.asStruct(), key)));
        else if( elemType.isPrimitive() || elemType.isArray() || elemType.isAlias() ||
                elemType.isVariant() || elemType.isExtern())
            throw error("Dictionary can store only record types (" + elemType + " was given)");
        else throw Err.errM(elemType);
    }

    private JgType transformVariant(TypeDef def, VariantLabelArray labels)
    {
        // Labels are copied in order together with their optional type references, and the MM hint
        // flag is passed to JgVariant.
        boolean generateMM = JavaHintsExt.create(def.getHints()).isMM();
        JgVariantLabelArray arr = JgVariantLabelArray.EMPTY;
        for(int i=0; i<labels.size(); ++i)
            arr = arr.add(transform(labels.get(i)));

        return wrap(TemplatedType.createVariant(JgVariant.create(generateMM, arr)));
    }

    private JgVariantLabel transform(VariantLabel label)
    {
        return JgVariantLabel.create(label.getLabel(), label.tryGetType());
    }

    private JgType transformStruct(TypeDef def, FieldArray fields)
    {
        // Fields keep their order, name, type reference and optional flag, and references are not
        // resolved here. UnboxTypeTransform later rewrites the optional ones.
        JgFieldArray arr = JgFieldArray.EMPTY;
        for(int i=0; i<fields.size(); ++i)
            arr = arr.add(transform(fields.get(i)));

        return JgType.createTemplated(TemplatedType.createStruct(arr));
    }

    private JgField transform(Field field)
    {
        return JgField.create(field.getName(), field.getType(), field.getOptional(), null);
    }

    private JgType wrap(TemplatedType type)
    {
        return JgType.createTemplated(type);
    }

    /**
     * Throws instead of returning. The declared return type lets callers write throw error(...),
     * so the compiler treats each call site as ending its path.
     */
    private JavaGenException error(String msg)
    {
        throw new JavaGenException(msg);
    }
}
