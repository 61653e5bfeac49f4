/*
 * Defines, as one constant, the schema that describes schemas: type definitions named Schema,
 * TypeDef, Type, Field, VariantLabel, Hint and their arrays, built with the same factories that
 * classes such as Schema and PrimitiveTypeHint expose. Each entry is a TypeDef whose Type is a
 * struct, array, variant, alias or primitive, so the result is an ordinary Schema value that can
 * be traversed like any other. The entries line up with the Java classes: Schema's entry lists
 * Name, TypeDefs and Hints in the order Schema.Constr expects them, and PrimitiveTypeHint's entry
 * lists java, binary and immRef in the order of that class's label indices.
 */
package schema.runtime.types;

// The bootstrapping schema
public class MetaSchemaMetaSchema {
    
    /**
     * Argument order follows the meta-types declared here. Field.create takes name, type
     * reference, optional flag and hints, just as the Field entry lists Name, Type, Optional and
     * Hints. VariantLabel.create takes label, type reference and hints, and a null type means the
     * label carries no value, as for binary and immRef. TypeDef.create ends with the FieldName
     * value, which is null throughout because that field is optional. Primitives such as jint and
     * string get their Java mapping only through a type hint; for example, jboolean maps to an
     * unboxed boolean. TypeDefMap carries a dictionary hint keyed by name, and the whole schema
     * carries the generateMeta hint.
     */
    public static final Schema SCHEMA = Schema.create(
    "MetaSchema",
    TypeDefMap.EMPTY
        .put(TypeDef.create("DictKey", Type.createStruct(FieldArray.EMPTY.add(Field.create("name", "string", false, HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("ExternTypeRef", Type.createStruct(FieldArray.EMPTY.add(Field.create("SchemaRef", "SchemaRef", false, HintArray.EMPTY)).add(Field.create("schema", "Schema", true, HintArray.EMPTY)).add(Field.create("Type", "TypeRef", false, HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("Field", Type.createStruct(FieldArray.EMPTY.add(Field.create("Name", "string", false, HintArray.EMPTY)).add(Field.create("Type", "TypeRef", false, HintArray.EMPTY)).add(Field.create("Optional", "jboolean", false, HintArray.EMPTY)).add(Field.create("Hints", "HintArray", false, HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("FieldArray", Type.createArray("Field"), HintArray.EMPTY, null))
        .put(TypeDef.create("FullType", Type.createStruct(FieldArray.EMPTY.add(Field.create("schema", "Schema", false, HintArray.EMPTY)).add(Field.create("typeDef", "TypeDef", false, HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("Hint", Type.createVariant(VariantLabelArray.EMPTY.add(VariantLabel.create("java", "JavaHint", HintArray.EMPTY)).add(VariantLabel.create("xml", "XmlHint", HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("HintArray", Type.createArray("Hint"), HintArray.EMPTY, null))
        .put(TypeDef.create("JavaHint", Type.createVariant(VariantLabelArray.EMPTY.add(VariantLabel.create("type", "PrimitiveTypeHint", HintArray.EMPTY)).add(VariantLabel.create("modelManipulator", null, HintArray.EMPTY)).add(VariantLabel.create("dictionary", "DictKey", HintArray.EMPTY)).add(VariantLabel.create("list", null, HintArray.EMPTY)).add(VariantLabel.create("generateMeta", null, HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("JavaHints", Type.createArray("JavaHint"), HintArray.EMPTY, null))
        .put(TypeDef.create("JavaSimpleTypeHint", Type.createVariant(VariantLabelArray.EMPTY.add(VariantLabel.create("int", null, HintArray.EMPTY)).add(VariantLabel.create("long", null, HintArray.EMPTY)).add(VariantLabel.create("double", null, HintArray.EMPTY)).add(VariantLabel.create("boolean", null, HintArray.EMPTY)).add(VariantLabel.create("string", null, HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("JavaTypeHint", Type.createStruct(FieldArray.EMPTY.add(Field.create("type", "JavaSimpleTypeHint", false, HintArray.EMPTY)).add(Field.create("isBoxed", "jboolean", false, HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("PrimitiveTypeHint", Type.createVariant(VariantLabelArray.EMPTY.add(VariantLabel.create("java", "JavaTypeHint", HintArray.EMPTY)).add(VariantLabel.create("binary", null, HintArray.EMPTY)).add(VariantLabel.create("immRef", null, HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("Schema", Type.createStruct(FieldArray.EMPTY.add(Field.create("Name", "string", false, HintArray.EMPTY)).add(Field.create("TypeDefs", "TypeDefMap", false, HintArray.EMPTY)).add(Field.create("Hints", "HintArray", false, HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("SchemaDictBody", Type.createArray("SchemaDictBodyElem"), HintArray.EMPTY, null))
        .put(TypeDef.create("SchemaDictBodyElem", Type.createStruct(FieldArray.EMPTY.add(Field.create("Ref", "SchemaRef", false, HintArray.EMPTY)).add(Field.create("Schema", "Schema", false, HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("SchemaFieldValue", Type.createStruct(FieldArray.EMPTY.add(Field.create("name", "string", false, HintArray.EMPTY)).add(Field.create("value", "SchemaValue", false, HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("SchemaRef", Type.createArray("string"), HintArray.EMPTY, null))
        .put(TypeDef.create("SchemaStructValue", Type.createArray("SchemaFieldValue"), HintArray.EMPTY, null))
        .put(TypeDef.create("SchemaValue", Type.createVariant(VariantLabelArray.EMPTY.add(VariantLabel.create("simple", "string", HintArray.EMPTY)).add(VariantLabel.create("array", "SchemaValues", HintArray.EMPTY)).add(VariantLabel.create("struct", "SchemaStructValue", HintArray.EMPTY)).add(VariantLabel.create("variant", "SchemaVariantValue", HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("SchemaValues", Type.createArray("SchemaValue"), HintArray.EMPTY, null))
        .put(TypeDef.create("SchemaVariantValue", Type.createStruct(FieldArray.EMPTY.add(Field.create("name", "string", false, HintArray.EMPTY)).add(Field.create("value", "SchemaValue", true, HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("Type", Type.createVariant(VariantLabelArray.EMPTY.add(VariantLabel.create("primitive", null, HintArray.EMPTY)).add(VariantLabel.create("array", "TypeRef", HintArray.EMPTY)).add(VariantLabel.create("alias", "string", HintArray.EMPTY)).add(VariantLabel.create("struct", "FieldArray", HintArray.EMPTY)).add(VariantLabel.create("variant", "VariantLabelArray", HintArray.EMPTY)).add(VariantLabel.create("extern", "ExternTypeRef", HintArray.EMPTY)).add(VariantLabel.create("dictExtKey", "TypeRef", HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("TypeDef", Type.createStruct(FieldArray.EMPTY.add(Field.create("name", "string", false, HintArray.EMPTY)).add(Field.create("Type", "Type", false, HintArray.EMPTY)).add(Field.create("Hints", "HintArray", false, HintArray.EMPTY)).add(Field.create("FieldName", "string", true, HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("TypeDefMap", Type.createArray("TypeDef"), HintArray.EMPTY.add(Hint.createJava(JavaHint.createDictionary(DictKey.create("name")))), null))
        .put(TypeDef.create("TypeRef", Type.createAlias("string"), HintArray.EMPTY, null))
        .put(TypeDef.create("VariantLabel", Type.createStruct(FieldArray.EMPTY.add(Field.create("Label", "string", false, HintArray.EMPTY)).add(Field.create("Type", "TypeRef", true, HintArray.EMPTY)).add(Field.create("Hints", "HintArray", false, HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("VariantLabelArray", Type.createArray("VariantLabel"), HintArray.EMPTY, null))
        .put(TypeDef.create("XmlHint", Type.createVariant(VariantLabelArray.EMPTY.add(VariantLabel.create("conversion", "string", HintArray.EMPTY)).add(VariantLabel.create("rename", "string", HintArray.EMPTY)).add(VariantLabel.create("noInline", null, HintArray.EMPTY)).add(VariantLabel.create("inline", null, HintArray.EMPTY)).add(VariantLabel.create("noAttr", null, HintArray.EMPTY)).add(VariantLabel.create("defaultValue", "SchemaValue", HintArray.EMPTY)).add(VariantLabel.create("defaultTypeValue", null, HintArray.EMPTY))), HintArray.EMPTY, null))
        .put(TypeDef.create("XmlHints", Type.createArray("XmlHint"), HintArray.EMPTY, null))
        .put(TypeDef.create("jboolean", Type.createPrimitive(), HintArray.EMPTY.add(Hint.createJava(JavaHint.createType(PrimitiveTypeHint.createJava(JavaTypeHint.create(JavaSimpleTypeHint.createBoolean(), false))))), null))
        .put(TypeDef.create("jdouble", Type.createPrimitive(), HintArray.EMPTY.add(Hint.createJava(JavaHint.createType(PrimitiveTypeHint.createJava(JavaTypeHint.create(JavaSimpleTypeHint.createDouble(), false))))), null))
        .put(TypeDef.create("jint", Type.createPrimitive(), HintArray.EMPTY.add(Hint.createJava(JavaHint.createType(PrimitiveTypeHint.createJava(JavaTypeHint.create(JavaSimpleTypeHint.createInt(), false))))), null))
        .put(TypeDef.create("jlong", Type.createPrimitive(), HintArray.EMPTY.add(Hint.createJava(JavaHint.createType(PrimitiveTypeHint.createJava(JavaTypeHint.create(JavaSimpleTypeHint.createLong(), false))))), null))
        .put(TypeDef.create("string", Type.createPrimitive(), HintArray.EMPTY.add(Hint.createJava(JavaHint.createType(PrimitiveTypeHint.createJava(JavaTypeHint.create(JavaSimpleTypeHint.createString(), false))))), null)),
    HintArray.EMPTY.add(Hint.createJava(JavaHint.createGenerateMeta()))
    );
}
