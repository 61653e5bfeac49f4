/*
 * Classifies why a type definition failed: three payload-free cases (cyclicDep, nonStructType,
 * fieldWithoutDefault) served as shared constants, and subtypeErr, which wraps the TypeDefValErr
 * of a nested type. The one-argument constructor leaves value null for the constants, while the
 * two-argument one demands a payload, so value is null exactly for tags 0 to 2.
 */
package schema.gen.javagen.types;

import ocean.common.Err;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.SchemaRef;

public class TypeDefValErrKind implements ImmObject {
  private final int variant;
  private final Object value;
  private TypeDefValErrKind(int variant){
    this.variant = variant;
    value = null;
  }
  private TypeDefValErrKind(int variant, Object value){
    SchemaException.ensure(value != null);
    this.variant = variant;
    this.value = value;
  }
  public static TypeDefValErrKind createCyclicDep(){ return CONST_CYCLICDEP; }
  private static final TypeDefValErrKind CONST_CYCLICDEP = new TypeDefValErrKind(0);
  public static TypeDefValErrKind createNonStructType(){ return CONST_NONSTRUCTTYPE; }
  private static final TypeDefValErrKind CONST_NONSTRUCTTYPE = new TypeDefValErrKind(1);
  public static TypeDefValErrKind createFieldWithoutDefault(){ return CONST_FIELDWITHOUTDEFAULT; }
  private static final TypeDefValErrKind CONST_FIELDWITHOUTDEFAULT = new TypeDefValErrKind(2);
  public static TypeDefValErrKind createSubtypeErr(TypeDefValErr value){
    return new TypeDefValErrKind(3, value);
  }
  /**
   * Builds the nested TypeDefValErr, which has its own kind, so calls can chain, as in
   * mkSubtypeErr(t, s, createCyclicDep()).
   */
  public static TypeDefValErrKind mkSubtypeErr(String typeRef, SchemaRef schemaRef, TypeDefValErrKind kind){
    return createSubtypeErr(TypeDefValErr.create(typeRef,schemaRef,kind));
  }
  public boolean isCyclicDep(){ return variant == 0; }
  public boolean isNonStructType(){ return variant == 1; }
  public boolean isFieldWithoutDefault(){ return variant == 2; }
  public boolean isSubtypeErr(){ return variant == 3; }
  public TypeDefValErr asSubtypeErr(){
    SchemaException.ensure(isSubtypeErr());
    return (TypeDefValErr)value;
  }
  public void match(){
    if(isCyclicDep()){
    } else if(isNonStructType()){
    } else if(isFieldWithoutDefault()){
    } else if(isSubtypeErr()){
    } else {
      throw Err.errM(this);
    }
  }
  /**
   * Only subtypeErr has a payload to unpack; the other three branches have nothing to read.
   */
  public void matchUnpack(){
    if(isCyclicDep()){
    } else if(isNonStructType()){
    } else if(isFieldWithoutDefault()){
    } else if(isSubtypeErr()){
      asSubtypeErr();
    } else {
      throw Err.errM(this);
    }
  }
  public String toString(){
    if(isCyclicDep()){
      return "cyclicDep";
    } else if(isNonStructType()){
      return "nonStructType";
    } else if(isFieldWithoutDefault()){
      return "fieldWithoutDefault";
    } else if(isSubtypeErr()){
      return "subtypeErr("+asSubtypeErr()+")";
    } else {
      throw SchemaException.err();
    }
  }
  public boolean eq(TypeDefValErrKind obj){
    if(obj == null) return false;
    if(this == obj) return true;
    // Two equal constants are the same object and return above; for subtypeErr the payloads are
    // compared with equals, which leads through TypeDefValErr.eq back into this method for the
    // nested kind.
    return this.variant == obj.variant &&
      (this.value == null ? obj.value == null : obj.value != null && this.value.equals(obj.value));
  }
  public boolean equals(Object obj){
    return obj instanceof TypeDefValErrKind && this.eq((TypeDefValErrKind)obj);
  }
  private static final int TYPE_HASH = 1439335651;
  private int hash = 0;
  public int hashCode(){
    // computed once and cached; 0 means not yet computed
    if(this.hash == 0){
      // Constants have a null value, so cyclicDep hashes to 1601 ^ TYPE_HASH; subtypeErr starts
      // from 1373 (3*(3-79)+1601) and XORs in the nested error's hash, recursing down the chain.
      int h = this.variant*(this.variant-79) + 1601;
      if(this.value != null) h ^= this.value.hashCode();
      else h ^= TYPE_HASH;
      this.hash = h != 0 ? h : TYPE_HASH;
    }
    return this.hash;
  }
}
