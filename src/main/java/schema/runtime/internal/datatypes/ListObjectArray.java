/*
 * Holds an immutable list of objects as a chain of entries linked from the last element back to
 * the first; add, put and insert return new lists and leave the receiver as it was. add reuses the
 * whole existing chain, while put and insert copy only the entries from the end back to the
 * changed index and reuse the rest. Indexed reads go through an array that is built from the chain
 * on first access.
 */
package schema.runtime.internal.datatypes;

import schema.runtime.err.SchemaException;

@SuppressWarnings("unchecked")
public final class ListObjectArray {
    public final static ListObjectArray ZERO = new ListObjectArray();
    
    /**
     * Filled lazily by buildArray. It stays valid because an instance's own entries are never
     * changed after construction.
     */
    private Object [] arr = null;
    private ListEntry head;
    private int size;
    
    private class ListEntry {
	public ListEntry prev;
	public Object o;
	/**
	 * Cached hash of this entry together with all entries before it; zero means it has not been
	 * computed yet.
	 */
	private int hash = 0;
	
	public ListEntry(ListEntry prev,Object o) {
	    this.prev = prev;
	    this.o    = o;
	}
	
	public int getTailHash(int s) {
	    if (hash==0) {
		int h = prev==null?123:prev.getTailHash(s-1);
		int prim = s*(s-1)+41;
		int localHash = o==null?0:o.hashCode();
		//XOR
		h ^= (h & localHash) | ((~h) & prim);
		// Zero marks an empty cache, so a zero result is stored as prim instead.
		hash = h==0?prim:h;
	    }
	    return hash;
	}
    }
    
    private ListObjectArray() {
	head = null;
	size = 0;
    }
    
    private ListObjectArray(ListEntry head,int size) {
	this.head = head;
	this.size = size;
    }
    
    public int size() { return size; }

    public Object get(int i) {
	SchemaException.ensure((i>=0)&&(i<size));
	if (arr==null) buildArray();
	return arr[i];
    }
    
    private void buildArray() {
	arr = new Object[size];
	ListEntry entry = head;
	// Walks back from head, so the highest index is filled first.
	for (int i = size-1; i>=0; i--) {
	    arr[i] = entry.o;
	    entry = entry.prev;
	}
    }

    public ListObjectArray put(int i, Object v) {
	if ((i<0)||(i>=size)) {
	    String msg = "ListObjectArray.put index=" + i + ", range = [0," + size + ")";
	    throw new ArrayIndexOutOfBoundsException(msg);
	}
	ListEntry last = copy(head);
	// Stepping size-i-1 entries back from head reaches index i. For size 4 and i 1, two entries
	// are copied and atI holds index 1.
	ListEntry atI  = copyTail(last,size-i-1);
	atI.o = v;
	return new ListObjectArray(last,size);
    }
    
    public ListObjectArray add(Object o) {
        return new ListObjectArray(new ListEntry(head,o),size+1); 
    }
    
    public ListObjectArray insert(int i, Object o) {
	if ((i<0)||(i>size)) {
	    String msg = "ListObjectArray.insert index=" + i + ", range = [0,"  + size + "]";
	    throw new ArrayIndexOutOfBoundsException(msg);
	}
	if (i==size) return add(o);
	ListEntry last = copy(head);
	ListEntry atI  = copyTail(last,size-i-1);
	// Splices the new entry in before atI, so the new entry takes index i and atI moves to i+1.
	ListEntry newEntry = new ListEntry(atI.prev,o);
	atI.prev = newEntry;
	return new ListObjectArray(last,size+1);
    }
    
    private ListEntry copy(ListEntry entry) {
	return new ListEntry(entry.prev,entry.o);
    }
    
    private ListEntry copyTail(ListEntry last,int numElems) {
	for (int i = 0; i<numElems; i++) {
	    ListEntry e = copy(last.prev);
	    last.prev = e;
	    last      = e;
	}
        return last;    
    }
    
    public boolean equals(Object objOrNull) {
	if (objOrNull==this) return true;
	if (objOrNull==null) return false;
	if (!(objOrNull instanceof ListObjectArray)) return false;
	if (((ListObjectArray)objOrNull).size!=size) return false;

	return equalsAllElem((ListObjectArray)objOrNull);
    }
  
    private boolean equalsAllElem(ListObjectArray arr) {
	ListEntry l1 = head;
	ListEntry l2 = arr.head;

	while ((l1!=null)&&(l2!=null)) {
	    if (l1.o==null) {
		if (l2.o!=null) return false;
	    } else {
		if (!(l1.o.equals(l2.o))) return false;
	    }
	    l1 = l1.prev;
	    l2 = l2.prev;
	}
	// The loop stops as soon as either chain runs out, so this is true only when both end at the
	// same step.
	return l1 == l2;
    }
  
    public int hashCode() {
	// This is the same seed getTailHash uses for an entry with no predecessor.
	if (head==null) return 123;
	return head.getTailHash(size);
    }

}
