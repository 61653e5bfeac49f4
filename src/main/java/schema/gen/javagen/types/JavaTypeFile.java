/*
 * Holds one entry for JavaTypeFiles: a string key naming the entry and the FilePath it maps to.
 * JavaTypeFiles stores each entry under the key read from the entry itself, so this key is also
 * the map key. Both fields must be non-null, and the setters return new instances.
 */
package schema.gen.javagen.types;

import schema.gen.intf.types.FilePath;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

/**
 * Map entry, String -> File.
 */
public class JavaTypeFile implements ImmObject
  {
    private static final int TYPE_HASH = 1196289080;
    private int hash = 0;
    private final String key;
    private final FilePath file;
    private JavaTypeFile(String key, FilePath file)
      {
        this.key = key;
        this.file = file;
      }
    public static JavaTypeFile create(String key, FilePath file)
      {
        SchemaException.ensure(key != null);
        SchemaException.ensure(file != null);
        // Rejects a null key or path, and the hashCode below relies on that.
        return new JavaTypeFile(key, file);
      }
    public String getKey()
      {
        return key;
      }
    public FilePath getFile()
      {
        return file;
      }
    public JavaTypeFile setKey(String key)
      {
        // The result would be filed under the new key if put into a JavaTypeFiles. An entry
        // already stored there keeps its old key, since it is never modified.
        SchemaException.ensure(key != null);
        return new JavaTypeFile(key, this.file);
      }
    public JavaTypeFile setFile(FilePath file)
      {
        SchemaException.ensure(file != null);
        return new JavaTypeFile(this.key, file);
      }
    public boolean equals(Object obj)
      {
        return (obj instanceof JavaTypeFile && eq((JavaTypeFile)obj));
      }
    public boolean eq(JavaTypeFile obj)
      {
        if(obj == null)
          return false;
        else if(this == obj)
          return true;
        else
          {
            // Compares the key with String.equals and the path with FilePath.eq.
            return (eqKey(this, obj) && eqFile(this, obj));
          }
      }
    private static boolean eqKey(JavaTypeFile o1, JavaTypeFile o2)
      {
        String f1_1 = o1.getKey();
        String f2_1 = o2.getKey();
        return f1_1 == null ? f2_1 == null : f2_1 != null && f1_1.equals(f2_1);
      }
    private static boolean eqFile(JavaTypeFile o1, JavaTypeFile o2)
      {
        FilePath f1_2 = o1.getFile();
        FilePath f2_2 = o2.getFile();
        return f1_2 == null ? f2_2 == null : f2_2 != null && f1_2.eq(f2_2);
      }
    public String toString()
      {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("key=");
        out.append(getKey());
        out.append(", ");
        out.append("file=");
        out.append(getFile());
        out.append("}");
        return out.toString();
      }
    public int hashCode()
      {
        if(hash == 0)
          {
            int h = 1196289080;
            // Each field's hash is offset by its own constant and XORed into the seed. A zero
            // total is replaced by the seed so that the cached value is never 0.
            h ^= key.hashCode() + 1227380495;
            h ^= file.hashCode() - 606055732;
            hash = h == 0 ? 1196289080 : h;
          }
        return hash;
      }
  }
