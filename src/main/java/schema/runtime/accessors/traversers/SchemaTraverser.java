/*
 * Base read-side view of a value: every schemaIs* query answers false and every schema*Trav
 * accessor throws. A subclass overrides the pair for its kind, as SchemaResult does for variants.
 */
package schema.runtime.accessors.traversers;

import ocean.common.Err;

import schema.runtime.accessors.types.SimpleVal;

public abstract class SchemaTraverser
{
	public boolean
	schemaIsStruct() {
		return false;
	}
	
	
	public boolean
	schemaIsArray() {
		return false;
	}


	public boolean
	schemaIsVariant() {
		return false;
	}


	public boolean
	schemaIsSimple() {
		return false;
	}


	public boolean
	schemaIsDictExtKey() {
		return false;
	}


	public StructTraverser
	schemaStructTrav() {
		throw Err.err();
	}


	public ArrayTraverser
	schemaArrayTrav() {
		throw Err.err();
	}


	public VariantTraverser
	schemaVariantTrav() {
		throw Err.err();
	}


	/**
	 * Simple values come back directly as a SimpleVal rather than through a traverser.
	 */
	public SimpleVal
	schemaSimpleTrav() {
		throw Err.err();
	}


	public DictExtKeyElemTraverser
	schemaDictExtKeyTrav() {
		throw Err.err();
	}
}
