/*
 * Checks that each type name referenced by a schema's type definitions is itself defined in that
 * schema. Each definition's type is dispatched by kind, and each undefined name adds one message,
 * so problems across all definitions are collected rather than stopping at the first.
 */
package schema.gen.parser.schema;

import ocean.common.Err;

import schema.gen.intf.types.SchemaMsg;
import schema.gen.intf.types.SchemaMsgs;
import schema.runtime.types.FieldArray;
import schema.runtime.types.Schema;
import schema.runtime.types.Type;
import schema.runtime.types.TypeDef;
import schema.runtime.types.VariantLabel;
import schema.runtime.types.VariantLabelArray;

public class SchemaChecker 
{

	private final Schema schema;
	private SchemaMsgs errors;

	/**
	 * Gives null when all references resolve, otherwise the collected messages.
	 */
	public static SchemaMsgs tryCheck(Schema schema)
	{
		return new SchemaChecker(schema).tryCheckRefs();
	}


	private SchemaChecker(Schema schema) 
	{
		this.schema = schema;
		this.errors = SchemaMsgs.EMPTY;
	}

	
	private SchemaMsgs tryCheckRefs() {
		TypeDef[] defs = schema.getTypeDefs().getAll();
		for (int i = 0; i < defs.length; i++)
			checkRefs(defs[i].getType());
		if (errors.size() > 0)
			return errors;
		else
			return null;
	}

	
	private void checkRefs(Type type) {
		// Alias, array and dict-ext-key types carry one referenced type name; structs and variants
		// are checked per field or label; extern and primitive types have nothing checked here.
		if (type.isAlias()) {
			checkTypeRef(type.asAlias());
		}
		else if (type.isArray()) {
			checkTypeRef(type.asArray());
		}
		else if (type.isDictExtKey()) {
			checkTypeRef(type.asDictExtKey());
		}
		else if (type.isStruct()) {
			checkRefs(type.asStruct());
		}
		else if (type.isVariant()) {
			checkRefs(type.asVariant());
		}
		else if (type.isExtern()) {
		}
		else if (type.isPrimitive()) {
		}
		else {
			Err.err();
		}
	}

	
	private void checkRefs(VariantLabelArray array) {
		for (int i = 0; i < array.size(); i++) {
			VariantLabel variant = array.get(i);
			// Labels without a type are skipped.
			if (variant.tryGetType() != null) {
				checkTypeRef(variant.tryGetType());
			}
		}
	}

	
	private void checkRefs(FieldArray array) {
		for (int i = 0; i < array.size(); i++) {
			checkTypeRef(array.get(i).getType());
		}
	}

	
	private void checkTypeRef(String typeName) {
		if (schema.getTypeDefs().hasKey(typeName) == false) {
			errors = errors.add(SchemaMsg.create(
				null, "Undefined type: " + typeName)
				);
		}
	}

	 
}
