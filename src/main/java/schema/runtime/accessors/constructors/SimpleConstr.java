/*
 * One-shot holder for a single SimpleVal: done stores it and dispose returns it.
 */
package schema.runtime.accessors.constructors;

import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.err.SchemaException;

public class SimpleConstr extends UntypedConstr
{
	public static final SimpleConstr
	create()
	{
		return new SimpleConstr();
	}
	
	
	private
	SimpleConstr()
	{}


	public final void
	done(
			SimpleVal
				val
		)
	{
		// done may run only once and never with null, so a stored value cannot be overwritten.
		SchemaException.ensure(
			!isDone &&
			val != null
 		);

		result = val;
		isDone = true;
	}


	public SimpleVal
	dispose()
	{
		// Throws until done has stored a value.
		SchemaException.ensure(isDone);

		return result;
	}


	@Override public boolean
	isSimple() {
		return true;
	}
	

	@Override public SimpleConstr
	asSimple() {
		return this;
	}

	
	private SimpleVal result = null;
	private boolean isDone = false;
}
