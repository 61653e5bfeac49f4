/*
 * Keeps a persistent map of JgTypeDef values keyed by their schema type name, backed by an
 * ObjectRecord. put and remove return a new map over the record's updated result while the
 * receiver keeps its contents. The no-argument create hands out the shared EMPTY instance. Lookups
 * and equality go through that key, so a definition is found by the same name it was stored under.
 */
package schema.gen.javagen.types;

import java.util.Iterator;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectRecord;

public class JgTypeDefMap implements ImmObject {
    /**
     * Shared empty map built over ObjectRecord.ZERO; create returns this same instance.
     */
    public static final JgTypeDefMap EMPTY = new JgTypeDefMap();
    private static final int TYPE_HASH = 686861358;
    private final ObjectRecord map;
    private int hash = 0;

    private JgTypeDefMap(ObjectRecord map) {
        this.map = map;
    }

    private JgTypeDefMap() {
        this(schema.runtime.internal.datatypes.ObjectRecord.ZERO);
    }

    public static final JgTypeDefMap
    create() {
        return EMPTY;
    }

    /**
     * Equal when the sizes match and every definition here has an eq-equal definition under the
     * same schema type name in obj; with equal sizes and unique keys, this one-way check also
     * covers every key of obj.
     */
    public boolean
    eq(JgTypeDefMap obj) {
        if (obj == null) return false;
        if (this == obj) return true;
        if (this.map.size() != obj.map.size()) return false;
        for (Iterator it = this.map.iterator(); it.hasNext();) {
            JgTypeDef e1 = JgTypeDefMap.castElem(((ObjectRecord.Entry) it.next()).value);
            JgTypeDef e2 = obj.tryGet(e1.getSchemaTypeName());
            if (e2 == null) return false;
            if (!JgTypeDefMap.eqElem(e1, e2)) return false;
        }
        return true;
    }

    private static boolean
    eqElem(JgTypeDef o1, JgTypeDef o2) {
        return o1 == null ? o2 == null :
               (o2 != null && o1.eq(o2));
    }

    public boolean
    equals(Object obj) {
       return (obj instanceof JgTypeDefMap) && this.eq((JgTypeDefMap) obj);
    }

    public boolean hasKey(String key) {return this.map.hasField(key);}

    private static JgTypeDef
    castElem(Object obj) {
        JgTypeDef elem = (JgTypeDef) obj;
        return elem;
    }

    public JgTypeDef
    tryGet(String key) {
        // The stored value is cast to JgTypeDef; a null returned by the record passes through the
        // cast unchanged.
        return JgTypeDefMap.castElem(this.map.get(key));
    }

    public JgTypeDef[]
    getAll() {
        // The array length comes from size(), and entries are copied in the record's iteration
        // order.
        JgTypeDef[] res = new JgTypeDef[this.map.size()];
        int ix = 0;
        for(Iterator it = this.map.iterator(); it.hasNext();) {
            res[ix++] = JgTypeDefMap.castElem(((ObjectRecord.Entry) it.next()).value);
        }
        return res;
    }

    public int
    size() {return this.map.size();}

    public JgTypeDefMap
    put(JgTypeDef elem) {
        // The key is the element's own schema type name, so a definition is stored under the name
        // it carries.
        SchemaException.ensure(elem != null && JgTypeDefMap.this.getKey(elem) != null);
        return new JgTypeDefMap(this.map.put(JgTypeDefMap.this.getKey(elem), elem));
    }

    private String
    getKey(JgTypeDef elem) {return elem.getSchemaTypeName();}

    public JgTypeDefMap
    remove(String key) {
        SchemaException.ensure(key != null);
        return new JgTypeDefMap(this.map.removeKey(key));
    }

    public String
    toString() {
        JgTypeDef[] data = JgTypeDefMap.this.getAll();
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for(int i = 0; i < data.length; i++) {
            sb.append(data[i]);
            // The separator goes between elements only; for three definitions the output is [a, b,
            // c].
            if(i < this.size() - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public int
    hashCode() {
        if (hash == 0) {
            // h starts from this.hash, which is 0 inside this branch; XORing the value hashes
            // makes the result independent of iteration order.
            int h = this.hash;
            for (Iterator it = this.map.iterator(); it.hasNext();) h ^= ((ObjectRecord.Entry) it.next()).value.hashCode();
            this.hash = h == 0 ? TYPE_HASH : h;
        }
        return this.hash;
    }
}
