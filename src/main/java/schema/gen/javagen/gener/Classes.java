/*
 * Gathers the Class objects of runtime, library and JDK types into public static final constants,
 * so other code can name each type through one shared field. Every value is a class literal, so
 * each type must be on the compile classpath, and renaming or moving one of them breaks
 * compilation here rather than at some later use. The class declares no methods and holds no state
 * beyond these constants, which are grouped loosely by the package or role of the class they hold.
 */
package schema.gen.javagen.gener;

import java.util.Iterator;

import ocean.common.Err;

import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.accessors.constructors.DictExtKeyElemConstr;
import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.constructors.VariantConstr;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.DictExtKeyElemTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.accessors.traversers.VariantTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.datatypes.SchemaBinary;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ListObjectArray;
import schema.runtime.internal.datatypes.ObjectArray;
import schema.runtime.internal.datatypes.ObjectRecord;
import schema.runtime.types.DictKey;
import schema.runtime.types.ExternTypeRef;
import schema.runtime.types.Field;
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
import schema.runtime.types.VariantLabel;
import schema.runtime.types.VariantLabelArray;
import schema.runtime.types.XmlHint;

/**
 * The runtime, library and JDK classes that generated code imports.
 */
public class Classes {

    /**
     * Holds SchemaTraverser.class even though the constant is called SCHEMA_OBJECT, so go by the
     * value, not the name, when choosing which constant to use.
     */
    public static final Class SCHEMA_OBJECT = SchemaTraverser.class;


    /**
     * Error types: Err from the common library and SchemaException from the schema runtime's err
     * package.
     */
    public static final Class ERR = Err.class;
    public static final Class SCHEMA_EXP = SchemaException.class;


    /**
     * One traverser type per value shape named in the constant, each taken from the
     * accessors.traversers package.
     */
    public static final Class STRUCT_TRAVERSER = StructTraverser.class;
    public static final Class ARRAY_TRAVERSER = ArrayTraverser.class;
    public static final Class VARIANT_TRAVERSER = VariantTraverser.class;
    /**
     * Unlike its neighbours this one holds SimpleVal from the accessors.types package, not a class
     * from the traversers package.
     */
    public static final Class SIMPLE_TRAVERSER = SimpleVal.class;
    public static final Class DICT_EXTKEY_TRAVERSER = DictExtKeyElemTraverser.class;

    /**
     * Constructor counterparts of the traverser group, all from accessors.constructors;
     * UNTYPED_CONSTR is the only one with no matching traverser constant above.
     */
    public static final Class UNTYPED_CONSTR = UntypedConstr.class;
    public static final Class SIMPLE_CONSTR = SimpleConstr.class;
    public static final Class STRUCT_CONSTR = StructConstr.class;
    public static final Class ARRAY_CONSTR = ArrayConstr.class;
    public static final Class VARIANT_CONSTR = VariantConstr.class;
    public static final Class DICT_EXTKEY_CONSTR = DictExtKeyElemConstr.class;


    /**
     * Plain JDK types, held in the same form as the library types so that all of them are used the
     * same way.
     */
    public static final Class STRING = String.class;
    public static final Class ITERATOR = Iterator.class;

    /**
     * Runtime data types; the three OBJECT_ constants come from the runtime's internal.datatypes
     * package, while BINARY and IMMOBJ come from the public datatypes package.
     */
    public static final Class BINARY = SchemaBinary.class;
    public static final Class IMMOBJ = ImmObject.class;
    public static final Class OBJECT_ARRAY = ObjectArray.class;
    public static final Class OBJECT_LIST_ARRAY = ListObjectArray.class;
    public static final Class OBJECT_RECORD = ObjectRecord.class;


    /**
     * Types for a schema as a whole: the schema, its map of type definitions, references to
     * schemas and arrays of hints.
     */
    public static final Class SCHEMA = Schema.class;
    public static final Class TYPE_DEF_MAP = TypeDefMap.class;
    public static final Class SCHEMA_REF = SchemaRef.class;
    public static final Class HINT_ARRAY = HintArray.class;

    /**
     * Types describing one type definition and its parts, including ExternTypeRef, which pairs a
     * schema reference with a type name.
     */
    public static final Class TYPE_DEF = TypeDef.class;
    public static final Class TYPE = Type.class;
    public static final Class FIELD_ARRAY = FieldArray.class;
    public static final Class FIELD = Field.class;
    public static final Class VARIANT_LABEL_ARRAY = VariantLabelArray.class;
    public static final Class VARIANT_LABEL = VariantLabel.class;
    public static final Class EXTERN_TYPE_REF = ExternTypeRef.class;


    /**
     * Hint types from runtime.types, with DICT_KEY kept in the same group.
     */
    public static final Class HINT = Hint.class;
    public static final Class JAVA_HINT = JavaHint.class;
    public static final Class PRIMITIVE_TYPE_HINT = PrimitiveTypeHint.class;
    public static final Class JAVA_TYPE_HINT = JavaTypeHint.class;
    public static final Class JAVA_SIMPLE_TYPE_HINT = JavaSimpleTypeHint.class;
    public static final Class DICT_KEY = DictKey.class;
    public static final Class XML_HINT = XmlHint.class;


    /**
     * Value types from runtime.types, kept apart from the type descriptions above.
     */
    public static final Class SCHEMA_VALUE = SchemaValue.class;
    public static final Class SCHEMA_VALUES = SchemaValues.class;
    public static final Class SCHEMA_STRUCT_VALUE = SchemaStructValue.class;
    public static final Class SCHEMA_FIELD_VALUE = SchemaFieldValue.class;
    public static final Class SCHEMA_VARIANT_VALUE = SchemaVariantValue.class;
}
