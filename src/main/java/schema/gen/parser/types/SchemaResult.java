/*
 * Holds either a Schema or a SchemaMsgs, tagged by an int variant (0 for schema, 1 for error), as
 * an immutable value with typed factories, checked accessors, equality and a cached hash. It
 * presents itself to generic walkers as a variant through SchemaTraverser, giving the active
 * branch's name and payload. The nested Constr builds one instance in a fixed order:
 * typedVariantConstr picks a branch, the caller fills the returned constructor, done() wraps its
 * result, and dispose() hands it out.
 */
package schema.gen.parser.types;

import ocean.common.Err;

import schema.gen.intf.types.SchemaMsgs;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.constructors.VariantConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.VariantTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;

public class SchemaResult extends SchemaTraverser implements ImmObject
{
	public final static Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
	public final static String TYPE_NAME = "SchemaResult";
	private final static int TYPE_HASH = -1481719490;

	private int hash = 0;
	private final int variant;
	private final Object value;


	private SchemaResult(
			int variant,
			Object value
		)
	{
		// The private constructor is reached only through createSchema and createError, so variant
		// is always 0 or 1 and value is never null.
		SchemaException.ensure(value != null);

		this.variant = variant;
		this.value = value;
	}


	// Variant: schema


	public static SchemaResult createSchema( 
		Schema value
	)
	{
		return new SchemaResult(0, value);
	}


	public boolean isSchema()
	{
		return variant == 0;
	}


	public Schema asSchema()
	{
		SchemaException.ensure(isSchema());

		return (Schema)value;	
	}


	// Variant: error


	public static SchemaResult createError( 
		SchemaMsgs value
	)
	{
		return new SchemaResult(1, value);
	}


	public boolean isError()
	{
		return variant == 1;
	}


	public SchemaMsgs asError()
	{
		SchemaException.ensure(isError());

		return (SchemaMsgs)value;	
	}


	public void match()
	{
		if( isSchema() ) {
			
			return;
		}

		if( isError() ) {
			
			return;
		}

		// Reached only if variant is neither 0 nor 1, which the factories never produce.
		throw Err.errM(this);
	}


	public void matchUnpack()
	{
		if( isSchema() ) {
			
			asSchema();
			return;
		}

		if( isError() ) {
			
			asError();
			return;
		}

		throw Err.errM(this);
	}


	public String toString()
	{
 		if( isSchema() ) {

			return "schema(" + asSchema() + ")";
		}

		if( isError() ) {

			return "error(" + asError() + ")";
		}

		throw SchemaException.err();
	}


	public boolean eq(
			SchemaResult obj
		)
	{
	
		if( obj == null ) {

			return false;
		}
	
		if( this == obj ) {

			return true;
		}

		// Equal results hold the same branch and payloads equal by equals, so a schema and an
		// error never compare equal.
		return
			variant == obj.variant &&
			(value == null ? obj.value == null :
			(obj.value != null && value.equals(obj.value)));
	}

	
	@Override
	public boolean equals(
			Object obj
		)
	{
		return (obj instanceof SchemaResult) &&
			eq((SchemaResult)obj);
	}

	
	@Override
	public int hashCode()
	{
		if( hash == 0 ) {

			// Example: variant 0 gives 0*(0-79)+1601 = 1601, variant 1 gives 1*(1-79)+1601 = 1523;
			// the payload hash is then XORed in.
			hash =
				variant * (variant - 79) + 1601; 

			if( value != null ) {

				hash ^= value.hashCode();

			} else {

				hash ^= 0xa7aec13e;
			}

			// A computed 0 would look like an empty cache and be recomputed on every call, so it
			// is replaced by TYPE_HASH.
			if( hash == 0 ) {

				hash = TYPE_HASH;
			}
		}

		return hash;	
	}


	@Override
	public boolean schemaIsVariant()
	{
		return true;
	}


	@Override
	public VariantTraverser schemaVariantTrav()
	{
		return new VariantTraverser() {

			public SchemaTraverser tryGetValue()
			{
				if( isSchema() ) {

					return asSchema();
				}

				if( isError() ) {

					return asError();
				}

				throw SchemaException.err();
			}


			public String getVariantName()
			{
				if( isSchema() ) {

					return "schema";
				}

				if( isError() ) {

					return "error";
				}

				throw SchemaException.err();
			}
		};
	}


	public static class Constr
	{
		private Schema.Constr schemaConstr = null;
		private SchemaMsgs.Constr errorConstr = null;

		/**
		 * -1 until typedVariantConstr picks a branch, then 0 for schema or 1 for error, matching
		 * SchemaResult's variant codes.
		 */
		private int chosen = -1;
		private SchemaResult resultOrNull = null;


		private
		Constr() {}


		public UntypedConstr asUntyped()
		{
			return new VariantConstr() {

				public UntypedConstr typedVariantConstr(
						String variantName
					)
				{
					// A branch may be chosen only once per Constr, and any name other than schema
					// or error throws.
					SchemaException.ensure(chosen == -1);
	
					if( variantName.equals("schema") ) {
	
						chosen = 0;
	
						schemaConstr =
							Schema.constructor();
	
						return schemaConstr.asUntyped();	
					}


					if( variantName.equals("error") ) {
	
						chosen = 1;
	
						errorConstr =
							SchemaMsgs.constructor();
	
						return errorConstr.asUntyped();	
					}


					throw SchemaException.err();
				}

	
				public void untypedVariantConstr(
						String variantName
					)
				{
					SchemaException.ensure(chosen == -1);

					throw SchemaException.err();
				}

	
				public void done()
				{
					// done() may succeed only once; a second call finds resultOrNull already set
					// and throws.
					SchemaException.ensure(
						resultOrNull == null
					);

	
					// If no branch was chosen, chosen is still -1 and the default case throws.
					switch( chosen ) {

						case 0:

							resultOrNull =
								SchemaResult.createSchema(
									schemaConstr.dispose()
								);

							break;

						case 1:

							resultOrNull =
								SchemaResult.createError(
									errorConstr.dispose()
								);

							break;

						default:
							throw SchemaException.err();
					}
				}
			};
		}

		public SchemaResult dispose()
		{
			SchemaException.errN(
				resultOrNull
			);

			return resultOrNull;
		}
	}

	public final static Constr constructor()
	{
		return new Constr();
	}
}
