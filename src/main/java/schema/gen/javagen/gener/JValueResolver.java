/*
 * Converts a schema runtime value into a JValue tree for JValueExprPrinter, guided by the
 * Java-generation type of each node. The static build finds the class map for the schema ref, then
 * a new resolver walks the value and the type together. Each struct, variant, array or dict node
 * records its Java class in the resolver's classes list. That list is returned with the value so
 * callers know which classes the generated expression needs.
 */
package schema.gen.javagen.gener;

import ocean.common.Err;

import schema.gen.intf.types.JavaClass;
import schema.gen.javagen.types.BooleanDescr;
import schema.gen.javagen.types.JValue;
import schema.gen.javagen.types.JValueArray;
import schema.gen.javagen.types.JValueSimple;
import schema.gen.javagen.types.JValueStruct;
import schema.gen.javagen.types.JValueVariant;
import schema.gen.javagen.types.JValueWithClasses;
import schema.gen.javagen.types.JValueWithClassesArray;
import schema.gen.javagen.types.JValues;
import schema.gen.javagen.types.JavaClassMap;
import schema.gen.javagen.types.JavaClassMapEntry;
import schema.gen.javagen.types.JavaClassMaps;
import schema.gen.javagen.types.JavaClasses;
import schema.gen.javagen.types.JavaSimpleType;
import schema.gen.javagen.types.JavaType;
import schema.gen.javagen.types.JgFieldArray;
import schema.gen.javagen.types.JgFullType;
import schema.gen.javagen.types.JgSchema;
import schema.gen.javagen.types.JgType;
import schema.gen.javagen.types.JgVariantLabelArray;
import schema.gen.javagen.types.TemplatedType;
import schema.runtime.types.SchemaRef;
import schema.runtime.types.SchemaStructValue;
import schema.runtime.types.SchemaValue;
import schema.runtime.types.SchemaValues;
import schema.runtime.types.SchemaVariantValue;

public class JValueResolver {

    /**
     * Looks up the full type, meaning the definition, schema and class map, for each nested type
     * reference.
     */
    private final JgSchemaHelper helper;

    /**
     * Grows through importClass as nodes are built. One resolver instance serves one build call,
     * so the list covers that value only.
     */
    private JavaClasses classes = JavaClasses.EMPTY;

    /**
     * The map for ref is looked up once here and passed down. Nested references are then resolved
     * against each parent type's own class map.
     */
    public final static JValueWithClasses build(
        SchemaValue value, String typeRef, JgSchema jgschema, SchemaRef ref, JavaClassMaps usedMaps
    ) {
        JavaClassMap map = JgSchemaHelper.findMap(ref, usedMaps);
        return new JValueResolver(usedMaps).build(value, typeRef, jgschema, map);
    }

    /**
     * Finds the Java class mapped to typeRef in the class map that belongs to ref.
     */
    public final static JavaClass getJavaClass(String typeRef, SchemaRef ref, JavaClassMaps usedMaps) {
        return getJavaClass(typeRef, JgSchemaHelper.findMap(ref, usedMaps));
    }

    /**
     * Joins already-resolved fields into one struct of jclass. The field values are kept in the
     * given order, and every field's used classes are collected, with jclass added last.
     */
    public final static JValueWithClasses buildFromFields(JValueWithClassesArray fields, String typeRef, JavaClass jclass) {
        JValues jfields = JValues.EMPTY;
        JavaClasses allClasses = JavaClasses.EMPTY;
        for (int i = 0; i < fields.size(); i++) {
            JValueWithClasses jfield = fields.get(i);
            jfields = jfields.add(jfield.getValue());
            allClasses = allClasses.concat(jfield.getUsedClasses());
        }
        allClasses = allClasses.add(jclass);
        JValue resValue = JValue.mkStruct(jclass, jfields);
        return JValueWithClasses.create(resValue, allClasses);
    }

    private JValueResolver(JavaClassMaps maps) {
        this.helper = JgSchemaHelper.create(maps);
    }

    /**
     * Classes are read only after the whole tree is built, so the list includes every nested
     * class.
     */
    private JValueWithClasses build(SchemaValue value, String typeRef, JgSchema jgschema, JavaClassMap map) {
        JgFullType full = helper.getFullType(typeRef, jgschema, map);
        JValue val = build(value, full);
        return JValueWithClasses.create(val, getClasses());
    }

    private JavaClasses getClasses() {
        return classes;
    }

    /**
     * Only Java and templated types can be built. External types and schema primitive types raise
     * errors, because no constructor expression exists for them.
     */
    private JValue build(SchemaValue value, JgFullType fullType) {
        JgType type = fullType.getJgTypeDef().getType();
        if (type.isJava()) {
            JavaType jt = type.asJava();
            // Boxed types get wrapping constructor expressions, while unboxed types are emitted as
            // raw or quoted literals.
            if (jt.getIsBoxed()) {
                return JValue.createSimple(buildSimpleBoxed(value, jt.getType()));
            }
            return JValue.createSimple(buildSimpleUnboxed(value, jt.getType()));
        }
        if (type.isTemplated()) {
            return buildTemplated(value, fullType, type.asTemplated());
        }
        if (type.isExternal()) {
            throw Err.err("unresolved extarnal");
        }
        if (type.isPrimitive()) {
            throw Err.err(
                "Unable to generate code creating instance of type " + type.asPrimitive()
            );
        }
        throw Err.errM(type);
    }

    /**
     * The kinds are tested in this order, and the first match wins. Arrays, lists and dicts all
     * become JValueArray. For dicts, the element reference comes from asDict().getType(), and
     * isDict is set true so the printer chains put instead of add.
     */
    private JValue buildTemplated(SchemaValue value, JgFullType fullType, TemplatedType type) {
        if (type.isArray()) {
            return JValue.createArray(buildArray(fullType, value, type.asArray(), false));
        }
        if (type.isDictExtKey()) {
            return buildDictExtKey(fullType, value, type.asDictExtKey());
        }
        if (type.isList()) {
            return JValue.createArray(buildArray(fullType, value, type.asList(), false));
        }
        if (type.isDict()) {
            return JValue.createArray(buildArray(fullType, value, type.asDict().getType(), true));
        }
        if (type.isStruct()) {
            return JValue.createStruct(buildStruct(fullType, value, type.asStruct()));
        }
        if (type.isVariant()) {
            return JValue.createVariant(buildVariant(fullType, value, type.asVariant().getLabels()));
        }
        throw Err.errM(type);
    }

    /**
     * A label's type is looked up only when the variant carries a value. A valued label whose
     * schema entry has no type fails Err.ensure.
     */
    private JValueVariant buildVariant(JgFullType fullType, SchemaValue svalue, JgVariantLabelArray labels) {
        if (!svalue.isVariant()) {
            throw Err.err("invalid schema value");
        }
        SchemaVariantValue value = svalue.asVariant();
        String label = value.getName();
        JValue labelJValue = null;
        SchemaValue val = value.tryGetValue();
        if (val != null) {
            String labelTypeRef = tryGetTypeRef(label, labels);
            Err.ensure(labelTypeRef != null);
            JgFullType labelType = helper.getFullType(labelTypeRef, fullType.getJgSchema(), fullType.getClassMap());
            labelJValue = build(val, labelType);
        }
        return JValueVariant.create(importClass(fullType.getJavaClass()), value.getName(), labelJValue);
    }

    /**
     * Scans the labels in order and returns the type of the first one whose name matches, or null
     * if no label matches.
     */
    private String tryGetTypeRef(String labelName, JgVariantLabelArray variantSchema) {
        for (int i = 0; i < variantSchema.size(); i++) {
            if (variantSchema.get(i).getLabel().equals(labelName)) {
                return variantSchema.get(i).tryGetType();
            }
        }
        return null;
    }

    /**
     * Fields are matched by position, not by name, so the schema and the value must have the same
     * count and order. For example, the value's second field is built with the schema's second
     * field type.
     */
    private JValueStruct buildStruct(JgFullType fullType, SchemaValue value, JgFieldArray fieldsSchema) {
        if (!value.isStruct()) {
            throw Err.err("invalid schema value");
        }
        SchemaStructValue fieldsValue = value.asStruct();
        Err.ensure(fieldsSchema.size() == fieldsValue.size());
        JValues fieldsJValue = JValues.EMPTY;
        for (int i = 0; i < fieldsValue.size(); i++) {
            String typeRef = fieldsSchema.get(i).getType();
            JgFullType fieldType = helper.getFullType(typeRef, fullType.getJgSchema(), fullType.getClassMap());
            JValue fv = build(fieldsValue.get(i).getValue(), fieldType);
            fieldsJValue = fieldsJValue.add(fv);
        }
        return JValueStruct.create(importClass(fullType.getJavaClass()), fieldsJValue);
    }

    private JValueArray buildArray(JgFullType fullType, SchemaValue value, String elemTypeRef, boolean isDict) {
        if (!value.isArray()) {
            throw Err.err("invalid schema value");
        }
        SchemaValues values = value.asArray();
        // The element type is resolved once and reused for every element. An empty array still
        // records its class.
        JgFullType elemType = helper.getFullType(elemTypeRef, fullType.getJgSchema(), fullType.getClassMap());
        JValues elems = JValues.EMPTY;
        for (int i = 0; i < values.size(); i++) {
            JValue elem = build(values.get(i), elemType);
            elems = elems.add(elem);
        }
        return JValueArray.create(importClass(fullType.getJavaClass()), elems, isDict);
    }

    private JValue buildDictExtKey(JgFullType fullType, SchemaValue value, String typeRef) {
        return JValue.mkArray(importClass(fullType.getJavaClass()), JValues.EMPTY, false);
    }

    /**
     * The type chooses the form: string types are quoted, and anything else is emitted exactly as
     * the schema data reads.
     */
    private JValueSimple buildSimpleUnboxed(SchemaValue value, JavaSimpleType type) {
        Err.ensure(value.isSimple());
        String data = value.asSimple();
        return JValueSimple.create(data, type.isString());
    }

    /**
     * Builds a constructor expression around the raw data. For example, a boxed int with data 42
     * becomes "new Integer(42)", which is unquoted because it is already code. A boxed string is
     * quoted instead.
     */
    private JValueSimple buildSimpleBoxed(SchemaValue value, JavaSimpleType type) {
        Err.ensure(value.isSimple());
        String data = value.asSimple();
        if (type.isString()) {
            return JValueSimple.create(data, true);
        }
        if (type.isInt()) {
            return JValueSimple.create("new Integer(" + data + ")", false);
        }
        if (type.isLong()) {
            return JValueSimple.create("new Long(" + data + ")", false);
        }
        if (type.isDouble()) {
            return JValueSimple.create("new Double(" + data + ")", false);
        }
        if (type.isBoolean()) {
            return createJavaBoolean(data, type.asBoolean());
        }
        throw Err.errM(type);
    }

    /**
     * The data must equal one of the descriptor's two strings exactly. It then becomes the Java
     * literal, so data equal to trueStr gives "new Boolean(true)" whatever trueStr is.
     */
    private JValueSimple createJavaBoolean(String data, BooleanDescr descr) {
        String falseStr = descr.getFalseStr();
        String trueStr = descr.getTrueStr();
        if (!data.equals(falseStr) && !data.equals(trueStr)) {
            throw Err.err(data + " is neither " + trueStr + " nor " + falseStr);
        }
        return JValueSimple.create("new Boolean(" + data.equals(trueStr) + ")", false);
    }

    /**
     * Fetches the map entry for typeRef. Err.errN is applied to the entry before it is used.
     */
    private static JavaClass getJavaClass(String typeRef, JavaClassMap map) {
        JavaClassMapEntry entry = map.tryGet(typeRef);
        Err.errN(entry);
        return entry.getJavaClass();
    }

    /**
     * Records jclass in the resolver's classes list and returns it, so the call can be used inline
     * as an argument.
     */
    private JavaClass importClass(JavaClass jclass) {
        classes = classes.add(jclass);
        return jclass;
    }

}
