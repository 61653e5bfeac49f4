/*
 * Holds a byte array that no caller can change: create(byte[]) copies its input, get returns a
 * clone, and the no-copy constructor only receives arrays made inside this class or by
 * ByteArrayOutputStream.toByteArray. joinAll concatenates several values by sizing one result
 * array and then copying each value into it in order through read. Equality compares the bytes one
 * by one, and hashCode caches a sum of the bytes on first use.
 */
package schema.runtime.datatypes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import schema.runtime.err.SchemaException;

/**
 * Immutable binary object
 */
public class SchemaBinary
{
    public static final SchemaBinary ZERO
		= new SchemaBinary (new byte[0], false);  

	public static final SchemaBinary create (ByteArrayOutputStream baos)
	{
		return new SchemaBinary (baos.toByteArray(), false);
	}

		/**
		 * The bytes are copied through the three-argument constructor, so later changes to the
		 * caller's array do not reach this value; a null array fails on data.length with a
		 * NullPointerException.
		 */
		public static final SchemaBinary create (byte[] array)
		{
			return new SchemaBinary (array);
		}
	
	public byte[] get()
	{
		// A clone goes out so that a caller writing into the result cannot alter the shared bytes.
		return blobData.clone();
	}
    
    public int getLength()
    {
        return blobData.length;
    }

	/**
	 * The first pass sums the lengths and the second copies each value at the running offset:
	 * lengths 3 and 2 give a 5-byte result, with the second value starting at offset 3. An empty
	 * input array yields a new empty value that is equal to ZERO.
	 */
	public static SchemaBinary joinAll (SchemaBinary[] arr)
	{
		int size = 0;
		int i;
		for (i = 0; i < arr.length; i++)
			size += arr[i].getLength();

		byte r[] = new byte[size];
		int off = 0;
		for (i = 0; i < arr.length; i++) {
			int len = arr[i].getLength();
			arr[i].read (0, r, off, len);
			off+= len;
		}

		return new SchemaBinary (r, false);
	}
	
	private SchemaBinary (byte[] data, boolean flag)
	{
		// ensure throws SchemaException unless the flag is false, and every call in this class
		// passes false.
		SchemaException.ensure (flag == false);
		this.blobData = data;
	}

    // immutability
    private SchemaBinary (byte[] data) 
    {
		this (data, 0, data.length);
    }

	private SchemaBinary (byte[] data, int ofs, int len) 
    {
		blobData = new byte[len];
		System.arraycopy (data, ofs, blobData, 0, len);
    }
    
    private boolean dataEquals (byte[] data)
    {
        if (data.length != blobData.length) 
            return false;
    
        for (int i = 0 ; i < data.length ; i++)
        	if (data [i] != blobData [i])
            	return false;
            
        return true ;
    }

    public boolean equals (Object objOrNull) 
    {
        return (objOrNull == this ) ||
        		(objOrNull != null &&
                objOrNull instanceof SchemaBinary && eq ((SchemaBinary) objOrNull)) ;
    }
    
    public boolean eq (SchemaBinary binary) 
    {
        return dataEquals (binary.blobData);
    }
    
    public int hashCode() 
    {
        // Zero marks a hash not yet computed, so a byte sum of zero is stored as 257 to keep it
        // from being recomputed on every call; bytes {1, -1} sum to 0 and hash to 257.
        if (hash == 0) 
        {
	        int h = 0 ;
	        for (int i = 0 ; i < blobData.length ; i++ )
	            h += blobData [i];
            hash = (h == 0) ? 257 : h;
        }

        return hash;
    }
    
    public void writeDbg (Writer out) throws IOException
    {
        // At most the first 10 bytes are printed, and " ..." marks the rest: a 12-byte value
        // prints its length 12 and then bytes 0 to 9.
        int len = 10;
        if (blobData.length < 10) len = blobData.length;
        String test = new String();
        if (len > 0) test = String.valueOf (blobData[0]);
        for (int i = 1; i < len; i++) test += (", " + String.valueOf(blobData[i]));
            if (len < blobData.length) test += " ...";
        out.write ("[[" + blobData.length + "|" + test + "]]");
    }

	public void writeTo (OutputStream out) throws IOException
	{
		out.write (blobData);
	}

	private void read (int blobOff, byte[] data, int off, int len)
	{
		System.arraycopy (blobData, blobOff, data, off, len);
	}
    
    private final byte[] blobData;
    private int hash;
}
