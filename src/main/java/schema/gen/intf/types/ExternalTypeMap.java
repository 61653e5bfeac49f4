/*
 * Immutable map from string keys to ExternalTypeMapArray lists, kept in an ObjectRecord; put and
 * remove produce new maps. eq compares sizes, then the list under each key using
 * ExternalTypeMapArray.eq. hashCode XORs one number per entry and caches it. The schema layer
 * walks the map as an array of key/entry pairs. The nested builder nests a list builder per
 * element and puts each finished list under its key, then done() and dispose() release the map.
 */
package schema.gen.intf.types;

import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.internal.datatypes.ObjectRecord;
import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.datatypes.ImmObject;
import java.util.Iterator;
import schema.runtime.accessors.constructors.DictExtKeyElemConstr;
import schema.runtime.accessors.traversers.DictExtKeyElemTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.ArrayTraverser;

public class ExternalTypeMap extends SchemaTraverser implements ImmObject {
    /**
     * Shared empty map, returned by create() and used as the start of every builder.
     */
    public static final ExternalTypeMap EMPTY = new ExternalTypeMap();
    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "ExternalTypeMap";
    private static final int TYPE_HASH = -1421755049;

    private final ObjectRecord map;
    /**
     * Cached hash, with 0 meaning not yet computed.
     */
    private int hash = 0;

    private ExternalTypeMap(ObjectRecord map) {
        this.map = map;
    }

    private ExternalTypeMap() {
        this(ObjectRecord.ZERO);
    }

    public static final ExternalTypeMap create() {
        return EMPTY;
    }

    public boolean eq(ExternalTypeMap obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Sizes are compared first, so checking only this map's keys against obj is enough to
        // prove both hold the same keys.
        if (map.size() != obj.map.size()) {
            return false;
        }
        for (Iterator it = map.iterator(); it.hasNext();) {
            ObjectRecord.Entry e = (ObjectRecord.Entry) it.next();
            if (!obj.hasKey(e.key)) {
                return false;
            }
            ExternalTypeMapArray v1 = ((ExternalTypeMapArray) e.value);
            ExternalTypeMapArray v2 = ((ExternalTypeMapArray) obj.map.get(e.key));
            // Values are compared with the list's eq, not by identity.
            if (!(v1==null ? (v2==null) : (v2!=null && v1.eq(v2)))) {
                return false;
            }
        }
        return true;
    }

    public boolean equals(Object obj) {
        return obj instanceof ExternalTypeMap && eq((ExternalTypeMap) obj);
    }

    public boolean hasKey(String key) {
        return map.hasField(key);
    }

    /** The value under the key, or null. */
    public ExternalTypeMapArray tryGet(String key) {
        return (ExternalTypeMapArray) map.get(key);
    }

    /**
     * Builds a new array in the record's iteration order on each call.
     */
    public String[] getKeys() {
        String[] res = new String[map.size()];
        int ix = 0;
        for (Iterator it = map.iterator(); it.hasNext();) {
            res[ix++] = ((ObjectRecord.Entry) it.next()).key;
        }
        return res;
    }

    public int size() {
        return map.size();
    }

    /** Adds the value, or replaces the one under the same key. */
    public ExternalTypeMap put(String key, ExternalTypeMapArray value) {
        // Nulls are refused, so a null from tryGet means only that the key is absent.
        SchemaException.ensure(key != null && value != null);
        return new ExternalTypeMap(map.put(key, value));
    }

    public ExternalTypeMap remove(String key) {
        SchemaException.ensure(key != null);
        // Returns a new map, and the receiver keeps the key.
        return new ExternalTypeMap(map.removeKey(key));
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        for (Iterator it = map.iterator(); it.hasNext();) {
            ObjectRecord.Entry e = (ObjectRecord.Entry) it.next();
            sb.append(e.key);
            sb.append("=");
            // Values print as lists, for example {k=[{typeName=T, aliasName=a, rowNumber=1,
            // colNumber=2}]}.
            sb.append(e.value);
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("}");
        return sb.toString();
    }

    public int hashCode() {
        // XOR does not depend on the order of the entries.
        if (hash == 0) {
            int h = 0;
            for (Iterator it = map.iterator(); it.hasNext();) {
                ObjectRecord.Entry e = (ObjectRecord.Entry) it.next();
                // Key and value are combined before the XOR, so the result does not depend on
                // entry order.
                h ^= e.key.hashCode() * 31 + e.value.hashCode();
            }
            // An empty map gives h of 0 and so is stored with TYPE_HASH.
            hash = (h == 0) ? TYPE_HASH : h;
        }
        return hash;
    }

    public boolean schemaIsArray() {
        return true;
    }

    /**
     * Each traversal has its own iterator. Each element exposes the key and the
     * ExternalTypeMapArray value, which is itself traversable.
     */
    public ArrayTraverser schemaArrayTrav() {
        return new ArrayTraverser() {
            private Iterator iter = map.iterator();

            public SchemaTraverser next() {
                final ObjectRecord.Entry e = (ObjectRecord.Entry) iter.next();
                return new SchemaTraverser() {
                    public boolean schemaIsDictExtKey() {
                        return true;
                    }

                    public DictExtKeyElemTraverser schemaDictExtKeyTrav() {
                        return new DictExtKeyElemTraverser() {
                            public String getKey() {
                                return e.key;
                            }

                            public SchemaTraverser getEntry() {
                                return (ExternalTypeMapArray) e.value;
                            }
                        };
                    }
                };
            }

            public boolean hasNext() {
                return iter.hasNext();
            }
        };
    }

    public static class Constr {
        /**
         * Starts empty and gains one entry each time an element finishes.
         */
        private ExternalTypeMap constructed = EMPTY;
        private boolean isDone = false;

        private Constr() {
        }

        public UntypedConstr asUntyped() {
            return new ArrayConstr() {
                // A new key/entry builder is made per element; its list builder is created in
                // entryConstr and read in done(key).
                public UntypedConstr nextElemConstr() {
                    return new DictExtKeyElemConstr() {
                        private ExternalTypeMapArray.Constr entryOrNull = null;

                        public UntypedConstr entryConstr() {
                            // Refuses a second entry for the same element.
                            SchemaException.ensure(entryOrNull == null);
                            entryOrNull = ExternalTypeMapArray.constructor();
                            return entryOrNull.asUntyped();
                        }

                        public void done(String key) {
                            SchemaException.errN(entryOrNull);
                            // A repeated key overwrites the earlier list, so the last element
                            // wins.
                            constructed = constructed.put(key, entryOrNull.dispose());
                        }
                    };
                }

                public void done() {
                    // Entries are already in place, so done() only closes the builder, and only
                    // once.
                    SchemaException.ensure(!isDone);
                    isDone = true;
                }
            };
        }

        public ExternalTypeMap dispose() {
            SchemaException.ensure(isDone);
            return constructed;
        }
    }

    public static final Constr constructor() {
        return new Constr();
    }
}
