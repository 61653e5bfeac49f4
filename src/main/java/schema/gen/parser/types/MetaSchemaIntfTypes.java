/*
 * Static metaschema named "IntfTypes" that describes the parser's result types for the schema
 * runtime. ParsedSchema is a struct of three extern-typed fields. ParsedSchemaResult and
 * SchemaResult are two-label variants, schema or error. int and string are primitives mapped to
 * Java types through hints. ParsedSchema and ParsedSchemaResult point their SCHEMA constants at
 * this object, and their TYPE_NAME strings match the type names defined here.
 */
package schema.gen.parser.types;

import schema.runtime.types.ExternTypeRef;
import schema.runtime.types.Field;
import schema.runtime.types.FieldArray;
import schema.runtime.types.Hint;
import schema.runtime.types.HintArray;
import schema.runtime.types.JavaHint;
import schema.runtime.types.JavaSimpleTypeHint;
import schema.runtime.types.JavaTypeHint;
import schema.runtime.types.MetaSchemaMetaSchema;
import schema.runtime.types.PrimitiveTypeHint;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaRef;
import schema.runtime.types.Type;
import schema.runtime.types.TypeDef;
import schema.runtime.types.TypeDefMap;
import schema.runtime.types.VariantLabel;
import schema.runtime.types.VariantLabelArray;

/**
 * The externs that reference schema.gen.intf.types.MetaSchemaIntfTypes are written fully qualified
 * because that class shares this class's simple name, and the unqualified name would resolve here.
 */
public class MetaSchemaIntfTypes
{
    /**
     * The dotted ".aTypeN" entries are the extern types that the named types refer to by name.
     * ".aType3", ".aType4" and ".aType5" carry as their last argument the same name as the
     * ParsedSchema field that uses them. ParsedSchemaResult's error label and SchemaResult's error
     * label both use SchemaMsgs externs (".aType6" and ".aType2"). SchemaResult's schema label
     * uses ".aType1", the runtime Schema type. The whole schema carries a Java generate-meta hint.
     */
    public static final Schema SCHEMA = Schema.create("IntfTypes",
            TypeDefMap.EMPTY.put(TypeDef.create(".aType1",
            Type.createExtern(
                    ExternTypeRef.create(SchemaRef.EMPTY.add("schema").add("runtime").add("types"), MetaSchemaMetaSchema.SCHEMA, "Schema")), 
            HintArray.EMPTY, null)).put(TypeDef.create(".aType2",
            Type.createExtern(
                    ExternTypeRef.create(SchemaRef.EMPTY.add("schema").add("gen").add("intf").add("types"), schema.gen.intf.types.MetaSchemaIntfTypes.SCHEMA, "SchemaMsgs")), 
            HintArray.EMPTY, null)).put(TypeDef.create(".aType3",
            Type.createExtern(
                    ExternTypeRef.create(SchemaRef.EMPTY.add("schema").add("runtime").add("types"), MetaSchemaMetaSchema.SCHEMA, "Schema")), 
            HintArray.EMPTY, "schema")).put(TypeDef.create(".aType4",
            Type.createExtern(
                    ExternTypeRef.create(SchemaRef.EMPTY.add("schema").add("gen").add("intf").add("types"), schema.gen.intf.types.MetaSchemaIntfTypes.SCHEMA, "SchemaFileMap")), 
            HintArray.EMPTY, "tokensMap")).put(TypeDef.create(".aType5",
            Type.createExtern(
                    ExternTypeRef.create(SchemaRef.EMPTY.add("schema").add("gen").add("intf").add("types"), schema.gen.intf.types.MetaSchemaIntfTypes.SCHEMA, "ValidationMsgs")), 
            HintArray.EMPTY, "warnings")).put(TypeDef.create(".aType6",
            Type.createExtern(
                    ExternTypeRef.create(SchemaRef.EMPTY.add("schema").add("gen").add("intf").add("types"), schema.gen.intf.types.MetaSchemaIntfTypes.SCHEMA, "SchemaMsgs")), 
            HintArray.EMPTY, null)).put(TypeDef.create("ParsedSchema",
            Type.createStruct(FieldArray.EMPTY.add(Field.create("schema", ".aType3", false, HintArray.EMPTY)).add(Field.create("tokensMap", ".aType4", false, HintArray.EMPTY)).add(Field.create("warnings", ".aType5", false, HintArray.EMPTY))), 
            HintArray.EMPTY, null)).put(TypeDef.create("ParsedSchemaResult",
            Type.createVariant(
                    VariantLabelArray.EMPTY.add(VariantLabel.create("schema", "ParsedSchema", HintArray.EMPTY)).add(VariantLabel.create("error", ".aType6", HintArray.EMPTY))), 
            HintArray.EMPTY, null)).put(TypeDef.create("SchemaResult",
            Type.createVariant(
                    VariantLabelArray.EMPTY.add(VariantLabel.create("schema", ".aType1", HintArray.EMPTY)).add(VariantLabel.create("error", ".aType2", HintArray.EMPTY))), 
            HintArray.EMPTY, null)).put(TypeDef.create("int",
            Type.createPrimitive(),
            HintArray.EMPTY.add(Hint.createJava(JavaHint.createType(PrimitiveTypeHint.createJava(JavaTypeHint.create(JavaSimpleTypeHint.createInt(), false))))), null)).put(TypeDef.create("string",
            Type.createPrimitive(),
            HintArray.EMPTY.add(Hint.createJava(JavaHint.createType(PrimitiveTypeHint.createJava(JavaTypeHint.create(JavaSimpleTypeHint.createString(), false))))), null)),
                    HintArray.EMPTY.add(Hint.createJava(JavaHint.createGenerateMeta())));
}
