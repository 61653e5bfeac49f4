/*
 * Collects parser callbacks into maps that getResult packs into a SchemaFileMap, and keeps
 * warnings apart from them. Type usages and extern references are grouped into per-name arrays,
 * and aliases and variants are keyed by package and variant name. Field definitions go to the
 * mapping on top of a stack. beginType pushes an unnamed collector for fieldDefFound to fill, and
 * endType or anonymousTypeDefFound later moves those fields onto the definition that owns them.
 * Each update stores the returned map or mapping back into its field.
 */
package schema.gen.parser.schema;

import java.util.Vector;

import schema.gen.intf.types.AliasFileMapping;
import schema.gen.intf.types.AliasMap;
import schema.gen.intf.types.ExternalTypeFileMapping;
import schema.gen.intf.types.ExternalTypeMap;
import schema.gen.intf.types.ExternalTypeMapArray;
import schema.gen.intf.types.FieldFileMapping;
import schema.gen.intf.types.FieldMap;
import schema.gen.intf.types.SchemaFileMap;
import schema.gen.intf.types.TypeFileMapping;
import schema.gen.intf.types.TypeMap;
import schema.gen.intf.types.TypeUsageMap;
import schema.gen.intf.types.TypeUsageMapArray;
import schema.gen.intf.types.ValidationMsg;
import schema.gen.intf.types.ValidationMsgs;
import schema.gen.intf.types.VariantFileMapping;
import schema.gen.intf.types.VariantMap;

public class ParserObserver implements ParserObserverIntf 
{
	
	/**
	 * Last-in-first-out holder of type mappings. When it is empty, pop and get give null and set
	 * does nothing.
	 */
	private class TypeDefStack
	{
		private Vector stack;

		TypeDefStack()
		{
			stack = new Vector();
		}

		public TypeFileMapping pop()
		{
			if (stack.size() <= 0)
				return null;
			return (TypeFileMapping) stack.remove(stack.size() - 1);
		}

		public void push(TypeFileMapping typeDef)
		{
			stack.add(typeDef);
		}

		public void set(TypeFileMapping typeDef)
		{
			if (stack.size() <= 0)
				return;
			stack.set(stack.size() - 1, typeDef);
		}

		public TypeFileMapping get()
		{
			if (stack.size() <= 0)
				return null;
			return (TypeFileMapping) stack.get(stack.size() - 1);
		}
	}

	
	private TypeMap typeDefMap = TypeMap.EMPTY;
	private TypeUsageMap typeUsageMap = TypeUsageMap.EMPTY;
	private ExternalTypeMap externalTypeMap = ExternalTypeMap.EMPTY;
	private AliasMap aliasMap = AliasMap.EMPTY;
	private VariantMap variantMap = VariantMap.EMPTY;
	private ValidationMsgs warnings = ValidationMsgs.EMPTY;
	private TypeDefStack typeDefStack = new TypeDefStack();
	

	public ParserObserver() {
	}
	

	public void typeUsageFound(TypeFileMapping typeUse) 
	{
		String name = typeUse.getTypeName();
		TypeUsageMapArray array = typeUsageMap.tryGet(name);
		if (array == null) {
			array = TypeUsageMapArray.EMPTY;
		}
		// The first use of a name starts from an empty array, and the extended array replaces the
		// stored one.
		array = array.add(typeUse);
		typeUsageMap = typeUsageMap.put(name, array);
	}

	
	public void externTypeFound(ExternalTypeFileMapping typeUse) 
	{
		// Keyed by alias and type name, so alias geo with type Point is grouped under geo.Point.
		String name = typeUse.getAliasName() + "." + typeUse.getTypeName();
		ExternalTypeMapArray array = externalTypeMap.tryGet(name);
		if (array == null) {
			array = ExternalTypeMapArray.EMPTY;
		}
		array = array.add(typeUse);
		externalTypeMap = externalTypeMap.put(name, array);
	}

	
	public void fieldDefFound(FieldFileMapping field) {
		// Fields seen while no type is open are dropped.
		TypeFileMapping typeDef = typeDefStack.get();
		if (typeDef == null) {
			return;
		}
		if (typeDef.tryGetFieldMap() == null) {
			typeDef = typeDef.setFieldMap(FieldMap.EMPTY);
		}
		typeDef = typeDef.setFieldMap(typeDef.tryGetFieldMap().put(field));
		// The updated mapping replaces the top entry, so later fields add to the same field map.
		typeDefStack.set(typeDef);
	}
	

	public void anonymousTypeDefFound(TypeFileMapping typeDef) {
		TypeFileMapping prevMap = typeDefStack.pop();
		// The top of the stack holds the fields collected for this type, and a type without fields
		// gets an empty field map.
		if (prevMap.tryGetFieldMap() == null) {
			prevMap = prevMap.setFieldMap(FieldMap.EMPTY);
		}
		typeDef = typeDef.setFieldMap(prevMap.tryGetFieldMap());
		typeDefMap = typeDefMap.put(typeDef.getTypeName(), typeDef);
	}


	public void beginType() 
	{
		// An empty type name marks this entry as a field collector, which endType tells apart from
		// named definitions.
		typeDefStack.push(TypeFileMapping.create("", 0, 0, null));
	}

	
	public void endType(String name) 
	{
		TypeFileMapping typeDef = typeDefStack.pop();
		// An unnamed end discards the collected fields.
		if (name.length() == 0) {
			return;
		}
		TypeFileMapping prevMap = typeDefStack.get();
		if (prevMap == null) {
			typeDefStack.push(typeDef);
			return;
		}

		// A named entry beneath comes from namedTypeDefFound; it takes the collected fields and is
		// recorded under its name. Otherwise the collector is pushed back for a later
		// anonymousTypeDefFound to take.
		if (prevMap.getTypeName().length() > 0) {
			typeDefStack.pop();
			if (typeDef.tryGetFieldMap() == null) {
				typeDef = typeDef.setFieldMap(FieldMap.EMPTY);
			}
			prevMap = prevMap.setFieldMap(typeDef.tryGetFieldMap());
			typeDefMap = typeDefMap.put(prevMap.getTypeName(), prevMap);
		}
		else {
			typeDefStack.push(typeDef);
		}
	}

	
	public void namedTypeDefFound(TypeFileMapping typeDef) {
		typeDefStack.push(typeDef);
	}


	public void aliasFound(AliasFileMapping alias) {
		aliasMap = aliasMap.put(alias.getPackageName(), alias);
	}


	public void variantFound(VariantFileMapping variant) {
		variantMap = variantMap.put(variant.getVariantName(), variant);
	}
	
	
	public void warning(ValidationMsg warning) {
		warnings = warnings.add(warning);
	}
	
	
	public SchemaFileMap getResult() {
		return SchemaFileMap.create(
			typeDefMap,
			typeUsageMap,
			externalTypeMap,
			aliasMap,
			variantMap);
	}


	public ValidationMsgs getWarnings() {
		return warnings;
	}


}
