/*
 * Holds an immutable set of FileAssoc values keyed by each element's file path, so each path maps
 * to at most one element. Every put or remove returns a new FileAssociations built on a new
 * ObjectRecord, and the receiver keeps its old map. Equality matches entries by key, and the hash
 * XORs element hashes, so neither depends on iteration order. Schema traversal exposes the values
 * as an array. The nested Constr fills an instance element by element; each element constructor is
 * flushed into the result when the next one is requested or when done is called.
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

public class FileAssociations extends SchemaTraverser
        implements ImmObject
{
    /**
     * Shared empty instance: create() returns it and Constr starts from it. Sharing works because
     * an instance never changes after construction.
     */
    public static final FileAssociations EMPTY = new FileAssociations();

    private static final int TYPE_HASH = 1413605326;
    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "FileAssociations";

    /**
     * Keys are FileAssoc.getFilePath() values (see getKey); values are the FileAssoc elements
     * themselves.
     */
    private final ObjectRecord map;

    //--------------------------------------------------
    // Constructor
    //--------------------------------------------------

    private FileAssociations(ObjectRecord map) {
        this.map = map;
    }

    private FileAssociations() {
        this(ObjectRecord.ZERO);
    }

    public static final FileAssociations create() {
        return EMPTY;
    }

    //--------------------------------------------------
    // Equality
    //--------------------------------------------------

    public boolean eq(FileAssociations obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;

        // With sizes equal, checking that every key of this is found in obj with an eq element is
        // enough to prove both hold the same entries, so obj is never walked.
        if (map.size() != obj.map.size())
            return false;
        for (Iterator it = this.map.iterator(); it.hasNext(); ) {
            Object oEntry = ((ObjectRecord.Entry)it.next()).value;
            FileAssoc e1 = castElem(oEntry);
            // Lookup is by key, not position, so two collections filled in different orders can
            // still be equal.
            FileAssoc e2 = obj.tryGet(getKey(e1));
            if (e2 == null)
                return false;
            if (! eqElem(e1, e2))
                return false;
        }

        return true;
    }

    private static boolean eqElem(FileAssoc o1, FileAssoc o2) {
        return (o1 == null ? o2 == null : o2 != null && o1.eq(o2));
    }

    public boolean equals(Object obj) {
        return obj instanceof FileAssociations && eq((FileAssociations) obj);
    }

    //--------------------------------------------------
    // Accessors
    //--------------------------------------------------

    public boolean hasKey(String key) {
        return map.hasField(key);
    }

    //--------------------------------------------------

    private static FileAssoc castElem(Object obj) {
        FileAssoc e = (FileAssoc) obj;
        return e;
    }

    /** @return null if absent. */
    public FileAssoc tryGet(String key) {
        return (FileAssoc) this.map.get(key);
    }

    public FileAssoc[] getAll() {
        // The array is sized from the map, and its order follows the map iterator, not any sort.
        FileAssoc[] res = new FileAssoc[this.map.size()];
        int ix = 0;
        for (Iterator it = this.map.iterator(); it.hasNext(); )
            res[ix++] = castElem(((ObjectRecord.Entry)it.next()).value);
        return res;
    }

    public int size() {
        return this.map.size();
    }

    //--------------------------------------------------
    // Construction
    //--------------------------------------------------

    public FileAssociations put(FileAssoc elem) {
        // A null element or a null file path is rejected because the path is the map key.
        SchemaException.ensure(elem != null && getKey(elem) != null);
        return new FileAssociations(map.put(getKey(elem), elem));

    }

    private String getKey(FileAssoc elem) {
        return elem.getFilePath();
    }


    public FileAssociations remove(String key) {
        SchemaException.ensure(key != null);
        return new FileAssociations(map.removeKey(key));
    }

    //--------------------------------------------------
    // Printing
    //--------------------------------------------------

    public String toString () {
        FileAssoc[] data = getAll();
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < data.length; i++) {
            sb.append(data[i]);
            // The separator goes after each element but the last: with 3 elements, ", " follows
            // indices 0 and 1 only.
            if (i < size() - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    //--------------------------------------------------
    // Hash code
    //--------------------------------------------------

    private int hash = 0;

    public int hashCode() {
        // Zero marks "not computed yet"; because the stored value is never zero, the loop runs at
        // most once per instance.
        if (this.hash == 0) {
            int h = this.hash;
            for (Iterator it = this.map.iterator(); it.hasNext(); ) {
                Object oEntry = ((ObjectRecord.Entry)it.next()).value;
                // XOR is order-independent, so equal sets hash alike whatever their iteration
                // order.
                h ^= oEntry.hashCode();
            }
            // For an empty collection the loop does nothing and h stays 0, so its hash is
            // TYPE_HASH.
            this.hash = (h == 0) ? TYPE_HASH : h;
        }

        return this.hash;
    }

    //--------------------------------------------------
    // Schema fields
    //--------------------------------------------------

    public boolean schemaIsArray() {
        return true;
    }

    public ArrayTraverser schemaArrayTrav() {
        return new ArrayTraverser() {
            // The iterator is taken when the traverser is created, so each call to schemaArrayTrav
            // gives its own pass over this instance's map.
            private Iterator iter = FileAssociations.this.map.iterator();

            public SchemaTraverser next() {
                FileAssoc next = FileAssociations.castElem(((ObjectRecord.Entry)iter.next()).value);
                return next;
            }
            public boolean hasNext() {
                return iter.hasNext();
            }
        };
    }

    //--------------------------------------------------
    // Static constructor
    //--------------------------------------------------

    public static class Constr {
        /**
         * The collection is built up in constructed; isDone guards dispose. Both fields are shared
         * by every ArrayConstr that asUntyped returns.
         */
        private FileAssociations constructed = FileAssociations.EMPTY;
        private boolean isDone = false;

        private Constr() {
        }

        public UntypedConstr asUntyped() {
            return new ArrayConstr() {

                // Holds the element constructor handed out last and not yet added to constructed.
                private FileAssoc.Constr nextOrNull = null;

                // An element is added only when the next one is requested or done is called, so
                // the caller must finish filling one element before moving on.
                private void disposePrevious() {
                    if (nextOrNull != null) {
                        constructed = constructed.put(nextOrNull.dispose());
                    }
                }

                public UntypedConstr nextElemConstr() {
                    disposePrevious();
                    nextOrNull = FileAssoc.constructor();
                    return nextOrNull.asUntyped();
                }

                public void done() {
                    // done may run only once; a second call fails the ensure check.
                    SchemaException.ensure(!isDone);
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        public FileAssociations dispose() {
            // The result is available only after done has flushed the last element.
            SchemaException.ensure(isDone);
            return constructed;
        }
    }

    public static final Constr constructor() {
        return new Constr();
    }
}
