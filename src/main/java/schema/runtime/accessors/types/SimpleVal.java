/*
 * Immutable tagged union of one primitive-like value: string, bool, int, long, double or binary,
 * stored as an Object with an int tag from 0 to 5 in that order. Factories box primitives, is*
 * tests the tag, and as* checks the tag before casting back, so the wrong accessor throws a
 * SchemaException instead of failing the cast. Equality and the cached hash combine the tag with
 * the payload's own equals and hashCode.
 */
package schema.runtime.accessors.types;

import ocean.common.Err;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.datatypes.SchemaBinary;
import schema.runtime.err.SchemaException;

public class SimpleVal implements ImmObject
{
	/**
	 * Nonzero replacement used when the computed hash is zero.
	 */
	private final static int TYPE_HASH = -120420369;

	private int hash = 0;
	private final int variant;
	private final Object value;


	private SimpleVal(
			int variant,
			Object value
		)
	{
		// Only the factories call this, so the tag is always 0 to 5 and the payload is never null.
		SchemaException.ensure(value != null);

		this.variant = variant;
		this.value = value;
	}


	// String
  	public static SimpleVal createString(
  			String value
  		)
  	{
  		return new SimpleVal(0, value);
  	}


  	public boolean isString()
	{
		return variant == 0;
	}


	public String asString()
	{
		SchemaException.ensure(isString());

		return  (String) value;
	}
	// Bool
  	public static SimpleVal createBool(
  			boolean value
  		)
  	{
  		return new SimpleVal(1, new Boolean(value));
  	}


  	public boolean isBool()
	{
		return variant == 1;
	}


	public boolean asBool()
	{
		SchemaException.ensure(isBool());

		return  ((Boolean) value).booleanValue();
	}
	// Int
  	public static SimpleVal createInt(
  			int value
  		)
  	{
  		return new SimpleVal(2, new Integer(value));
  	}


  	public boolean isInt()
	{
		return variant == 2;
	}


	public int asInt()
	{
		SchemaException.ensure(isInt());

		return  ((Integer) value).intValue();
	}
	// Long
  	public static SimpleVal createLong(
  			long value
  		)
  	{
  		// The tag separates kinds: createInt(1) and createLong(1) carry tags 2 and 3 and so are
  		// not equal.
  		return new SimpleVal(3, new Long(value));
  	}


  	public boolean isLong()
	{
		return variant == 3;
	}


	public long asLong()
	{
		SchemaException.ensure(isLong());

		return  ((Long) value).longValue();
	}
	// Double
  	public static SimpleVal createDouble(
  			double value
  		)
  	{
  		return new SimpleVal(4, new Double(value));
  	}


  	public boolean isDouble()
	{
		return variant == 4;
	}


	public double asDouble()
	{
		SchemaException.ensure(isDouble());

		return  ((Double) value).doubleValue();
	}
	// Binary
  	public static SimpleVal createBinary(
  			SchemaBinary value
  		)
  	{
  		return new SimpleVal(5, value);
  	}


  	public boolean isBinary()
	{
		return variant == 5;
	}


	public SchemaBinary asBinary()
	{
		SchemaException.ensure(isBinary());

		return  (SchemaBinary) value;
	}
	// Match
 	public void match()
 	{
		if( isString() ) { return; }
		if( isBool() ) { return; }
		if( isInt() ) { return; }
		if( isLong() ) { return; }
		if( isDouble() ) { return; }
		if( isBinary() ) { return; }

		// Reached only for a tag outside 0 to 5, which the factories never produce.
		throw Err.errM(this);
 	}
 	// MatchUnpack
  	public void matchUnpack()
 	{
		if( isString() ) { asString(); return; }
		if( isBool() ) { asBool(); return; }
		if( isInt() ) { asInt(); return; }
		if( isLong() ) { asLong(); return; }
		if( isDouble() ) { asDouble(); return; }
		if( isBinary() ) { asBinary(); return; }

		throw Err.errM(this);
 	}
 	// ToString
 	@Override public String toString()
	{
		if( isString() ) {
			return "string(" + asString() + ")";
		}
		if( isBool() ) {
			return "bool(" + asBool() + ")";
		}
		if( isInt() ) {
			return "int(" + asInt() + ")";
		}
		if( isLong() ) {
			return "long(" + asLong() + ")";
		}
		if( isDouble() ) {
			return "double(" + asDouble() + ")";
		}
		if( isBinary() ) {
			return "binary(" + asBinary() + ")";
		}

		throw SchemaException.err();
	}

	public boolean eq(
			SimpleVal obj
		)
	{
		if( obj == null ) { return false; }
		if( this == obj ) { return true; }

		// Payloads compare by their own equals, so doubles follow Double.equals: NaN equals NaN,
		// while 0.0 and -0.0 differ.
		return variant == obj.variant &&
					(value == null ? obj.value == null :
		              (obj.value != null && value.equals(obj.value)));
	}

	@Override
	public boolean equals(
			Object obj
		)
	{
		return obj instanceof SimpleVal && eq((SimpleVal)obj);
	}


	@Override
	public int hashCode()
	{
		if( hash == 0 ) {
			// Example: an int (tag 2) starts at 2*(2-79)+1601 = 1447 before XORing in
			// Integer.hashCode, which is the int itself.
			hash = variant * (variant - 79) + 1601;
			if( value != null ) {
				hash ^= value.hashCode();
			}
			else {
				hash ^= 0xf8d287ef;
			}
			// Zero marks an empty cache, so a computed zero is swapped for TYPE_HASH to stay
			// cached.
			if( hash == 0 ) {
				hash = TYPE_HASH;
			}
		}
		return hash;
	}
}
