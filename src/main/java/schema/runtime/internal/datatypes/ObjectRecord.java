/*
 * Holds an immutable record of named fields in a PersistentMap whose keys are compared with
 * String.compareTo. put and removeKey return new records and keep the field count themselves,
 * checking whether the key exists before the change. iterator wraps the map's iterator and turns
 * each map entry into a read-only Entry.
 */
package schema.runtime.internal.datatypes;

import java.util.Comparator;
import java.util.Iterator;

import schema.runtime.internal.adt.PersistentMap;
import schema.runtime.internal.adt.PersistentMapEntry;

@SuppressWarnings("unchecked")
public class ObjectRecord {
    /**
     * Both arguments are cast to String, so keys must be non-null strings.
     */
    private static Comparator STR_CMP = new Comparator() {
	public int compare(Object o1OrNull,Object o2OrNull) {return ((String)o1OrNull).compareTo((String)o2OrNull);}
    };
    public final static ObjectRecord ZERO  = new ObjectRecord();
    
    private final PersistentMap map;
    private final int size;
    
    private ObjectRecord() {
        map  = new PersistentMap(STR_CMP);
	size = 0;
    }
    
    private ObjectRecord(PersistentMap map,int size) {
	this.map  = map;
	this.size = size;
    }
    
    public ObjectRecord put(String key, Object value) {
	// Replacing an existing key keeps the count; a new key adds one.
	if (map.contains(key)) return new ObjectRecord(map.put(key, value),size);
	return new ObjectRecord(map.put(key, value),size+1);
    }

    public Object get(String key) {
	return map.get(key);
    }

    public ObjectRecord removeKey(String key) {
	// Removing a key that is not present leaves the count unchanged.
	if (map.contains(key)) return new ObjectRecord(map.remove(key),size-1);
	return new ObjectRecord(map.remove(key),size);
    }
    
    public final static class Entry {
	public final String key;
	public final Object value;

	private Entry(String key,Object value) {
	    this.key   = key;
	    this.value = value;
	}
    }

    public Iterator iterator() {
	return new Iterator() {
	    private final Iterator iter = map.getIterator();
	    
	    public void remove() {
		throw new UnsupportedOperationException(); 
	    }

	    public boolean hasNext() {
		return iter.hasNext();
	    }

	    public Object next() {
		PersistentMapEntry pme = (PersistentMapEntry)iter.next(); 
		// A null map entry is passed through as null rather than wrapped.
		if (pme==null) return null;
		return new Entry((String)pme.key,pme.value);
	    }
	};
    }
    
    /**
     * Because this tests get against null, a field stored with a null value is reported as absent.
     */
    public boolean hasField(String name) {return get(name)!=null;}
    
    public boolean equals(Object objOrNull) {
	if (objOrNull==this) return true;
	if (objOrNull==null) return false;
	if (!(objOrNull instanceof ObjectRecord)) return false;

	return ((ObjectRecord)objOrNull).map.equals(map);
    }

    public int hashCode() {
	return map.hashCode();
    }
    
    public int size() {
	return size;
    }
    
}
