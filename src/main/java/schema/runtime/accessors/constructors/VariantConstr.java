/*
 * Variant kind of UntypedConstr: typedVariantConstr returns a payload constructor for the named
 * branch, while untypedVariantConstr takes only a name.
 */
package schema.runtime.accessors.constructors;

public abstract class VariantConstr extends UntypedConstr
{
	public abstract UntypedConstr
	typedVariantConstr(
			String variantName
		);


	public abstract void
	untypedVariantConstr(
			String variantName
		);


	public abstract void
	done();


	@Override public boolean
	isVariant() {
		return true;
	}

	
	@Override public VariantConstr
	asVariant() {
		return this;
	}
}
