/*
 * Callbacks that a schema parser reports to as it meets type definitions, type uses, extern
 * references, fields, aliases, variants and warnings, with beginType and endType bracketing the
 * fields of one type body.
 */
package schema.gen.parser.schema;

import schema.gen.intf.types.AliasFileMapping;
import schema.gen.intf.types.ExternalTypeFileMapping;
import schema.gen.intf.types.FieldFileMapping;
import schema.gen.intf.types.TypeFileMapping;
import schema.gen.intf.types.ValidationMsg;
import schema.gen.intf.types.VariantFileMapping;

public interface ParserObserverIntf 
{
	
	public void namedTypeDefFound(TypeFileMapping typeDef);


	public void anonymousTypeDefFound(TypeFileMapping typeDef);
	
	
	/**
	 * Opens the scope that the field definitions which follow belong to.
	 */
	public void beginType();
	
	
	public void endType(String name);

	
	public void typeUsageFound(TypeFileMapping typeUse);
	
	
	public void externTypeFound(ExternalTypeFileMapping typeUse);
	

	public void fieldDefFound(FieldFileMapping field);


	public void aliasFound(AliasFileMapping alias);


	public void variantFound(VariantFileMapping variant);


	public void warning(ValidationMsg warning);


}
