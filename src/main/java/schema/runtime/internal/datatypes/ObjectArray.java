/*
 * Wraps a PersistentArray as an immutable list: each change returns a new ObjectArray around the
 * array that the PersistentArray call returns. fromJavaArray builds an instance by adding elements
 * one at a time, starting from ZERO. move is a remove followed by an insert. Equality compares
 * elements pairwise with null-aware checks, and the hash is computed once and then cached.
 */
package schema.runtime.internal.datatypes;

import java.lang.reflect.Array;
import java.util.Iterator;

import schema.runtime.err.SchemaException;
import schema.runtime.internal.adt.PersistentArray;

@SuppressWarnings("unchecked")
public final class ObjectArray {
    public final static ObjectArray ZERO = new ObjectArray();
    private PersistentArray arr;
    private int hash = 0;
    
    private ObjectArray() {
    	arr = new PersistentArray();
    }
    
    private ObjectArray(PersistentArray arr) {
    	this.arr = arr;
    }

    public ObjectArray asArray() {
	return this;
    }
    
    /**
     * Array.get boxes primitive elements, so primitive arrays work too. A non-array argument makes
     * Array.getLength throw IllegalArgumentException.
     */
    public static ObjectArray fromJavaArray(Object arr) {
	ObjectArray res = ZERO;
	int len = Array.getLength(arr);
	for (int i = 0; i<len; i++) {
	    res = res.add(Array.get(arr,i));	    
	}
	return res;
    }
    
    public int size() { 
    	return arr.size();
    }

    /**
     * @throws SchemaException wenn Index falsch
     */
    public Object get(int i) {
		SchemaException.ensure((i>=0)&&(i<size()));
		return arr.get(i);
    }
    
    /**
     * return a copy of this array with put is applied on
     */
    public ObjectArray put(int i, Object v) {
    	return new ObjectArray(arr.set(i,v));
    }
    
    public ObjectArray add(Object o) {
        return new ObjectArray(arr.insert(size(),o));
    }
    
    public ObjectArray insert(int pos, Object o) {
    	return new ObjectArray(arr.insert(pos,o));
    }

    public ObjectArray remove(int index) {
        return new ObjectArray(arr.remove(index));
    }

    public ObjectArray move(int oldpos,int newpos) {
        // Removing oldpos shifts every later element down by one, so a later target is adjusted.
        // For example, move(1,3) on [a,b,c,d] removes b to give [a,c,d], then inserts at 2 to give
        // [a,c,b,d].
        if (newpos>oldpos) newpos--;
    	Object o = get(oldpos);
        return remove(oldpos).insert(newpos,o);
    }
    
    /**
     * o must be non-null, because equals is called on it.
     */
    public int find(Object o) {
	for (int i = 0; i<size(); i++)
	    if (o.equals(get(i))) return i;
	return -1;
    }
    
    public boolean equals(Object objOrNull) {
        if (objOrNull==this) return true;
        if (objOrNull==null) return false;
        if (!(objOrNull instanceof ObjectArray)) return false;
        if (((ObjectArray)objOrNull).size()!=size()) return false;
  
        return equalsAllElem((ObjectArray)objOrNull);
    }
  
    private boolean equalsAllElem(ObjectArray arr) {
		Iterator it  = arr.arr.getIterator();
		Iterator it2 = this.arr.getIterator();

		while (it.hasNext()&&it2.hasNext()) {
		    Object e1 = it.next();
		    Object e2 = it2.next();
		    if (((e1==null)&&(e2!=null))||((e2==null)&&(e1!=null))) return false;
		    if ((e1!=null)&&!(e1.equals(e2))) return false;
		}
		// Returns true only if both iterators run out at the same time.
		return it.hasNext()==it2.hasNext();
    }
  
    public int hashCode() {
		// Zero means not yet computed. A computed zero is stored as 1 so that it is not recomputed
		// on every call.
		if (hash != 0) return hash;
		int h = hash;
		for (Iterator it = arr.getIterator(); it.hasNext(); ) {
			Object element = it.next();
			h = 31*h + (element==null?0:element.hashCode());
		}
		hash = (h==0)?1:h;
		return hash;
    }
    
}
