/*
 * Pairs the generated Java type files with the other Java files as one value. create and each
 * setter reject null and return a fresh instance, so both fields are non-null in every instance.
 * Equality compares the two parts with their eq methods, and the hash mixes both.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class SchemaFiles implements ImmObject {
  private final JavaTypeFiles types;
  private final JavaFiles files;
  private SchemaFiles(JavaTypeFiles types, JavaFiles files){
    this.types = types;
    this.files = files;
  }
  public static SchemaFiles create(JavaTypeFiles types, JavaFiles files){
    SchemaException.ensure(types != null);
    SchemaException.ensure(files != null);
    return new SchemaFiles(types, files);
  }
  public JavaTypeFiles getTypes(){ return this.types; }
  public JavaFiles getFiles(){ return this.files; }
  /**
   * Returns a new instance with only types replaced; the original keeps its fields.
   */
  public SchemaFiles setTypes(JavaTypeFiles types){
    SchemaException.ensure(types != null);
    return new SchemaFiles(types, this.files);
  }
  public SchemaFiles setFiles(JavaFiles files){
    SchemaException.ensure(files != null);
    return new SchemaFiles(this.types, files);
  }
  public boolean equals(Object obj){
    return obj instanceof SchemaFiles && this.eq((SchemaFiles)obj);
  }
  public boolean eq(SchemaFiles obj) {
    if(obj == null) return false;
    if(this == obj) return true;
    return eqTypes(this,obj) && eqFiles(this,obj);
  }
  /**
   * Null-tolerant comparison: two nulls match and one null does not; otherwise JavaTypeFiles.eq
   * decides.
   */
  private static boolean eqTypes(SchemaFiles o1, SchemaFiles o2)  {
    JavaTypeFiles f1 = o1.getTypes();
    JavaTypeFiles f2 = o2.getTypes();
    return f1==null? f2==null : f2!=null && f1.eq(f2);
  }
  private static boolean eqFiles(SchemaFiles o1, SchemaFiles o2)  {
    JavaFiles f1 = o1.getFiles();
    JavaFiles f2 = o2.getFiles();
    return f1==null? f2==null : f2!=null && f1.eq(f2);
  }
  public String toString(){
    StringBuffer out = new StringBuffer();
    out.append("{");
    out.append("types=");
    out.append(this.getTypes());
    out.append(", ");
    out.append("files=");
    out.append(this.getFiles());
    out.append("}");
    return out.toString();
  }
  private static final int TYPE_HASH = 633968950;
  private int hash = 0;
  public int hashCode(){
    // computed once and cached; 0 means not yet computed
    if(this.hash==0){
      int h = TYPE_HASH;
      // Each field's hash is shifted by its own constant and XORed into TYPE_HASH; a final 0 is
      // replaced by TYPE_HASH so the zero-means-uncomputed cache keeps working.
      h ^= types.hashCode()+-1594448599;
      h ^= files.hashCode()+-1607858393;
      this.hash = h != 0 ? h : TYPE_HASH;
    }
    return this.hash; }
}
