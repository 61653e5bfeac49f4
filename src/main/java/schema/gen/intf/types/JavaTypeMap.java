/*
 * Keeps an immutable collection of JavaTypeEntry values indexed by each entry's key, stored in an
 * ObjectRecord; put and remove return a new map wrapping the record those calls produce and leave
 * this one untouched. Equality is by content regardless of iteration order: sizes must match, and
 * each entry here must be found under its key in the other map and be eq to it. To generic schema
 * code the map appears as an array of entries, and Constr rebuilds one from such an array by
 * constructing entries one at a time and putting each into the map.
 */
package schema.gen.intf.types;

import java.util.Iterator;

import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectRecord;
import schema.runtime.types.Schema;

public class JavaTypeMap extends SchemaTraverser implements ImmObject {
    
    /**
     * Shared empty instance, built on ObjectRecord.ZERO; create returns it instead of allocating.
     */
    public static final JavaTypeMap EMPTY = new JavaTypeMap();
    
    private static final int TYPE_HASH = 2116806432;
    
    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "JavaTypeMap";
    
    private final ObjectRecord map;
    
    private int hash = 0;
    
    private JavaTypeMap(ObjectRecord map) {
        this.map = map;
    }
    
    private JavaTypeMap() {
        this(ObjectRecord.ZERO);
    }
    
    public static final JavaTypeMap create() {
        return EMPTY;
    }
    
    public boolean eq(JavaTypeMap obj) {
        if (obj == null) { return false; }
        if (this == obj) { return true; }
        // Sizes are compared first, so the loop only has to look up this map's entries in obj and
        // not the reverse.
        if (map.size() != obj.map.size()) { return false; }
        Iterator it = map.iterator();
        while (it.hasNext()) {
            Object value = ((ObjectRecord.Entry) it.next()).value;
            JavaTypeEntry mine = castElem(value);
            // Lookup by key rather than position, so the two maps may iterate in different orders.
            JavaTypeEntry theirs = obj.tryGet(getKey(mine));
            if (theirs == null) { return false; }
            if (!eqElem(mine, theirs)) { return false; }
        }
        return true;
    }
    
    private static boolean eqElem(JavaTypeEntry self, JavaTypeEntry other) {
        return (self == null) ? other == null : other != null && self.eq(other);
    }
    
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof JavaTypeMap) && eq((JavaTypeMap) obj);
    }
    
    public boolean hasKey(String key) {
        return map.hasField(key);
    }
    
    private static JavaTypeEntry castElem(Object obj) {
        JavaTypeEntry elem = (JavaTypeEntry) obj;
        return elem;
    }
    
    public JavaTypeEntry tryGet(String key) {
        return (JavaTypeEntry) map.get(key);
    }
    
    /**
     * The array order is the ObjectRecord iteration order.
     */
    public JavaTypeEntry[] getAll() {
        JavaTypeEntry[] res = new JavaTypeEntry[map.size()];
        int index = 0;
        Iterator it = map.iterator();
        while (it.hasNext()) {
            Object value = ((ObjectRecord.Entry) it.next()).value;
            res[index++] = castElem(value);
        }
        return res;
    }
    
    public int size() {
        return map.size();
    }
    
    public JavaTypeMap put(JavaTypeEntry elem) {
        SchemaException.ensure((elem != null) && (getKey(elem) != null));
        // The entry's own key becomes its key in the record.
        return new JavaTypeMap(map.put(getKey(elem), elem));
    }
    
    private String getKey(JavaTypeEntry elem) {
        return elem.getKey();
    }

    public JavaTypeMap remove(String key) {
        SchemaException.ensure(key != null);
        return new JavaTypeMap(map.removeKey(key));
    }
    
    @Override
    public String toString() {
        JavaTypeEntry[] data = getAll();
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < data.length; i++) {
            sb.append(data[i]);
            // Appends a separator after every element except the last.
            if (i < (size() - 1)) { sb.append(", "); }
        }
        sb.append("]");
        return sb.toString();
    }
    
    @Override
    public int hashCode() {
        if (hash == 0) {
            // Starts from zero, since hash is zero inside this branch; XOR of the entry hashes
            // gives the same result in any iteration order, matching eq. An empty map gives zero,
            // so TYPE_HASH is stored.
            int h = hash;
            Iterator it = map.iterator();
            while (it.hasNext()) {
                Object value = ((ObjectRecord.Entry) it.next()).value;
                h ^= value.hashCode();
            }
            this.hash = (h == 0) ? TYPE_HASH : h;
        }
        return hash;
    }
    
    public boolean schemaIsArray() {
        return true;
    }
    
    public ArrayTraverser schemaArrayTrav() {
        return new ArrayTraverser() {
            // Each traverser gets its own iterator, created when schemaArrayTrav is called.
            private Iterator iter = map.iterator();
            @ Override
            public SchemaTraverser next() {
                JavaTypeEntry next;
                next = castElem(((ObjectRecord.Entry) iter.next()).value);
                return next;
            }
            @ Override
            public boolean hasNext() {
                return iter.hasNext();
            }
        };
    }
    
    public static class Constr {
    
        /**
         * Starts empty, so calling done without any element yields EMPTY.
         */
        private JavaTypeMap constructed = EMPTY;
        private boolean isDone = false;
        
        private Constr() {
        }
        
        public UntypedConstr asUntyped() { 
            return new ArrayConstr() {
                
                private JavaTypeEntry.Constr nextOrNull = null;
                
                // Puts the entry opened before; its dispose requires that entry's own done to have
                // run, so each element must be finished before the next one is requested or done
                // is called.
                private void disposePrevious() {
                    if (nextOrNull != null) {
                        constructed = constructed.put(nextOrNull.dispose());
                    }
                }
                
                @Override
                public UntypedConstr nextElemConstr() {
                    disposePrevious();
                    nextOrNull = JavaTypeEntry.constructor();
                    return nextOrNull.asUntyped();
                }

                @Override
                public void done() {
                    SchemaException.ensure(!isDone);
                    disposePrevious();
                    // The last open element is put before the builder is marked finished.
                    isDone = true;
                }
            };
        }
        
        public JavaTypeMap dispose() {
            SchemaException.ensure(isDone);
            // Only available after done; returns the map built from all put elements.
            return constructed;
        }
    }
    
    public static final Constr constructor() {
        return new Constr();
    }
    
}
