/*
 * Converts a runtime Schema into a JValue tree that describes Java code rebuilding the same
 * schema, while recording each Java class the tree uses. build creates a fresh builder, runs
 * buildSchema and hands the value plus the collected classes to JValueWithClasses. Each transform
 * method mirrors one runtime type: tagged kinds become variants tagged by the matching name
 * overload with an optional payload, lists become arrays, and records become structs whose values
 * are added in a fixed positional order. Strings pass through wrap with the flag true, while
 * booleans, class references and the null literal use false.
 */
package schema.gen.javagen.gener;

import ocean.common.Err;

import schema.gen.intf.types.JavaClass;
import schema.gen.javagen.types.JValue;
import schema.gen.javagen.types.JValueStruct;
import schema.gen.javagen.types.JValueWithClasses;
import schema.gen.javagen.types.JValues;
import schema.gen.javagen.types.JavaClasses;
import schema.runtime.types.DictKey;
import schema.runtime.types.ExternTypeRef;
import schema.runtime.types.FieldArray;
import schema.runtime.types.Hint;
import schema.runtime.types.HintArray;
import schema.runtime.types.JavaHint;
import schema.runtime.types.JavaSimpleTypeHint;
import schema.runtime.types.JavaTypeHint;
import schema.runtime.types.PrimitiveTypeHint;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaFieldValue;
import schema.runtime.types.SchemaRef;
import schema.runtime.types.SchemaStructValue;
import schema.runtime.types.SchemaValue;
import schema.runtime.types.SchemaValues;
import schema.runtime.types.SchemaVariantValue;
import schema.runtime.types.Type;
import schema.runtime.types.TypeDef;
import schema.runtime.types.TypeDefMap;
import schema.runtime.types.VariantLabelArray;
import schema.runtime.types.XmlHint;

public class SchemaClassBuilder {

	/**
	 * Appended as the last segment of the reference that getSchema builds to an external schema's
	 * generated class.
	 */
	private static final String SCHEMA_CONST = "SCHEMA";

	/*  ============================================================================================
		ctor
		============================================================================================ */
	public static JValueWithClasses build(Schema schema) {
		// A new builder per call, because the classes field accumulates across a single build.
		SchemaClassBuilder builder = new SchemaClassBuilder();
		// Java evaluates arguments left to right, so buildSchema has filled classes through imp
		// before builder.classes is read.
		return JValueWithClasses.create(builder.buildSchema(schema), builder.classes);		
	}
	
	/*  ============================================================================================
		int
		============================================================================================ */
	
	private JValue buildSchema(Schema schema)  {
		// Positional order of the Schema struct: name, type definitions, then hints.
		JValues flds = JValues.EMPTY;
		flds = flds.add(wrap(schema.getName()));	// String name
		flds = flds.add(transformTypeDefs(schema.getTypeDefs())); // TypeDefMap 
		flds = flds.add(transformHints(schema.getHints()));
		return JValue.mkStruct(imp(Classes.SCHEMA), flds);
	}

	private JValue transformTypeDefs(TypeDefMap map) {
		TypeDef[] entries = map.getAll();
		JValues elems = JValues.EMPTY;
		for(int i=0;i<entries.length;i++) elems = elems.add(transformTypeDef(entries[i]));
		// Only the type definition map passes true as the third argument; every other array here
		// passes false.
		return JValue.mkArray(imp(Classes.TYPE_DEF_MAP), elems, true);
	}
	
	private JValue transformTypeDef(TypeDef def) {
		JValues flds = JValues.EMPTY;
		flds = flds.add(wrap(def.getName()));
		flds = flds.add(transformType(def.getType()));
		flds = flds.add(transformHints(def.getHints()));		
		// The field name is optional, so an absent one is emitted as the null literal through
		// optString.
		flds = flds.add(optString(def.tryGetFieldName())); /* fname */
		return JValue.mkStruct(imp(Classes.TYPE_DEF), flds);
	}
	
	private JValue transformType(Type type) {
		JValue value = null;
		     // Primitive types carry no payload, so their variant gets a null value; array,
		     // dict-key and alias types pass their single value through wrap, and structs,
		     // variants and externs recurse.
		     if(type.isPrimitive())	value = null; 
		else if(type.isArray()) value=wrap(type.asArray());
		else if(type.isDictExtKey()) value=wrap(type.asDictExtKey());
		else if(type.isAlias()) value=wrap(type.asAlias());
		else if(type.isStruct()) value = transformStruct(type.asStruct());
		else if(type.isVariant()) value = transformVariant(type.asVariant());
		else if(type.isExtern()) value = transformExtern(type.asExtern());
		else throw Err.errM(type);
		// The tag comes from name(Type), which must cover the same kinds as the chain above or a
		// valid type fails there.
		return JValue.mkVariant(imp(Classes.TYPE), name(type), value);
	}
	
	private JValue transformExtern(ExternTypeRef ref) {
		SchemaRef strRef = ref.getSchemaRef();
		JValues strRefElems = JValues.EMPTY;
		// Each part of the schema ref becomes a wrapped string, e.g. a ref with two parts yields
		// an array of two elements.
		for(int i=0;i<strRef.size();i++) strRefElems = strRefElems.add(wrap(strRef.get(i)));
		JValue schemaRef = JValue.mkArray(imp(Classes.SCHEMA_REF), strRefElems, false);
		// ExternTypeRef struct order: schema ref array, reference to the external schema's
		// constant, type name.
		return JValue.mkStruct(imp(Classes.EXTERN_TYPE_REF), JValues.EMPTY.add(schemaRef).add(getSchema(ref)).add(wrap(ref.getType())));		
	}

	private static JValue getSchema(ExternTypeRef ref) {
		// Qualified name built from the package derived from the schema ref and the suggested
		// schema class name; tryGetSchema must return non-null here, since its name is read
		// directly.
		String cls = JavaGenUtils.getPackageName(ref.getSchemaRef()) +"."+JavaNamePolicy.suggestSchemaClass(ref.tryGetSchema().getName());
		cls += "."+SCHEMA_CONST;
		// The flag is false, as in wrapNull, so the name is written as a reference rather than as
		// a string literal.
		return JValue.mkSimple(cls, false);
	}

	private JValue transformVariant(VariantLabelArray array) {
		JValues elems = JValues.EMPTY;
		for(int i=0;i<array.size();i++) {
			// Each label becomes a struct of label, optional type name (null literal when absent)
			// and hints, in that order.
			JValueStruct labelStruct = JValueStruct.create(imp(Classes.VARIANT_LABEL), 
					JValues.EMPTY.add(wrap(array.get(i).getLabel()))
					.add(optString(array.get(i).tryGetType()))
					.add(transformHints(array.get(i).getHints()))
					);
			 elems = elems.add(JValue.createStruct(labelStruct));
		}
		return JValue.mkArray(imp(Classes.VARIANT_LABEL_ARRAY), elems, false);
	}

	private JValue transformStruct(FieldArray array) {
		JValues elems = JValues.EMPTY;
		for(int i=0;i<array.size();i++) {
			// Each field struct holds name, type name, optional flag as a boolean literal and
			// hints, in that order.
			JValueStruct fieldStruct = 
					JValueStruct.create(imp(Classes.FIELD), 
							JValues.EMPTY.add(wrap(array.get(i).getName()))
							.add(wrap(array.get(i).getType()))
							.add(wrap(array.get(i).getOptional()))
							.add(transformHints(array.get(i).getHints()))
					);
			elems = elems.add(JValue.createStruct(fieldStruct));
		}
		return JValue.mkArray(imp(Classes.FIELD_ARRAY), elems, false);
	}
		
	private JValue transformHints(HintArray array) {
		JValues elems = JValues.EMPTY;		
		for(int i=0;i<array.size();i++) elems = elems.add(transformHint(array.get(i)));
		return JValue.mkArray(imp(Classes.HINT_ARRAY), elems, false);
	}
	
	private JValue transformHint(Hint hint) {
		// Only Java and XML hints are accepted; any other kind throws.
		if(hint.isJava()) return JValue.mkVariant(imp(Classes.HINT), name(hint), transformJavaHint(hint.asJava()));
		if(hint.isXml()) return JValue.mkVariant(imp(Classes.HINT), name(hint), transformXmlHint(hint.asXml()));
		throw Err.errM(hint);
	}

	/*  ============================================================================================
			XML hint
		============================================================================================ */
	
	private JValue transformXmlHint(XmlHint hint) { 
		JValue value;
		     // Conversion and rename wrap a single value, the four flag-style hints carry no
		     // payload, and defaultValue recurses into transform(SchemaValue).
		     if(hint.isConversion()) value = wrap(hint.asConversion());
		else if(hint.isRename()) value = wrap(hint.asRename());
		else if(hint.isNoInline()) value=null;
		else if(hint.isInline()) value=null;
		else if(hint.isNoAttr()) value=null;
		else if(hint.isDefaultTypeValue()) value=null;
		else if(hint.isDefaultValue()) value=transform(hint.asDefaultValue());		
		else throw Err.errM(hint); 
		return JValue.mkVariant(imp(Classes.XML_HINT), name(hint), value);
	}
	
	private JValue transform(SchemaValue schemaValue) {
		JValue value;
		     // Simple values are wrapped as strings; arrays, structs and variants recurse through
		     // the overloads below, and each level is wrapped again in a SchemaValue variant
		     // tagged by name(SchemaValue).
		     if(schemaValue.isSimple()) value=wrap(schemaValue.asSimple()); 
		else if(schemaValue.isArray()) value=transform(schemaValue.asArray());
		else if(schemaValue.isStruct()) value=transform(schemaValue.asStruct());
		else if(schemaValue.isVariant()) value=transform(schemaValue.asVariant());
		else throw Err.errM(schemaValue);
		return JValue.mkVariant(imp(Classes.SCHEMA_VALUE), name(schemaValue), value);
	}
	
	private JValue transform(SchemaVariantValue variant){
		// A variant with no value emits the null literal instead of a nested SchemaValue.
		JValue value = variant.tryGetValue()==null?wrapNull():transform(variant.tryGetValue());	
		return JValue.mkStruct(imp(Classes.SCHEMA_VARIANT_VALUE), JValues.EMPTY.add(wrap(variant.getName())).add(value));
	}

	private JValue transform(SchemaStructValue fields) {
		JValues jfields = JValues.EMPTY;
		// Struct values become an array of name/value structs, so the field order of the source
		// value is kept.
		for(int i=0;i<fields.size();i++) {				
			SchemaFieldValue field = fields.get(i); 
			JValue jfield = JValue.mkStruct(imp(Classes.SCHEMA_FIELD_VALUE), 
						JValues.EMPTY.add(wrap(field.getName())).add(transform(field.getValue()))
						);
			jfields = jfields.add(jfield);
		}
		return JValue.mkArray(imp(Classes.SCHEMA_STRUCT_VALUE), jfields, false);
	}
	
	private JValue transform(SchemaValues values) {
		JValues elems = JValues.EMPTY;
		for(int i=0;i<values.size();i++) elems = elems.add(transform(values.get(i)));
		return JValue.mkArray(imp(Classes.SCHEMA_VALUES), elems, false);
	}
	
	/*  ============================================================================================
		Java hint
		============================================================================================ */
	
	private JValue transformJavaHint(JavaHint hint) {
		JValue value;
		     // Type and dictionary hints carry payloads, while modelManipulator, generateMeta and
		     // list hints emit a tag only.
		     if(hint.isType()) value=transform(hint.asType()); 
		else if(hint.isDictionary()) value=transform(hint.asDictionary());
		else if(hint.isModelManipulator()) value = null;
		else if(hint.isGenerateMeta()) value = null;
		else if(hint.isList()) value = null;
		else throw Err.errM(hint);
		return JValue.mkVariant(imp(Classes.JAVA_HINT), name(hint), value);
	}

	private JValue transform(DictKey key) {
		// A dictionary key is reduced to its name alone.
		return JValue.mkStruct(imp(Classes.DICT_KEY), JValues.EMPTY.add(wrap(key.getName())));
	}
	
	private JValue transform(PrimitiveTypeHint hint) {
		JValue value;
		     // Only the java variant carries a payload; binary and immRef emit a tag only.
		     if(hint.isJava()) value = transform(hint.asJava());
		else if(hint.isBinary()||hint.isImmRef()) value = null;		
		else throw Err.errM(hint);
		return JValue.mkVariant(imp(Classes.PRIMITIVE_TYPE_HINT), name(hint), value);
	}
	
	private JValue transform(JavaTypeHint hint) {
		JValues fields = JValues.EMPTY;
		// The simple type becomes a payload-less variant, e.g. a long hint yields the tag "long",
		// followed by the boxed flag.
		fields = fields.add(JValue.mkVariant(imp(Classes.JAVA_SIMPLE_TYPE_HINT), name(hint.getType()), null));
		fields = fields.add(wrap(hint.getIsBoxed()));
		return JValue.mkStruct(imp(Classes.JAVA_TYPE_HINT), fields);
	}
	

	/*  ============================================================================================
		imp
		============================================================================================ */
	private JavaClasses classes = JavaClasses.EMPTY;
	
	/**
	 * Each struct, array and variant is typed through imp, which records the class it returns for
	 * the class list that build hands back.
	 */
	private JavaClass imp(@SuppressWarnings("rawtypes") Class cls) { 
		JavaClass jclass = JavaGenUtils.toJavaClass(cls);
		classes=classes.add(jclass);
		return jclass;
	}
	
	/*  ============================================================================================
		names
		============================================================================================ */

	private String name(JavaSimpleTypeHint hint) {
		// These strings are written into the generated code as variant tags and must stay in step
		// with the matching transform chains.
		if(hint.isString()) return "string";
		if(hint.isBoolean()) return "boolean";
		if(hint.isInt()) return "int";
		if(hint.isLong()) return "long";
		if(hint.isDouble()) return "double";
		throw Err.errM(hint);
	}
	
	private String name(SchemaValue value) {
		if(value.isSimple()) return "simple";
		if(value.isArray()) return "array";
		if(value.isStruct()) return "struct";
		if(value.isVariant()) return "variant";
		throw Err.errM(value);
	}
	
	/**
	 * Covers the same seven XML hint kinds as transformXmlHint; the order differs, which changes
	 * nothing when only one check holds.
	 */
	private String name(XmlHint hint) {
		if(hint.isConversion()) return "conversion";
		if(hint.isRename()) return "rename";
		if(hint.isNoInline()) return "noInline";
		if(hint.isInline()) return "inline";
		if(hint.isNoAttr()) return "noAttr";
		if(hint.isDefaultValue()) return "defaultValue";
		if(hint.isDefaultTypeValue()) return "defaultTypeValue";		
		throw Err.errM(hint);
	}
	
	private String name(PrimitiveTypeHint hint) {
		     if(hint.isJava()) return "java";
		else if(hint.isBinary()) return "binary";
		else if(hint.isImmRef()) return "immRef";
		else throw Err.errM(hint);
	}
	
	private String name(JavaHint hint) {
		     if(hint.isType()) return "type";
		else if(hint.isModelManipulator()) return "modelManipulator";
		else if(hint.isList()) return "list";
		else if(hint.isDictionary()) return "dictionary";
		else if(hint.isGenerateMeta()) return "generateMeta";
		else throw Err.errM(hint);
	}
	
	private String name(Hint hint) {
		     if(hint.isJava()) return "java";
		else if(hint.isXml()) return "xml";
		else throw Err.errM(hint);
	}
	
	private static String name(Type type) {
		if(type.isPrimitive()) return "primitive";
		if(type.isArray()) return "array";
		if(type.isAlias()) return "alias";
		if(type.isStruct()) return "struct";
		if(type.isVariant()) return "variant"; 
		if(type.isExtern()) return "extern";		
		if(type.isDictExtKey()) return "dictExtKey";
		// Unlike the other name overloads this one throws without passing the offending value.
		throw Err.err();
	}
	
	/*  ============================================================================================
		wrap
		============================================================================================ */
	
	private static JValue wrapNull() { return JValue.mkSimple("null", false); }
	
	private static JValue wrap(String str) { return JValue.mkSimple(str, true); }
	
	private static JValue wrap(boolean value) { return JValue.mkSimple(""+value, false); }
	
	/**
	 * Maps an absent optional string to the null literal, e.g. a type definition without a field
	 * name.
	 */
	private static JValue optString(String strOrNull) { return strOrNull==null?wrapNull():wrap(strOrNull); }
	
}
