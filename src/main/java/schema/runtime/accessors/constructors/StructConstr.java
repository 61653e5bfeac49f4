/*
 * Struct kind of UntypedConstr: subclasses supply per-field constructors, skipping of optional or
 * defaulted fields, and done.
 */
package schema.runtime.accessors.constructors;

public abstract class StructConstr extends UntypedConstr
{
	public abstract UntypedConstr
	nextFieldConstr();


	public abstract void
	skipNextOptField();


	public abstract void
	skipNextDefField();


	public abstract void
	done();


	@Override public boolean
	isStruct() {
		return true;
	}

	
	@Override public StructConstr
	asStruct() {
		return this;
	}
}
