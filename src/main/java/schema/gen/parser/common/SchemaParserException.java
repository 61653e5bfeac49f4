/*
 * Unchecked exception that carries parse errors as a SchemaMsgs value; TokenScan throws it for
 * syntax errors and for failures of the token stream.
 */
package schema.gen.parser.common;

import ocean.common.BaseRuntimeException;

import schema.gen.intf.types.SchemaMsgs;

public class SchemaParserException extends BaseRuntimeException {

	private final SchemaMsgs errors;
	
	public SchemaParserException(SchemaMsgs errors) {
		this.errors = errors;
	}
	
	public SchemaMsgs getErrors() {
		return errors;
	}
	
}
