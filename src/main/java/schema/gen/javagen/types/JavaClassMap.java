/*
 * Immutable map from string keys to JavaClassMapEntry, stored in an ObjectRecord and keyed by each
 * entry's own getKey. Every map starts from the shared EMPTY, and put and remove return new maps.
 * Equality compares entries key by key without regard to order, and the cached hash is an XOR of
 * entry hashes, so iteration order affects neither.
 */
package schema.gen.javagen.types;

import java.util.Iterator;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectRecord;

public class JavaClassMap implements ImmObject {

    public static final JavaClassMap EMPTY = new JavaClassMap();

    private final ObjectRecord map;

    private JavaClassMap(ObjectRecord map) {
        this.map = map;
    }

    private JavaClassMap() {
        this(ObjectRecord.ZERO);
    }

    /**
     * The constructors are private, so every map starts as this shared empty map and grows through
     * put.
     */
    public static final JavaClassMap create() {
        return EMPTY;
    }

    /**
     * Sizes must match first; then each entry here must find an entry under the same key in obj
     * that is eq to it, and any missing key or mismatch returns false.
     */
    public boolean eq(JavaClassMap obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (map.size() != obj.map.size()) {
            return false;
        }
        for (Iterator it = map.iterator(); it.hasNext();) {
            Object value = ((ObjectRecord.Entry) it.next()).value;
            JavaClassMapEntry e1 = castElem(value);
            JavaClassMapEntry e2 = obj.tryGet(getKey(e1));
            if (e2 == null) {
                return false;
            }
            if (!eqElem(e1, e2)) {
                return false;
            }
        }
        return true;
    }

    private static boolean eqElem(JavaClassMapEntry o1, JavaClassMapEntry o2) {
        return (o1 == null ? o2 == null : (o2 != null && o1.eq(o2)));
    }

    public boolean equals(Object obj) {
        return (obj instanceof JavaClassMap) && eq((JavaClassMap) obj);
    }

    public boolean hasKey(String key) {
        return map.hasField(key);
    }

    private static JavaClassMapEntry castElem(Object obj) {
        JavaClassMapEntry elem = (JavaClassMapEntry) obj;
        return elem;
    }

    public JavaClassMapEntry tryGet(String key) {
        return (JavaClassMapEntry) map.get(key);
    }

    /**
     * The array is sized to the map and filled in the record's iteration order.
     */
    public JavaClassMapEntry[] getAll() {
        JavaClassMapEntry[] res = new JavaClassMapEntry[map.size()];
        int ix = 0;
        for (Iterator it = map.iterator(); it.hasNext();) {
            Object value = ((ObjectRecord.Entry) it.next()).value;
            res[ix++] = castElem(value);
        }
        return res;
    }

    public int size() {
        return map.size();
    }

    /**
     * The key is read from the entry itself, so an entry cannot be stored under a key other than
     * its own; a null entry or key fails the check.
     */
    public JavaClassMap put(JavaClassMapEntry elem) {
        SchemaException.ensure(elem != null && getKey(elem)!=null);
        return new JavaClassMap(map.put(getKey(elem), elem));
    }

    private String getKey(JavaClassMapEntry elem) {
        return elem.getKey();
    }

    /**
     * A null key fails the check; otherwise the result comes from ObjectRecord.removeKey.
     */
    public JavaClassMap remove(String key) {
        SchemaException.ensure(key != null);
        return new JavaClassMap(map.removeKey(key));
    }

    public String toString() {
        JavaClassMapEntry[] data = getAll();
        StringBuffer sb = new StringBuffer();

        sb.append("[");
        for (int i=0; i<data.length; ++i) {
            sb.append(data[i]);
            if (i<size()-1) sb.append(", ");
        }
        sb.append("]");

        return sb.toString();
    }

    private static final int TYPE_HASH = -1729523418;

    private int hash = 0;

    public int hashCode() {
        if (hash == 0) {
            // Starts from hash, which is 0 in this branch, not from TYPE_HASH; XOR makes the
            // result the same in any iteration order.
            int h = hash;
            for (Iterator it = map.iterator(); it.hasNext();) {
                Object value = ((ObjectRecord.Entry) it.next()).value;
                h = h ^ value.hashCode();
            }
            // An empty map skips the loop, leaves h at 0, and so stores TYPE_HASH.
            hash = (h == 0 ? TYPE_HASH : h);
        }
        return hash;
    }
}
