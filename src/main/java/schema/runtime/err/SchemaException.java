/*
 * Unchecked exception for schema runtime errors. Every err variant throws, prefixing its message
 * with "err: ", and errN and ensure throw the same way when their null or false check fails.
 */
package schema.runtime.err;

import ocean.common.BaseRuntimeException;

public class SchemaException extends BaseRuntimeException
{
	public SchemaException() { super(); }

	public SchemaException (String msg) { super (msg); }

	public SchemaException (Throwable t) { super (t); }

	public SchemaException (String msg, Throwable t) { super (msg, t); }

	public static SchemaException err (String message)
	{
		throw new SchemaException ("err: " + message);
	}

	/**
	 * Only the cause's string form goes into the message; the Throwable is not attached as the
	 * cause.
	 */
	public static SchemaException err (Throwable e)
	{
		throw new SchemaException ("err: " + e);
	}

	public static void errN (Object obj)
	{
		if (obj == null)
			err ("errN");
	}

	public static void ensure (boolean b)
	{
		if (b == false)
			err ("ensure");
	}

	/**
	 * err(String) throws before it can return, so this method never returns a value.
	 */
	public static SchemaException err()
    {
		return err ("err");
	}
}
