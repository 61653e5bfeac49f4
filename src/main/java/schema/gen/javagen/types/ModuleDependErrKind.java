/*
 * Represents a module dependency error as a tagged union of three cases: an unresolved schema
 * reference, a dependency cycle given as a list of references, or an unknown external type.
 * Factories fix the integer tag and store one non-null payload. Each is* method tests the tag, and
 * each as* method confirms the tag through SchemaException.ensure before casting, so calling the
 * wrong accessor fails instead of returning a miscast value. Equality, printing and hashing all
 * branch on that same tag.
 */
package schema.gen.javagen.types;

import ocean.common.Err;

import schema.gen.intf.types.SchemaRefs;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.SchemaRef;

public class ModuleDependErrKind implements ImmObject {
  private final int variant;
  private final Object value;
  /**
   * Private, so only the factories below choose the tag (0, 1 or 2); a null payload fails here
   * through SchemaException.ensure.
   */
  private ModuleDependErrKind(int variant, Object value){
    SchemaException.ensure(value != null);
    this.variant = variant;
    this.value = value;
  }
  public static ModuleDependErrKind createUnknownSchemaRef(SchemaRef value){
    return new ModuleDependErrKind(0, value);
  }
  public static ModuleDependErrKind createCycle(SchemaRefs value){
    return new ModuleDependErrKind(1, value);
  }
  public static ModuleDependErrKind createUnknownExtType(UnknownExtTypeErr value){
    return new ModuleDependErrKind(2, value);
  }
  /**
   * Builds the UnknownExtTypeErr payload from its two parts and wraps it as tag 2.
   */
  public static ModuleDependErrKind mkUnknownExtType(SchemaRef schemaRef, String typeRef){
    return createUnknownExtType(UnknownExtTypeErr.create(schemaRef,typeRef));
  }
  public boolean isUnknownSchemaRef(){ return variant == 0; }
  public SchemaRef asUnknownSchemaRef(){
    SchemaException.ensure(isUnknownSchemaRef());
    return (SchemaRef)value;
  }
  public boolean isCycle(){ return variant == 1; }
  public SchemaRefs asCycle(){
    SchemaException.ensure(isCycle());
    return (SchemaRefs)value;
  }
  public boolean isUnknownExtType(){ return variant == 2; }
  public UnknownExtTypeErr asUnknownExtType(){
    SchemaException.ensure(isUnknownExtType());
    return (UnknownExtTypeErr)value;
  }
  /**
   * Accepts any of the three known tags without acting on it and raises Err.errM(this) for any
   * other.
   */
  public void match(){
    if(isUnknownSchemaRef()){
    } else if(isCycle()){
    } else if(isUnknownExtType()){
    } else {
      throw Err.errM(this);
    }
  }
  /**
   * Like match, but also runs the as* accessor for the current tag, which rechecks the tag before
   * casting.
   */
  public void matchUnpack(){
    if(isUnknownSchemaRef()){
      asUnknownSchemaRef();
    } else if(isCycle()){
      asCycle();
    } else if(isUnknownExtType()){
      asUnknownExtType();
    } else {
      throw Err.errM(this);
    }
  }
  public String toString(){
    if(isUnknownSchemaRef()){
      return "unknownSchemaRef("+asUnknownSchemaRef()+")";
    } else if(isCycle()){
      return "cycle("+asCycle()+")";
    } else if(isUnknownExtType()){
      return "unknownExtType("+asUnknownExtType()+")";
    } else {
      throw SchemaException.err();
    }
  }
  public boolean eq(ModuleDependErrKind obj){
    if(obj == null) return false;
    if(this == obj) return true;
    // Tags must match first; the payloads are then compared with their own equals.
    return this.variant == obj.variant &&
      (this.value == null ? obj.value == null : obj.value != null && this.value.equals(obj.value));
  }
  public boolean equals(Object obj){
    return obj instanceof ModuleDependErrKind && this.eq((ModuleDependErrKind)obj);
  }
  private static final int TYPE_HASH = -203387039;
  private int hash = 0;
  public int hashCode(){
    // computed once and cached; 0 means not yet computed
    if(this.hash == 0){
      // The tag term gives 1601 for tag 0, 1523 for tag 1 (1*(1-79)+1601) and 1447 for tag 2, and
      // the payload hash is XORed in; a result of 0 is replaced by TYPE_HASH so it is not
      // recomputed on every call.
      int h = this.variant*(this.variant-79) + 1601;
      if(this.value != null) h ^= this.value.hashCode();
      else h ^= TYPE_HASH;
      this.hash = h != 0 ? h : TYPE_HASH;
    }
    return this.hash;
  }
}
