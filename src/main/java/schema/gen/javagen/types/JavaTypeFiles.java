/*
 * Keeps an immutable map from string key to JavaTypeFile, backed by an ObjectRecord. put files
 * each entry under its own getKey value. That lets eq look up an entry of one map in the other by
 * key, and lets hashCode ignore iteration order. put and remove return a new JavaTypeFiles and
 * leave the receiver as it was. create hands out the shared EMPTY instance, since the constructor
 * that takes no arguments is private.
 */
package schema.gen.javagen.types;

import java.util.Iterator;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectRecord;

/**
 * Map of java files.
 */
public class JavaTypeFiles implements ImmObject
  {
    public static final JavaTypeFiles EMPTY = new JavaTypeFiles();
    private static final int TYPE_HASH = -1569744069;
    private final ObjectRecord map;
    /**
     * Cached hash, where 0 means not yet computed.
     */
    private int hash = 0;
    private JavaTypeFiles(ObjectRecord map)
      {
        this.map = map;
      }
    private JavaTypeFiles()
      {
        this(ObjectRecord.ZERO);
      }

    public static final JavaTypeFiles create()
      {
        return EMPTY;
      }
    public boolean eq(JavaTypeFiles obj)
      {
        if(obj == null)
          return false;
        if(this == obj)
          return true;
        // A size mismatch ends the check early. With equal sizes, every entry of this must be
        // found in obj under the same key with an equal value.
        if(map.size() != obj.map.size())
          return false;
        for(Iterator it = map.iterator(); it.hasNext(); )
          {
            ObjectRecord.Entry entry = (ObjectRecord.Entry)it.next();
            JavaTypeFile e1 = (JavaTypeFile)entry.value; 
            // The lookup uses the entry's own key, which put ensured matches the key it was stored
            // under.
            JavaTypeFile e2 = obj.tryGet(getKey(e1));
            if(e2 == null)
              return false;
            if(!eqElem(e1, e2))
              return false;
          }
        return true;
      }
    private static boolean eqElem(JavaTypeFile o1, JavaTypeFile o2)
      {
        return o1 == null ? o2 == null : o2 != null && o1.eq(o2);
      }
    public boolean equals(Object obj)
      {
        return obj instanceof JavaTypeFiles && eq((JavaTypeFiles)obj);
      }
    public boolean hasKey(String key)
      {
        return map.hasField(key);
      }
    private static JavaTypeFile castElem(Object obj)
      {
        final JavaTypeFile elem = (JavaTypeFile)obj;
                    return elem;
      }
    /**
     * Tries to get the element with the specified key.  Returns null if no such element is found.
     */
    public JavaTypeFile tryGet(String key)
      {
        return (JavaTypeFile)map.get(key);
      }
    public JavaTypeFile[] getAll()
      {
        // The array is sized from map.size() and filled in the ObjectRecord's iteration order.
        JavaTypeFile[] res = new JavaTypeFile[map.size()];
        int ix = 0;
        for(Iterator it = map.iterator(); it.hasNext(); )
          {
            ObjectRecord.Entry entry = (ObjectRecord.Entry)it.next();
            res[ix++] = castElem(entry.value);
          }
        return res;
      }
    public int size()
      {
        return map.size();
      }
    /**
     * Puts a file in the map.
     */
    public JavaTypeFiles put(JavaTypeFile elem)
      {
        // Both the entry and its key must be non-null. The key is read from the entry, so the map
        // key and the entry's key always agree.
        SchemaException.ensure(elem != null && getKey(elem) != null);
        return new JavaTypeFiles(map.put(getKey(elem), elem));
      }
    private String getKey(JavaTypeFile elem)
      {
        return elem.getKey();
      }
    /**
     * Removes the file with the specified key.
     */
    public JavaTypeFiles remove(String key)
      {
        // A null key is rejected before the ObjectRecord is asked to drop it.
        SchemaException.ensure(key != null);
        return new JavaTypeFiles(map.removeKey(key));
      }
    public String toString()
      {
        JavaTypeFile[] data = getAll();
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for(int i=0; i<data.length; i++)
          {
            sb.append(data[i]);
            // Since data holds exactly size() entries, this puts a comma after every entry but the
            // last.
            if(i<size()-1)
              sb.append(", ");
          }
        sb.append("]");
        return sb.toString();
      }
    public int hashCode()
      {
        if(hash == 0)
          {
            // XORs together the hashes of all entries, so the result does not depend on iteration
            // order. An empty map leaves h at 0, which is then stored as -1569744069.
            int h = hash;
            for(Iterator it = map.iterator(); it.hasNext(); )
              {
                ObjectRecord.Entry entry = (ObjectRecord.Entry)it.next();
                h ^= entry.value.hashCode();
              }
            hash = h == 0 ? -1569744069 : h;
          }
        return hash;
      }
  }
