package schema.gen.javagen.gener;

/**
 * Class handles for the types named below, looked up by name when Classes is initialized.
 * Initializers run in textual order, so the first name that cannot be found stops initialization
 * and no later constant is set. Any later use of Classes then fails with NoClassDefFoundError.
 */
public class Classes {

    // Each class is loaded by name once and cached in the matching static field below.
    public static final Class SCHEMA_OBJECT = Classes.schemaObjectClass == null ? (Classes.schemaObjectClass = classForName("schema.runtime.accessors.traversers.SchemaTraverser")) : Classes.schemaObjectClass;

    /**
     * Turns the checked ClassNotFoundException into an Error so the call can sit in a static field
     * initializer. Because it is an Error, it leaves class initialization as it is, without being
     * wrapped in ExceptionInInitializerError. Only the exception's message is carried over.
     */
    static Class classForName(String className) {
        try {
            // The one-argument Class.forName uses the class loader of Classes and also initializes
            // the named class. So loading Classes runs the static initializers of every class
            // listed here.
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * The cache fields are read as Classes.x because they are declared further down; an
     * unqualified read before the declaration would be an illegal forward reference. While Classes
     * is being initialized, each cache field is still null here, so the lookup always takes place.
     */
    public static final Class ERR = Classes.errClass == null ? (Classes.errClass = classForName("ocean.common.Err")) : Classes.errClass;
    public static final Class SCHEMA_EXP = Classes.schemaExceptionClass == null ? (Classes.schemaExceptionClass = classForName("schema.runtime.err.SchemaException")) : Classes.schemaExceptionClass;


    public static final Class STRUCT_TRAVERSER = Classes.structTraverserClass == null ? (Classes.structTraverserClass = classForName("schema.runtime.accessors.traversers.StructTraverser")) : Classes.structTraverserClass;
    public static final Class ARRAY_TRAVERSER = Classes.arrayTraverserClass == null ? (Classes.arrayTraverserClass = classForName("schema.runtime.accessors.traversers.ArrayTraverser")) : Classes.arrayTraverserClass;
    public static final Class VARIANT_TRAVERSER = Classes.variantTraverserClass == null ? (Classes.variantTraverserClass = classForName("schema.runtime.accessors.traversers.VariantTraverser")) : Classes.variantTraverserClass;
    public static final Class SIMPLE_TRAVERSER = Classes.simpleValClass == null ? (Classes.simpleValClass = classForName("schema.runtime.accessors.types.SimpleVal")) : Classes.simpleValClass;
    public static final Class DICT_EXTKEY_TAVERSER = Classes.dictExtKeyElemTraverserClass == null ? (Classes.dictExtKeyElemTraverserClass = classForName("schema.runtime.accessors.traversers.DictExtKeyElemTraverser")) : Classes.dictExtKeyElemTraverserClass;

    public static final Class UNTYPED_CONSTR = Classes.untypedConstrClass == null ? (Classes.untypedConstrClass = classForName("schema.runtime.accessors.constructors.UntypedConstr")) : Classes.untypedConstrClass;
    public static final Class SIMPLE_CONSTR = Classes.simpleConstrClass == null ? (Classes.simpleConstrClass = classForName("schema.runtime.accessors.constructors.SimpleConstr")) : Classes.simpleConstrClass;
    public static final Class STRUCT_CONSTR = Classes.structConstrClass == null ? (Classes.structConstrClass = classForName("schema.runtime.accessors.constructors.StructConstr")) : Classes.structConstrClass;
    public static final Class ARRAY_CONSTR = Classes.arrayConstrClass == null ? (Classes.arrayConstrClass = classForName("schema.runtime.accessors.constructors.ArrayConstr")) : Classes.arrayConstrClass;
    public static final Class VARIANT_CONSTR = Classes.variantConstrClass == null ? (Classes.variantConstrClass = classForName("schema.runtime.accessors.constructors.VariantConstr")) : Classes.variantConstrClass;
    public static final Class DICT_EXTKEY_CONSTR = Classes.dictExtKeyElemConstrClass == null ? (Classes.dictExtKeyElemConstrClass = classForName("schema.runtime.accessors.constructors.DictExtKeyElemConstr")) : Classes.dictExtKeyElemConstrClass;


    /**
     * Even java.lang and java.util types are resolved from a string, so a misspelled name only
     * shows up when Classes is initialized, not at compile time.
     */
    public static final Class STRING = Classes.stringClass == null ? (Classes.stringClass = classForName("java.lang.String")) : Classes.stringClass;
    public static final Class ITERATOR = Classes.iteratorClass == null ? (Classes.iteratorClass = classForName("java.util.Iterator")) : Classes.iteratorClass;

    public static final Class BINARY = Classes.schemaBinaryClass == null ? (Classes.schemaBinaryClass = classForName("schema.runtime.datatypes.SchemaBinary")) : Classes.schemaBinaryClass;
    public static final Class IMMOBJ = Classes.immObjectClass == null ? (Classes.immObjectClass = classForName("schema.runtime.datatypes.ImmObject")) : Classes.immObjectClass;
    public static final Class OBJECT_ARRAY = Classes.objectArrayClass == null ? (Classes.objectArrayClass = classForName("schema.runtime.internal.datatypes.ObjectArray")) : Classes.objectArrayClass;
    public static final Class OBJECT_LIST_ARRAY = Classes.listObjectArrayClass == null ? (Classes.listObjectArrayClass = classForName("schema.runtime.internal.datatypes.ListObjectArray")) : Classes.listObjectArrayClass;
    public static final Class OBJECT_RECORD = Classes.objectRecordClass == null ? (Classes.objectRecordClass = classForName("schema.runtime.internal.datatypes.ObjectRecord")) : Classes.objectRecordClass;


    public static final Class SCHEMA = Classes.schemaClass == null ? (Classes.schemaClass = classForName("schema.runtime.types.Schema")) : Classes.schemaClass;
    public static final Class TYPE_DEF_MAP = Classes.typeDefMapClass == null ? (Classes.typeDefMapClass = classForName("schema.runtime.types.TypeDefMap")) : Classes.typeDefMapClass;
    public static final Class SCHEMA_REF = Classes.schemaRefClass == null ? (Classes.schemaRefClass = classForName("schema.runtime.types.SchemaRef")) : Classes.schemaRefClass;
    public static final Class HINT_ARRAY = Classes.hintArrayClass == null ? (Classes.hintArrayClass = classForName("schema.runtime.types.HintArray")) : Classes.hintArrayClass;

    public static final Class TYPE_DEF = Classes.typeDefClass == null ? (Classes.typeDefClass = classForName("schema.runtime.types.TypeDef")) : Classes.typeDefClass;
    public static final Class TYPE = Classes.typeClass == null ? (Classes.typeClass = classForName("schema.runtime.types.Type")) : Classes.typeClass;
    public static final Class FIELD_ARRAY = Classes.fieldArrayClass == null ? (Classes.fieldArrayClass = classForName("schema.runtime.types.FieldArray")) : Classes.fieldArrayClass;
    public static final Class FIELD = Classes.fieldClass == null ? (Classes.fieldClass = classForName("schema.runtime.types.Field")) : Classes.fieldClass;
    public static final Class VARIANT_LABEL_ARRAY = Classes.variantLabelArrayClass == null ? (Classes.variantLabelArrayClass = classForName("schema.runtime.types.VariantLabelArray")) : Classes.variantLabelArrayClass;
    public static final Class VARIANT_LABEL = Classes.variantLabelClass == null ? (Classes.variantLabelClass = classForName("schema.runtime.types.VariantLabel")) : Classes.variantLabelClass;
    public static final Class EXTERN_TYPE_REF = Classes.externTypeRefClass == null ? (Classes.externTypeRefClass = classForName("schema.runtime.types.ExternTypeRef")) : Classes.externTypeRefClass;


    public static final Class HINT = Classes.hintClass == null ? (Classes.hintClass = classForName("schema.runtime.types.Hint")) : Classes.hintClass;
    public static final Class JAVA_HINT = Classes.javaHintClass == null ? (Classes.javaHintClass = classForName("schema.runtime.types.JavaHint")) : Classes.javaHintClass;
    public static final Class PRIMITIVE_TYPE_HINT = Classes.primitiveTypeHintClass == null ? (Classes.primitiveTypeHintClass = classForName("schema.runtime.types.PrimitiveTypeHint")) : Classes.primitiveTypeHintClass;
    public static final Class JAVA_TYPE_HINT = Classes.javaTypeHintClass == null ? (Classes.javaTypeHintClass = classForName("schema.runtime.types.JavaTypeHint")) : Classes.javaTypeHintClass;
    public static final Class JAVA_SIMPLE_TYPE_HINT = Classes.javaSimpleTypeHintClass == null ? (Classes.javaSimpleTypeHintClass = classForName("schema.runtime.types.JavaSimpleTypeHint")) : Classes.javaSimpleTypeHintClass;
    public static final Class DICT_KEY = Classes.dictKeyClass == null ? (Classes.dictKeyClass = classForName("schema.runtime.types.DictKey")) : Classes.dictKeyClass;
    public static final Class XML_HINT = Classes.xmlHintClass == null ? (Classes.xmlHintClass = classForName("schema.runtime.types.XmlHint")) : Classes.xmlHintClass;


    public static final Class SCHEMA_VALUE = Classes.schemaValueClass == null ? (Classes.schemaValueClass = classForName("schema.runtime.types.SchemaValue")) : Classes.schemaValueClass;
    public static final Class SCHEMA_VALUES = Classes.schemaValuesClass == null ? (Classes.schemaValuesClass = classForName("schema.runtime.types.SchemaValues")) : Classes.schemaValuesClass;
    public static final Class SCHEMA_STRUCT_VALUE = Classes.schemaStructValueClass == null ? (Classes.schemaStructValueClass = classForName("schema.runtime.types.SchemaStructValue")) : Classes.schemaStructValueClass;
    public static final Class SCHEMA_FIELD_VALUE = Classes.schemaFieldValueClass == null ? (Classes.schemaFieldValueClass = classForName("schema.runtime.types.SchemaFieldValue")) : Classes.schemaFieldValueClass;
    public static final Class SCHEMA_VARINAT_VALUE = Classes.schemaVariantValueClass == null ? (Classes.schemaVariantValueClass = classForName("schema.runtime.types.SchemaVariantValue")) : Classes.schemaVariantValueClass;


    /**
     * These fields must keep no initializer. One written here would run after the constants above,
     * and "= null" would clear the values they stored in the cache. The public constants would
     * still keep theirs.
     */
    static Class schemaObjectClass;
    static Class errClass;
    static Class schemaExceptionClass;
    static Class structTraverserClass;
    static Class arrayTraverserClass;
    static Class variantTraverserClass;
    static Class simpleValClass;
    static Class dictExtKeyElemTraverserClass;
    static Class untypedConstrClass;
    static Class simpleConstrClass;
    static Class structConstrClass;
    static Class arrayConstrClass;
    static Class variantConstrClass;
    static Class dictExtKeyElemConstrClass;
    static Class stringClass;
    static Class iteratorClass;
    static Class schemaBinaryClass;
    static Class immObjectClass;
    static Class objectArrayClass;
    static Class listObjectArrayClass;
    static Class objectRecordClass;
    static Class schemaClass;
    static Class typeDefMapClass;
    static Class schemaRefClass;
    static Class hintArrayClass;
    static Class typeDefClass;
    static Class typeClass;
    static Class fieldArrayClass;
    static Class fieldClass;
    static Class variantLabelArrayClass;
    static Class variantLabelClass;
    static Class externTypeRefClass;
    static Class hintClass;
    static Class javaHintClass;
    static Class primitiveTypeHintClass;
    static Class javaTypeHintClass;
    static Class javaSimpleTypeHintClass;
    static Class dictKeyClass;
    static Class xmlHintClass;
    static Class schemaValueClass;
    static Class schemaValuesClass;
    static Class schemaStructValueClass;
    static Class schemaFieldValueClass;
    static Class schemaVariantValueClass;
}
