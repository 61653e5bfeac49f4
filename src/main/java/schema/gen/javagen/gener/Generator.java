/*
 * Builds the Java source text for one schema type's class by collecting imports and filling a
 * Velocity context that a template renders. A `Generator` exists only inside `genClassContent`.
 * Its constructor seeds the import set, and `genContent` picks a `gen*Class` method by the kind of
 * templated type. Each of those methods imports every class the output refers to, starts from the
 * standard context, adds type, field or variant context objects, puts the import lines last, and
 * renders a named template. The inner `VariantCtx`, `FieldCtx` and `TypeCtx` objects are called by
 * the templates during rendering and turn type definitions into identifiers and code fragments for
 * boxing, hashing and equality. They resolve class names through the same `imports` object the
 * generator filled.
 */
package schema.gen.javagen.gener;

import static ocean.common.Err.err;
import static ocean.common.Err.errM;
import static schema.gen.javagen.gener.JavaGenUtils.quote;
import static schema.gen.javagen.gener.JavaGenUtils.toJavaClass;

import ocean.common.Err;

import schema.gen.intf.types.JavaClass;
import schema.gen.javagen.types.JValueWithClasses;
import schema.gen.javagen.types.JavaClassMap;
import schema.gen.javagen.types.JavaClassMapEntry;
import schema.gen.javagen.types.JavaClasses;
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
import schema.gen.javagen.velocity.JavaClassCtx;
import schema.gen.javagen.velocity.VelocityGen;

public class Generator {

	/**
	 * Creates a fresh generator for each class to emit, so the import set never carries over from
	 * one output file to the next.
	 */
	public static String genClassContent(
		VelocityGen velocity,
		JgSchema jgSchema,
		JavaClassMap classMap,
		JavaClass jclass,
		TemplatedType type,
		JgTypeDef jgTypeDef
	) {
		Generator generator = new Generator(
			velocity,
			jgSchema,
			classMap,
			jclass,
			type,
			jgTypeDef
		);
		return generator.genContent();
	}

	private Generator(
		VelocityGen velocity,
		JgSchema jgSchema,
		JavaClassMap classMap,
		JavaClass jclass,
		TemplatedType type,
		JgTypeDef jgTypeDef
	) {
		// Stores the inputs and caches the schema's type definition map for later lookups. It then
		// imports the type's own class, String and the immutable base class, plus the schema class
		// when meta generation is on. The `importType` call fails through `Err.ensure` if the
		// class map has no entry for the schema type name.
		this.velocity = velocity;
		this.jgSchema = jgSchema;
		this.jclass = jclass;
		this.type = type;
		this.jgTypeDef = jgTypeDef;
		this.classMap = classMap;
		this.jgTypeDefMap = jgSchema.getJgTypeDefs();
		this.imports = new JavaImports(jclass.getPackageName());
		importType(jgTypeDef.getSchemaTypeName());
		doImport(Classes.STRING);
		doImport(Classes.IMMOBJ);
		if (jgSchema.getGenerateMeta()) {
			doImport(Classes.SCHEMA);
		}
	}

	/**
	 * The first kind that matches wins, and the external-key dict is tested before the plain dict.
	 * A type that is none of the six kinds ends in `err()`.
	 */
	private String genContent() {
		if (type.isArray()) {
			return genArrayClass(type.asArray());
		}
		if (type.isDictExtKey()) {
			return genDictExtKeyClass(type.asDictExtKey());
		}
		if (type.isList()) {
			return genListClass(type.asList());
		}
		if (type.isDict()) {
			return genMapClass(type.asDict());
		}
		if (type.isStruct()) {
			return genStructClass(type.asStruct());
		}
		if (type.isVariant()) {
			return genVariantClass(type.asVariant());
		}
		throw err();
	}

	private void doImport(Class cls) {
		imports.doImport(toJavaClass(cls));
	}

	/**
	 * Imports each class listed for a default value, in index order, so the printed default
	 * expression can refer to them.
	 */
	private void doImport(JavaClasses usedClasses) {
		for (int i = 0; i < usedClasses.size(); i++) {
			imports.doImport(usedClasses.get(i));
		}
	}

	private boolean generateMeta() {
		return jgSchema.getGenerateMeta();
	}

	/**
	 * The simple traverser and constructor classes are needed only when at least one element or
	 * field type is simple, meaning a Java or primitive type as decided by `isSimple`.
	 */
	private void importAccessors(boolean hasSimpleValue) {
		doImport(Classes.SCHEMA_OBJECT);
		doImport(Classes.UNTYPED_CONSTR);
		if(hasSimpleValue) {
			doImport(Classes.SIMPLE_TRAVERSER);
			doImport(Classes.SIMPLE_CONSTR);
		}
	}

	private String genListClass(
		String typeDef
	) {
		doImport(Classes.OBJECT_LIST_ARRAY);
		return genArrayOrListClass(typeDef, "listArray.vm");
	}

	private String genArrayClass(
		String typeDef
	) {
		doImport(Classes.OBJECT_ARRAY);
		return genArrayOrListClass(typeDef, "array.vm");
	}

	/**
	 * Lists and arrays differ only in the collection class imported by the caller and in the
	 * template name. The element type goes into the context under the key "elem", and meta imports
	 * are added only when the schema asks for meta generation.
	 */
	private String genArrayOrListClass(
		String typeDef,
		String velocityTemplate
	) {
		importType(typeDef);
		doImport(Classes.SCHEMA_EXP);
		if (generateMeta()) {
			doImport(Classes.ARRAY_TRAVERSER);
			doImport(Classes.ARRAY_CONSTR);
			importAccessors(isSimple(typeDef));
		}
		JavaClassCtx vc = getStdCtx();
		putType(vc, typeDef, "elem");
		vc.put("imports", imports.getImportLines());
		return velocity.transform(velocityTemplate, vc);
	}

	/**
	 * The dict's type is its entry type, which becomes "elem". The "key" entry describes the
	 * struct field that `getKeyFieldCtx` selects by index, so the entry type must be a templated
	 * struct.
	 */
	private String genMapClass(
		JgDict dict
	) {
		String typeDef = dict.getType();
		doImport(Classes.SCHEMA_EXP);
		doImport(Classes.ITERATOR);
		doImport(Classes.OBJECT_RECORD);
		importType(typeDef);
		if (generateMeta()) {
			doImport(Classes.ARRAY_TRAVERSER);
			doImport(Classes.ARRAY_CONSTR);
			importAccessors(isSimple(typeDef));
		}
		JavaClassCtx vc = getStdCtx();
		putType(vc, typeDef, "elem");
		vc.put("imports", imports.getImportLines());
		vc.put("key", getKeyFieldCtx(dict));
		return velocity.transform("dict.vm", vc);
	}

	/**
	 * Same flow as the plain dict, with extra traverser and constructor imports for the
	 * external-key form under meta generation and no "key" entry in the context.
	 */
	private String genDictExtKeyClass(
		String entryTypeRef
	) {
		doImport(Classes.SCHEMA_EXP);
		doImport(Classes.ITERATOR);
		doImport(Classes.OBJECT_RECORD);
		importType(entryTypeRef);
		if (generateMeta()) {
			doImport(Classes.ARRAY_TRAVERSER);
			doImport(Classes.ARRAY_CONSTR);
			doImport(Classes.DICT_EXTKEY_TRAVERSER);
			doImport(Classes.DICT_EXTKEY_CONSTR);
			importAccessors(isSimple(entryTypeRef));
		}
		JavaClassCtx vc = getStdCtx();
		putType(vc, entryTypeRef, "elem");
		vc.put("imports", imports.getImportLines());
		return velocity.transform("dictExtKey.vm", vc);
	}

	/**
	 * Builds one `FieldCtx` per field, in field order. A default value becomes a Java expression
	 * only under meta generation. Otherwise `defValSrc` stays null, although
	 * `FieldCtx.getHasDefaultValue` still reports the field's default. The context values
	 * "hasFieldWithDefault" and "fieldsNum" are built so that both follow the same meta rule.
	 */
	private String genStructClass(
		JgFieldArray allFields
	) {
		if (generateMeta()) {
			doImport(Classes.SCHEMA_EXP);
			doImport(Classes.STRUCT_TRAVERSER);
			doImport(Classes.STRUCT_CONSTR);
			importAccessors(hasSimpleValue(allFields));
		}
		JavaClassCtx vc = getStdCtx();
		boolean hasDefault = false;
		boolean onlyOptional = true;
		FieldCtx[] fctx = new FieldCtx[allFields.size()];
		for (int i = 0; i < allFields.size(); i++) {
			JgField field = allFields.get(i);
			importType(field.getType());
			JValueWithClasses defValCls = field.tryGetDefaultValue();
			if (defValCls == null || !generateMeta()) {
				fctx[i] = new FieldCtx(field);
			} else {
				hasDefault = true;
				// The default value's classes are imported before the value is printed, so the
				// printer can resolve their names through `imports`.
				doImport(defValCls.getUsedClasses());
				String defValSrc = JValueExprPrinter.print(
					defValCls.getValue(),
					imports,
					3
				);
				fctx[i] = new FieldCtx(field, defValSrc);
			}
			// If any field is required, this becomes false and the schema exception class is
			// imported. For example, optional a plus required b gives false. A struct with no
			// fields leaves it true.
			onlyOptional = onlyOptional && field.getOptional();
		}
		if (!onlyOptional) {
			doImport(Classes.SCHEMA_EXP);
		}
		vc.put("fields", fctx);
		vc.put("fieldsNum", "" + fctx.length);
		vc.put("hasFieldWithDefault", hasDefault);
		vc.put("imports", imports.getImportLines());
		return velocity.transform("struct.vm", vc);
	}

	/**
	 * Returns true at the first field with a simple type and false for an empty field list.
	 */
	private boolean hasSimpleValue(JgFieldArray allFields) {
		for(int i = 0; i < allFields.size(); i++) {
			if(isSimple(allFields.get(i).getType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A label without a type stands for a null value. `hasValue` chooses between the full template
	 * and the lite template. `isInternalStruct` turns false as soon as one typed label's type is
	 * not a templated struct, and untyped labels leave it unchanged. For example, with labels
	 * a:StructX, b:int and c untyped, label b clears the flag and a warning is printed when Model
	 * Manipulator generation is requested.
	 */
	private String genVariantClass(
		JgVariant variant
	) {
		JgVariantLabelArray allLabels = variant.getLabels();
		doImport(Classes.ERR);
		doImport(Classes.SCHEMA_EXP);
		if (generateMeta()) {
			doImport(Classes.VARIANT_TRAVERSER);
			doImport(Classes.VARIANT_CONSTR);
			importAccessors(hasSimpleValue(allLabels));
		}
		JavaClassCtx vc = getStdCtx();
		boolean hasValue = hasValue(allLabels);
		boolean nullValue = nullValue(allLabels);
		VariantCtx vctx[] = new VariantCtx[allLabels.size()];
		boolean isInternalStruct = true;
		for(int i = 0; i < allLabels.size(); i++) {
			JgVariantLabel varLabel = allLabels.get(i);
			// This local `type` hides the field of the same name for the rest of the loop body.
			String type = varLabel.tryGetType();
			FieldCtx[] fields = null;
			// The type is imported before its struct fields are looked up, and the lookup imports
			// each field's type in turn.
			if (type != null) {
				importType(type);
				fields = tryGetInterStructFields(type);
				if (fields == null) {
					isInternalStruct = false;
				}
			}
			if (fields == null) {
				vctx[i] = new VariantCtx(varLabel);
			} else {
				vctx[i] = new VariantCtx(varLabel, fields);
			}
		}
		vc.put("errMatch", toJavaClass(Classes.ERR).getClassName());
		vc.put("variants", vctx);
		vc.put("hasValue", hasValue);
		vc.put("nullValue", nullValue);
		vc.put("imports", imports.getImportLines());
		vc.put("generateMM", variant.getGenerateMM());
		if(!isInternalStruct && variant.getGenerateMM()) {
			warning(
				"Model Manipulator generation - not all variant types " +
				"are internal records"
			);
		}

		return velocity.transform(hasValue ? "variant.vm" : "variant-lite.vm", vc);
	}

	/**
	 * Uses the dict's key field index to pick one field of the entry struct. `Err.ensure` fails if
	 * the entry type is not templated or not a struct.
	 */
	private FieldCtx getKeyFieldCtx(
		JgDict dict
	) {
		JgTypeDef jgType = getTypeDef(dict.getType());
		Err.ensure(jgType.getType().isTemplated());
		TemplatedType templType = jgType.getType().asTemplated();
		Err.ensure(templType.isStruct());
		JgField field = templType.asStruct().get(dict.getKey().getFieldIndex());
		return new FieldCtx(field);
	}

	/**
	 * Returns null for non-templated and non-struct types. A struct with no fields yields an empty
	 * array, which is non-null here, yet `VariantCtx.getIsInternalStruct` reports false for it.
	 */
	private FieldCtx[] tryGetInterStructFields(String type) {
		JgTypeDef jgType = getTypeDef(type);
		if(jgType.getType().isTemplated()) {
			TemplatedType tt = jgType.getType().asTemplated();
			if(tt.isStruct()) {
				JgFieldArray fields = tt.asStruct();
				FieldCtx[] structFields = new FieldCtx[fields.size()];
				for(int i = 0; i < fields.size(); i++) {
					importType(fields.get(i).getType());
					structFields[i] = new FieldCtx(fields.get(i));
				}
				return structFields;
			}else {
				return null;
			}
		}else {
			return null;
		}
	}

	/**
	 * Returns true if any label lacks a type. An empty label list gives false.
	 */
	private boolean nullValue(JgVariantLabelArray variants) {
		for (int i = 0; i < variants.size(); i++) {
			if (variants.get(i).tryGetType() == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if any label carries a type. An empty label list gives false, which selects the
	 * lite template.
	 */
	private boolean hasValue(JgVariantLabelArray variants) {
		for (int i = 0; i < variants.size(); i++) {
			if (variants.get(i).tryGetType() != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Untyped labels are skipped, because `isSimple` needs a type reference to look up.
	 */
	private boolean hasSimpleValue(JgVariantLabelArray variants) {
		for (int i = 0; i < variants.size(); i++) {
			if (variants.get(i).tryGetType() != null 
				&& isSimple(variants.get(i).tryGetType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * true for java and primitive types, false for templated and external types
	 */
	private final boolean isSimple(String typeRef) {
		// An unknown reference fails in `getTypeDef`. A kind outside these four throws `errM` with
		// the type.
		JgType type = getTypeDef(typeRef).getType();
		if (type.isJava() || type.isPrimitive()) {
			return true;
		} else if (type.isTemplated() || type.isExternal()) {
			return false;
		}
		throw errM(type);
	}

	/**
	 * Boxed Java types and String can hold null, while unboxed int, long, double and boolean
	 * cannot. Primitive, templated and external types count as nullable. The `typeRef` argument is
	 * not read.
	 */
	private final boolean isNullable(String typeRef, JgTypeDef typeDef) {
		JgType type = typeDef.getType();
		if (type.isJava()) {
			JavaType jType = type.asJava();
			if (jType.getIsBoxed()) {
				return true;
			}
			JavaSimpleType simple = jType.getType();
			if (
				simple.isInt()
				|| simple.isLong()
				|| simple.isDouble()
				|| simple.isBoolean()
			) {
				return false;
			}
			if (simple.isString()) {
				return true;
			}
			throw errM(simple);
		} else if (!type.isPrimitive() &&
			!type.isTemplated() &&
			!type.isExternal()
		) {
			throw errM(type);
		}
		return true;
	}

	/**
	 * Drops '$' and every character that is not valid for a Java identifier at its index. For
	 * example, "my-field" becomes "myfield" and "1abc" becomes "abc", since '1' fails the start
	 * test at index 0. An empty result falls back to a fixed identifier.
	 */
	private static String toJavaName(String name) {
		StringBuffer sb = new StringBuffer(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			boolean isJava = i > 0 ?
				Character.isJavaIdentifierPart(c) :
				Character.isJavaIdentifierStart(c);
			if (c != '$' && isJava) {
				sb.append(c);
			}
		}
		String res = sb.toString();
		if (res.length() == 0) {
			return "someJavaIdentifier";
		}
		return res;
	}

	/**
	 * Holds the entries every template shares. "schemaTypeHash" is the decimal string of
	 * `String.hashCode` of the schema type name, computed at generation time.
	 */
	private JavaClassCtx getStdCtx() {
		JavaClassCtx vc = new JavaClassCtx(jclass);
		vc.put("err", toJavaClass(Classes.SCHEMA_EXP).getClassName());
		vc.put("schemaTypeNameString", quote(jgTypeDef.getSchemaTypeName()));
		vc.put("schemaTypeHash", "" + jgTypeDef.getSchemaTypeName().hashCode());
		vc.put("schemaClassName", jgSchema.getName());
		vc.put("generateMeta", jgSchema.getGenerateMeta());
		return vc;
	}

	private void putType(JavaClassCtx vc, String typeRef, String key) {
		vc.put(key, new TypeCtx(typeRef));
	}

	/**
	 * Fails through `Err.ensure` when the reference is not in the schema's type definitions.
	 */
	private JgTypeDef getTypeDef(String typeRef) {
		JgTypeDef def = jgTypeDefMap.tryGet(typeRef);
		Err.ensure(def != null);
		return def;
	}

	private void importType(String typeRef) {
		imports.doImport(getTargetClass(typeRef));
	}

	/**
	 * Returns the class name in the form `imports` gives for the mapped class, which depends on
	 * what has been imported.
	 */
	private String getTypeClassName(String typeRef) {
		return imports.getClassName(getTargetClass(typeRef));
	}

	private JavaClass getTargetClass(String typeRef) {
		JavaClassMapEntry entry = classMap.tryGet(typeRef);
		Err.ensure(entry != null);
		return entry.getJavaClass();
	}

	/**
	 * Only prints to standard output, so generation continues after a warning.
	 */
	private void warning(String msg) {
		System.out.println("warning in " + jclass + ": " + msg);
	}

	/**
	 * Gives templates one variant label. Names come from the Java-safe form of the label, while
	 * `getLabelString` quotes the raw label. `IDENT` uppercases the whole label, so "fooBar"
	 * becomes "FOOBAR".
	 */
	public final class VariantCtx {
		private final JgVariantLabel v;
		private final FieldCtx structFields[];

		public VariantCtx(JgVariantLabel v) {
			this.v = v;
			this.structFields = new FieldCtx[0];
		}

		public VariantCtx(JgVariantLabel v, FieldCtx structFields[]) {
			this.v = v;
			this.structFields = structFields;
		}

		public String getLabel() {
			return toJavaName(v.getLabel());
		}

		public boolean getHasValue() {
			return v.tryGetType() != null;
		}

		public String getTypeName() {
			return (v.tryGetType() == null) ?
				null :
				getTypeClassName(v.tryGetType());
		}

		public String ident() {
			return JavaGenUtils.firstLow(getLabel());
		}

		public String Ident() {
			return JavaGenUtils.firstUp(getLabel());
		}

		public String IDENT() {
			return getLabel().toUpperCase();
		}

		public String getLabelString() {
			return JavaGenUtils.quote(v.getLabel());
		}

		public TypeCtx getType() {
			return (v.tryGetType() == null) ?
				null :
				new TypeCtx(v.tryGetType());
		}

		public boolean getIsInternalStruct() {
			return structFields.length > 0;
		}

		public FieldCtx[] getStructFields() {
			return structFields;
		}
	}

	/**
	 * Gives templates one struct field. Optional fields get the "tryGet" getter prefix and the
	 * "OrNull" identifier suffix. For example, an optional field "size" yields "tryGetSize" and
	 * "sizeOrNull", while a required one yields "getSize" and "size".
	 */
	public final class FieldCtx {
		private static final String FIELD_GETTER = "get";
		private static final String FIELD_GETTER_OPT = "tryGet";
		private static final String NULLABLE = "OrNull";

		private final JgField f;
		private final String defValSrc;

		public FieldCtx(JgField f) {
			this(f, null);
		}

		public FieldCtx(JgField f, String defValSrc) {
			this.f = f;
			this.defValSrc = defValSrc;
		}

		public TypeCtx getType() {
			return new TypeCtx(f.getType());
		}

		public String getName() {
			return toJavaName(f.getName());
		}

		public boolean getHasDefaultValue() {
			return f.tryGetDefaultValue() != null;
		}

		/**
		 * Uses string concatenation of the raw default value, not the printed Java expression, and
		 * gives an empty string when the field has no default.
		 */
		public String getDefaultValueToString() {
			if (f.tryGetDefaultValue() != null) {
				return "" + f.tryGetDefaultValue().getValue();
			} else {
				return "";
			}
		}

		/**
		 * Null when the field has no default or when meta generation was off while the struct was
		 * built.
		 */
		public String getDefaultValueAsJavaExpr() {
			return defValSrc;
		}

		public boolean getOptional() {
			return f.getOptional();
		}

		public String getTypeName() {
			return getTypeClassName(f.getType());
		}

		public String ident() {
			return JavaGenUtils.firstLow(getName());
		}

		public String identMarkIfOpt() {
			if (getOptional()) {
				return ident() + NULLABLE;
			} else {
				return ident();
			}
		}

		public String Ident() {
			return JavaGenUtils.firstUp(getName());
		}

		public String getGetter() {
			if (getOptional()) {
				return FIELD_GETTER_OPT + Ident();
			} else {
				return FIELD_GETTER + Ident();
			}
		}

		public String IDENT() {
			return getName().toUpperCase();
		}

		/**
		 * Quotes the raw schema field name, not the Java-safe form from `getName`.
		 */
		public String getKeyString() {
			return JavaGenUtils.quote(f.getName());
		}
	}

	/**
	 * Works out nullability and unboxedness once, at construction. `unboxed` is true only for Java
	 * types not marked boxed, and this includes String, whose boxing and unboxing helpers leave
	 * expressions unchanged.
	 */
	public final class TypeCtx {
		private final String typeRef;
		private final boolean unboxed;
		private final boolean canBeNull;
		private final JgTypeDef typeDef;

		public TypeCtx(String typeRef) {
			this.typeRef = typeRef;
			this.typeDef = getTypeDef(typeRef);
			this.canBeNull = isNullable(typeRef, typeDef);
			this.unboxed =
				typeDef.getType().isJava() &&
				!typeDef.getType().asJava().getIsBoxed();
		}

		public String getType() {
			return getTypeClassName(typeRef);
		}

		public boolean getIsUnboxed() {
			return unboxed;
		}

		public boolean getIsSimple() {
			return isSimple(typeRef);
		}

		/**
		 * Yields a condition for templates: "x != null" for nullable types and the literal "true"
		 * otherwise.
		 */
		public String notNull(String name) {
			return canBeNull ?
				name + " != null" :
				"true";
		}

		public String getTypeBoxed() {
			if (!unboxed) {
				return getType();
			}
			return getBoxedTypeName(typeDef.getType().asJava().getType());
		}

		/**
		 * For an unboxed int type, `boxed("v")` yields "new Integer(v)". Non-unboxed types pass
		 * the expression through unchanged.
		 */
		public String boxed(String expr) {
			if (!unboxed) {
				return expr;
			}
			return boxed(typeDef.getType().asJava().getType(), expr);
		}

		private String boxed(JavaSimpleType simpleType, String unboxedExpr) {
			if (
				simpleType.isInt() ||
				simpleType.isLong() ||
				simpleType.isDouble() ||
				simpleType.isBoolean()
			) {
				return "new " + getBoxedTypeName(simpleType) + "(" + unboxedExpr + ")";
			} else if (simpleType.isString()) {
				return unboxedExpr;
			} else {
				throw errM(simpleType);
			}
		}

		private String getBoxedTypeName(JavaSimpleType simpleType) {
			if (simpleType.isDouble()) {
				return "Double";
			} else if (simpleType.isInt()) {
				return "Integer";
			} else if (simpleType.isLong()) {
				return "Long";
			} else if (simpleType.isBoolean()) {
				return "Boolean";
			} else if (simpleType.isString()) {
				return "String";
			} else {
				throw err("Unknown variant " + simpleType);
			}
		}

		/**
		 * For an unboxed long type, `unboxed("v")` yields "v.longValue()". Other types pass the
		 * expression through unchanged.
		 */
		public String unboxed(String expr) {
			if (!unboxed) {
				return expr;
			}
			return expr + unboxer(typeDef.getType().asJava().getType());
		}

		private String unboxer(JavaSimpleType simpleType) {
			if (simpleType.isDouble()) {
				return ".doubleValue()";
			} else if (simpleType.isInt()) {
				return ".intValue()";
			} else if (simpleType.isLong()) {
				return ".longValue()";
			} else if (simpleType.isBoolean()) {
				return ".booleanValue()";
			} else if (simpleType.isString()) {
				return "";
			} else {
				throw err("Unknown variant " + simpleType);
			}
		}

		/**
		 * Produces a hash expression that adds the name's own `String.hashCode` as a constant. For
		 * name "id", whose hash is 3355, an int gives "(id) + 3355" and a boolean gives "id ? 3355
		 * : -3356". Unboxed Java types ignore `optional`. Boxed types and String go through the
		 * object form.
		 */
		public String getHashString(String name, boolean optional) {
			JgType t = typeDef.getType();
			if (
				t.isPrimitive() ||
				t.isExternal() ||
				t.isTemplated()
			) {
				return getObjectHashString(name, optional);
			} else if (t.isJava()) {
				JavaSimpleType simple = t.asJava().getType();
				if (t.asJava().getIsBoxed() || simple.isString()) {
					return getObjectHashString(name, optional);
				}
				String hashExpr;
				if (simple.isInt()) {
					hashExpr = name;
				} else if (simple.isLong()) {
					hashExpr = "(int)(" + name + " ^ (" + name + ">>> 32))";
				} else if (simple.isDouble()) {
					hashExpr = "(int)(" + name + ") ^ (int)(" + name + " * 0x80000000)";
				} else if (simple.isBoolean()) {
					return name + " ? " + name.hashCode() + " : " + ~name.hashCode();
				} else {
					throw errM(simple);
				}
				return "(" + hashExpr + ") + " + name.hashCode();
			} else {
				throw errM(t);
			}
		}

		/**
		 * For "id", gives "id.hashCode() + 3355". When optional, gives "id == null ? 3355 :
		 * id.hashCode() + 3355", so a null value hashes to the constant.
		 */
		private String getObjectHashString(String name, boolean optional) {
			String base = name + ".hashCode() + " + name.hashCode();
			return optional
				? name + " == null ? " + name.hashCode() + " : " + base
				: base;
		}

		/**
		 * Appends the accessor that matches the type to the constructor result, and rewraps boxed
		 * Java types. For example, a boxed Long turns "r" into "new Long(r.asLong())", and a boxed
		 * String gives "r.asString()". Templated and external results are returned as is.
		 */
		public String constrUnwrapper(String constrResult) {
			JgType type = typeDef.getType();
			if (type.isJava()) {
				boolean isBoxed = type.asJava().getIsBoxed();
				JavaSimpleType simpleType = type.asJava().getType();
				if (isBoxed) {
					return boxed(
						simpleType,
						constrResult + constrUnwrapper(simpleType)
					);
				} else {
					return constrResult + constrUnwrapper(simpleType);
				}
			} else if (type.isPrimitive()) {
				return constrResult + constrUnwrapper(type.asPrimitive());
			} else if (
				type.isTemplated() ||
				type.isExternal()
			) {
				return constrResult;
			} else {
				throw errM(type);
			}
		}

		private String constrUnwrapper(JavaSimpleType simpleType) {
			if (simpleType.isInt()) {
				return ".asInt()";
			} else if (simpleType.isLong()) {
				return ".asLong()";
			} else if (simpleType.isDouble()) {
				return ".asDouble()";
			} else if (simpleType.isBoolean()) {
				return ".asBool()";
			} else if (simpleType.isString()) {
				return ".asString()";
			} else {
				throw errM(simpleType);
			}
		}

		/**
		 * Binary maps to ".asBinary()". ImmRef and any other primitive kind throw.
		 */
		private String constrUnwrapper(PrimitiveType type) {
			if (type.isBinary()) {
				return ".asBinary()";
			} else if (type.isImmRef()) {
				throw err(); // not implemented
			} else {
				throw errM(type);
			}
		}





		/**
		 * Wraps a value in a `SimpleVal` factory call. Boxed values are unboxed first, so a boxed
		 * Integer "v" becomes "SimpleVal.createInt(v.intValue())". Templated and external types
		 * throw.
		 */
		public String traverserWrapper(String value) {
			JgType type = typeDef.getType();
			if (type.isJava()) {
				boolean isBoxed = type.asJava().getIsBoxed();
				JavaSimpleType simpleType = type.asJava().getType();
				if (isBoxed) {
					return traverserWrapper(
						simpleType,
						value + unboxer(simpleType)
					);
				} else {
					return traverserWrapper(simpleType, value);
				}
			} else if (type.isPrimitive()) {
				return traverserWrapper(type.asPrimitive(), value);
			} else if (type.isTemplated() || type.isExternal()) {
				throw err(); // not implemented
			} else {
				throw errM(type);
			}
		}

		private String traverserWrapper(JavaSimpleType simpleType, String value) {
			if (simpleType.isInt()) {
				return "SimpleVal.createInt(" + value + ")";
			} else if (simpleType.isLong()) {
				return "SimpleVal.createLong(" + value + ")";
			} else if (simpleType.isDouble()) {
				return "SimpleVal.createDouble(" + value + ")";
			} else if (simpleType.isBoolean()) {
				return "SimpleVal.createBool(" + value + ")";
			} else if (simpleType.isString()) {
				return "SimpleVal.createString(" + value + ")";
			} else {
				throw errM(simpleType);
			}
		}

		private String traverserWrapper(PrimitiveType type, String value) {
			if (type.isBinary()) {
				return "SimpleVal.createBinary(" + value + ")";
			} else if (type.isImmRef()) {
				throw err(); // not implemented
			} else {
				throw errM(type);
			}
		}


		/**
		 * Unboxed non-String Java types compare with "==". Every other type gets the null-safe
		 * form from `createEq`. Templated and external types call "eq", while boxed Java types,
		 * String and primitive types call "equals".
		 */
		public String eq(String lhs, String rhs) {
			JgType t = typeDef.getType();
			if (t.isJava()) {
				JavaType javaType = t.asJava();
				if (!javaType.getIsBoxed() && !javaType.getType().isString()) {
					return lhs + " == " + rhs;
				}
				return createEq("equals", lhs, rhs);
			} else if (t.isExternal()) {
				return createEq("eq", lhs, rhs);
			} else if (t.isTemplated()) {
				return createEq("eq", lhs, rhs);
			} else if (t.isPrimitive()) {
				return createEq("equals", lhs, rhs);
			}
			throw err();
		}

		/**
		 * For "a" and "b" with "equals", yields "a==null ? (b==null) : (b!=null && a.equals(b))",
		 * so the method is called only on non-null operands.
		 */
		private String createEq(String mtd, String lhs, String rhs) {
			String cmp = lhs + "." + mtd + "(" + rhs + ")";
			return lhs + "==null ? (" + rhs + "==null) : (" + rhs + "!=null && " + cmp + ")";
		}

	}

	/**
	 * Cached from the schema in the constructor and used for every type reference lookup.
	 */
	private final JgTypeDefMap jgTypeDefMap;
	private final JavaClassMap classMap;
	private final JgSchema jgSchema;
	private final TemplatedType type;
	private final JgTypeDef jgTypeDef;
	private final JavaClass jclass;

	private final VelocityGen velocity;
	/**
	 * One import set per generator. It grows across the whole `gen*` call and is read by the
	 * context objects when they render class names.
	 */
	private final JavaImports imports;

}
