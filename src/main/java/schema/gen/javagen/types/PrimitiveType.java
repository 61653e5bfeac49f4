/*
 * Enumerates two primitive kinds, binary and immRef, each as one shared constant whose integer tag
 * drives the tests, printing, equality and hash.
 */
package schema.gen.javagen.types;

import ocean.common.Err;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class PrimitiveType implements ImmObject {
  private final int variant;
  /**
   * Only the two static constants call this, so every instance returned by the factories is one of
   * them.
   */
  private PrimitiveType(int variant){ this.variant = variant; }
  public static PrimitiveType createBinary(){ return CONST_BINARY; }
  private static final PrimitiveType CONST_BINARY = new PrimitiveType(0);
  public static PrimitiveType createImmRef(){ return CONST_IMMREF; }
  private static final PrimitiveType CONST_IMMREF = new PrimitiveType(1);
  public void match(){
    if(isBinary()){
    } else if(isImmRef()){
    } else {
      throw Err.errM(this);
    }
  }
  public boolean isBinary(){ return variant == 0; }
  public boolean isImmRef(){ return variant == 1; }
  public String toString(){
    if(isBinary()){
      return "Binary";
    } else if(isImmRef()){
      return "immRef";
    } else {
      throw SchemaException.err();
    }
  }
  public boolean eq(PrimitiveType obj){
    if(obj == null) return false;
    return this.variant == obj.variant;
  }
  public boolean equals(Object obj){
    return obj instanceof PrimitiveType && this.eq((PrimitiveType)obj);
  }
  private static final int TYPE_HASH = 1857778849;
  public int hashCode(){
    // Computed on each call: tag 0 gives 1601 ^ TYPE_HASH and tag 1 gives 1523 ^ TYPE_HASH.
    return ((this.variant*(this.variant-79) + 1601) ^ TYPE_HASH);
  }
}
