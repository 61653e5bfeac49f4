/*
 * Dictionary-entry kind of UntypedConstr: overrides isDictExtKey and asDictExtKey, and its done
 * takes the key string.
 */
package schema.runtime.accessors.constructors;

public abstract class DictExtKeyElemConstr extends UntypedConstr
{
	public abstract UntypedConstr
	entryConstr();


	public abstract void
	done(
			String key
		);


	@Override public boolean
	isDictExtKey() {
		return true;
	}

	
	@Override public DictExtKeyElemConstr
	asDictExtKey() {
		return this;
	}
}
