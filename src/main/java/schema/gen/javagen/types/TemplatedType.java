/*
 * Describes a templated Java type as one of six tagged cases: array, list and dictExtKey each
 * carry a String, while dict, struct and variant carry a JgDict, a JgFieldArray and a JgVariant.
 * Factories fix the tag, and the private constructor rejects a null payload; mkDict and mkVariant
 * first assemble the payload from its parts. Each is* method tests the tag and each as* method
 * rechecks it before casting. match, matchUnpack, toString, eq and hashCode all walk the same
 * six-way chain in tag order.
 */
package schema.gen.javagen.types;

import ocean.common.Err;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class TemplatedType implements ImmObject {
  private final int variant;
  private final Object value;
  private TemplatedType(int variant, Object value){
    SchemaException.ensure(value != null);
    this.variant = variant;
    this.value = value;
  }
  /**
   * Array and list both hold a String, so only the tag tells them apart; eq compares tags first,
   * so createArray("X") and createList("X") are unequal.
   */
  public static TemplatedType createArray(String value){
    return new TemplatedType(0, value);
  }
  public static TemplatedType createList(String value){
    return new TemplatedType(1, value);
  }
  public static TemplatedType createDictExtKey(String value){
    return new TemplatedType(2, value);
  }
  public static TemplatedType createDict(JgDict value){
    return new TemplatedType(3, value);
  }
  public static TemplatedType createStruct(JgFieldArray value){
    return new TemplatedType(4, value);
  }
  public static TemplatedType createVariant(JgVariant value){
    return new TemplatedType(5, value);
  }
  /**
   * Wraps JgDict.create(type, key) as tag 3.
   */
  public static TemplatedType mkDict(String type, DictKeyDescr key){
    return createDict(JgDict.create(type,key));
  }
  public static TemplatedType mkVariant(boolean generateMM, JgVariantLabelArray labels){
    return createVariant(JgVariant.create(generateMM,labels));
  }
  public boolean isArray(){ return variant == 0; }
  public String asArray(){
    SchemaException.ensure(isArray());
    return (String)value;
  }
  public boolean isList(){ return variant == 1; }
  public String asList(){
    SchemaException.ensure(isList());
    return (String)value;
  }
  public boolean isDictExtKey(){ return variant == 2; }
  public String asDictExtKey(){
    SchemaException.ensure(isDictExtKey());
    return (String)value;
  }
  public boolean isDict(){ return variant == 3; }
  public JgDict asDict(){
    SchemaException.ensure(isDict());
    return (JgDict)value;
  }
  public boolean isStruct(){ return variant == 4; }
  public JgFieldArray asStruct(){
    SchemaException.ensure(isStruct());
    return (JgFieldArray)value;
  }
  public boolean isVariant(){ return variant == 5; }
  public JgVariant asVariant(){
    SchemaException.ensure(isVariant());
    return (JgVariant)value;
  }
  public void match(){
    if(isArray()){
    } else if(isList()){
    } else if(isDictExtKey()){
    } else if(isDict()){
    } else if(isStruct()){
    } else if(isVariant()){
    } else {
      throw Err.errM(this);
    }
  }
  /**
   * Each branch calls the matching as* accessor, which rechecks the tag before casting; an unknown
   * tag raises Err.errM(this).
   */
  public void matchUnpack(){
    if(isArray()){
      asArray();
    } else if(isList()){
      asList();
    } else if(isDictExtKey()){
      asDictExtKey();
    } else if(isDict()){
      asDict();
    } else if(isStruct()){
      asStruct();
    } else if(isVariant()){
      asVariant();
    } else {
      throw Err.errM(this);
    }
  }
  /**
   * createList("Foo") prints as list(Foo); nested payloads print through their own toString.
   */
  public String toString(){
    if(isArray()){
      return "array("+asArray()+")";
    } else if(isList()){
      return "list("+asList()+")";
    } else if(isDictExtKey()){
      return "dictExtKey("+asDictExtKey()+")";
    } else if(isDict()){
      return "dict("+asDict()+")";
    } else if(isStruct()){
      return "struct("+asStruct()+")";
    } else if(isVariant()){
      return "variant("+asVariant()+")";
    } else {
      throw SchemaException.err();
    }
  }
  public boolean eq(TemplatedType obj){
    if(obj == null) return false;
    if(this == obj) return true;
    return this.variant == obj.variant &&
      (this.value == null ? obj.value == null : obj.value != null && this.value.equals(obj.value));
  }
  public boolean equals(Object obj){
    return obj instanceof TemplatedType && this.eq((TemplatedType)obj);
  }
  private static final int TYPE_HASH = 622612836;
  private int hash = 0;
  public int hashCode(){
    // computed once and cached; 0 means not yet computed
    if(this.hash == 0){
      // Tag terms run 1601, 1523, 1447, 1373, 1301 and 1231 for tags 0 to 5; struct, for example,
      // is 4*(4-79)+1601 = 1301, which is then XORed with the payload hash.
      int h = this.variant*(this.variant-79) + 1601;
      if(this.value != null) h ^= this.value.hashCode();
      else h ^= TYPE_HASH;
      // A computed 0 would look uncomputed, so TYPE_HASH is stored instead.
      this.hash = h != 0 ? h : TYPE_HASH;
    }
    return this.hash;
  }
}
