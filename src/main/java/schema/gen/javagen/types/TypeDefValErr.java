/*
 * Records a type definition error as the referenced type name, the schema it belongs to, and the
 * kind of failure. Because the subtypeErr case of TypeDefValErrKind carries another TypeDefValErr,
 * errors can nest into a chain, and equality, printing and hashing all follow that chain
 * recursively. create and the setters reject null fields and return new instances.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.SchemaRef;

public class TypeDefValErr implements ImmObject {
  private final String typeRef;
  private final SchemaRef schemaRef;
  private final TypeDefValErrKind kind;
  /**
   * Private; every call here passes values already checked by create or a setter, so no field is
   * ever null.
   */
  private TypeDefValErr(String typeRef, SchemaRef schemaRef, TypeDefValErrKind kind){
    this.typeRef = typeRef;
    this.schemaRef = schemaRef;
    this.kind = kind;
  }
  public static TypeDefValErr create(String typeRef, SchemaRef schemaRef, TypeDefValErrKind kind){
    SchemaException.ensure(typeRef != null);
    SchemaException.ensure(schemaRef != null);
    SchemaException.ensure(kind != null);
    return new TypeDefValErr(typeRef, schemaRef, kind);
  }
  public String getTypeRef(){ return this.typeRef; }
  public SchemaRef getSchemaRef(){ return this.schemaRef; }
  public TypeDefValErrKind getKind(){ return this.kind; }
  public TypeDefValErr setTypeRef(String typeRef){
    SchemaException.ensure(typeRef != null);
    return new TypeDefValErr(typeRef, this.schemaRef, this.kind);
  }
  public TypeDefValErr setSchemaRef(SchemaRef schemaRef){
    SchemaException.ensure(schemaRef != null);
    return new TypeDefValErr(this.typeRef, schemaRef, this.kind);
  }
  public TypeDefValErr setKind(TypeDefValErrKind kind){
    SchemaException.ensure(kind != null);
    return new TypeDefValErr(this.typeRef, this.schemaRef, kind);
  }
  public boolean equals(Object obj){
    return obj instanceof TypeDefValErr && this.eq((TypeDefValErr)obj);
  }
  public boolean eq(TypeDefValErr obj) {
    if(obj == null) return false;
    if(this == obj) return true;
    // Short-circuits in field order: typeRef by String.equals, then schemaRef and kind by their eq
    // methods, with kind recursing into nested subtype errors.
    return eqTypeRef(this,obj) && eqSchemaRef(this,obj) && eqKind(this,obj);
  }
  private static boolean eqTypeRef(TypeDefValErr o1, TypeDefValErr o2)  {
    String f1 = o1.getTypeRef();
    String f2 = o2.getTypeRef();
    return f1==null? f2==null : f2!=null && f1.equals(f2);
  }
  private static boolean eqSchemaRef(TypeDefValErr o1, TypeDefValErr o2)  {
    SchemaRef f1 = o1.getSchemaRef();
    SchemaRef f2 = o2.getSchemaRef();
    return f1==null? f2==null : f2!=null && f1.eq(f2);
  }
  private static boolean eqKind(TypeDefValErr o1, TypeDefValErr o2)  {
    TypeDefValErrKind f1 = o1.getKind();
    TypeDefValErrKind f2 = o2.getKind();
    return f1==null? f2==null : f2!=null && f1.eq(f2);
  }
  public String toString(){
    StringBuffer out = new StringBuffer();
    // Output looks like {typeRef=T, schemaRef=..., kind=cyclicDep}, with nested kinds printed
    // inside.
    out.append("{");
    out.append("typeRef=");
    out.append(this.getTypeRef());
    out.append(", ");
    out.append("schemaRef=");
    out.append(this.getSchemaRef());
    out.append(", ");
    out.append("kind=");
    out.append(this.getKind());
    out.append("}");
    return out.toString();
  }
  private static final int TYPE_HASH = 1963377839;
  private int hash = 0;
  public int hashCode(){
    // computed once and cached; 0 means not yet computed
    if(this.hash==0){
      int h = TYPE_HASH;
      // Fields are dereferenced without null checks, which relies on the non-null rule from create
      // and the setters; each hash is offset by its own constant before the XOR.
      h ^= typeRef.hashCode()+1038192553;
      h ^= schemaRef.hashCode()+610701282;
      h ^= kind.hashCode()+-605906716;
      // A 0 result is stored as TYPE_HASH so the cache marker stays unambiguous.
      this.hash = h != 0 ? h : TYPE_HASH;
    }
    return this.hash; }
}
