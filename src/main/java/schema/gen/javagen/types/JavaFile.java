/*
 * Represents one generated Java source as three strings: a file name, a package directory and the
 * full text. create and every setter require all three to be non-null. Each setter returns a new
 * JavaFile with just one field swapped. Equality compares the strings by content and hashCode
 * mixes all three, so two files with the same name and directory but different text are distinct.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

/**
 * A java file.
 */
public class JavaFile implements ImmObject
  {
    private static final int TYPE_HASH = -517499170;
    /**
     * Cached hash, where 0 means not yet computed.
     */
    private int hash = 0;
    private final String filename;
    private final String packageDir;
    private final String content;
    private JavaFile(String filename, String packageDir, String content)
      {
        this.filename = filename;
        this.packageDir = packageDir;
        this.content = content;
      }
    public static JavaFile create(String filename, String packageDir, String content)
      {
        // Rejects null for any of the three strings. The private constructor does no checks, so
        // create and the setters are the guarded ways to build an instance.
        SchemaException.ensure(filename != null);
        SchemaException.ensure(packageDir != null);
        SchemaException.ensure(content != null);
        return new JavaFile(filename, packageDir, content);
      }
    public String getFilename()
      {
        return filename;
      }
    public String getPackageDir()
      {
        return packageDir;
      }
    public String getContent()
      {
        return content;
      }
    public JavaFile setFilename(String filename)
      {
        SchemaException.ensure(filename != null);
        // Keeps the directory and the content, and replaces only the name.
        return new JavaFile(filename, this.packageDir, this.content);
      }
    public JavaFile setPackageDir(String packageDir)
      {
        SchemaException.ensure(packageDir != null);
        return new JavaFile(this.filename, packageDir, this.content);
      }
    public JavaFile setContent(String content)
      {
        SchemaException.ensure(content != null);
        return new JavaFile(this.filename, this.packageDir, content);
      }
    public boolean equals(Object obj)
      {
        return (obj instanceof JavaFile && eq((JavaFile)obj));
      }
    public boolean eq(JavaFile obj)
      {
        if(obj == null)
          return false;
        else if(this == obj)
          return true;
        else
          {
            // Short-circuits in field order: content is compared only when filename and packageDir
            // already match.
            return (eqFilename(this, obj) && (eqPackageDir(this, obj) && eqContent(this, obj)));
          }
      }
    private static boolean eqFilename(JavaFile o1, JavaFile o2)
      {
        String f1_1 = o1.getFilename();
        String f2_1 = o2.getFilename();
        // Strings are compared with equals, so two separately built but identical names count as
        // equal.
        return f1_1 == null ? f2_1 == null : f2_1 != null && f1_1.equals(f2_1);
      }
    private static boolean eqPackageDir(JavaFile o1, JavaFile o2)
      {
        String f1_2 = o1.getPackageDir();
        String f2_2 = o2.getPackageDir();
        return f1_2 == null ? f2_2 == null : f2_2 != null && f1_2.equals(f2_2);
      }
    private static boolean eqContent(JavaFile o1, JavaFile o2)
      {
        String f1_3 = o1.getContent();
        String f2_3 = o2.getContent();
        return f1_3 == null ? f2_3 == null : f2_3 != null && f1_3.equals(f2_3);
      }
    public String toString()
      {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("filename=");
        out.append(getFilename());
        out.append(", ");
        out.append("packageDir=");
        out.append(getPackageDir());
        out.append(", ");
        out.append("content=");
        // The whole content text is printed inline, so the result grows with the size of the file.
        out.append(getContent());
        out.append("}");
        return out.toString();
      }
    public int hashCode()
      {
        // Each field's String hash is shifted by its own constant and XORed into the seed. A total
        // of 0 is replaced by the seed so that the cache check stays meaningful.
        if(hash == 0)
          {
            int h = -517499170;
            h ^= filename.hashCode() + 2060814167;
            h ^= packageDir.hashCode() - 2065151049;
            h ^= content.hashCode() - 1452141271;
            hash = h == 0 ? -517499170 : h;
          }
        return hash;
      }
  }
