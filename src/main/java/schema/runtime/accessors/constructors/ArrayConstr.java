/*
 * Array kind of UntypedConstr: overrides isArray and asArray so callers can narrow to it.
 */
package schema.runtime.accessors.constructors;

public abstract class ArrayConstr extends UntypedConstr
{
	public abstract UntypedConstr
	nextElemConstr();


	public abstract void
	done();


	@Override public boolean
	isArray() {
		return true;
	}

	
	@Override public ArrayConstr
	asArray() {
		return this;
	}
}
