/*
 * Base for the constructor kinds: every is* query answers false and every as* narrowing throws.
 * Each shown subclass overrides the pair for its own kind, so callers test is* before narrowing.
 */
package schema.runtime.accessors.constructors;

import ocean.common.Err;

public abstract class UntypedConstr
{
	public boolean
	isStruct() {
		return false;
	}

			
	public boolean
	isArray() {
		return false;
	}

			
	public boolean
	isVariant() {
		return false;
	}

			
	public boolean
	isSimple() {
		return false;
	}

			
	public boolean
	isDictExtKey() {
		return false;
	}

			
	public StructConstr
	asStruct() {
		throw Err.err();
	}

	
	public ArrayConstr
	asArray() {
		throw Err.err();
	}

	
	public VariantConstr
	asVariant() {
		throw Err.err();
	}

	
	public SimpleConstr
	asSimple() {
		throw Err.err();
	}

	
	public DictExtKeyElemConstr
	asDictExtKey() {
		throw Err.err();
	}
}
