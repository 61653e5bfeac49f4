/*
 * Carries the outcome of producing schemas: either a SchemaDictBody on success (tag 0) or
 * SchemaMsgs on failure (tag 1). The private constructor rejects a null payload, and isSchemas and
 * isErr test the tag. asSchemas and asErr check the tag through SchemaException.ensure before
 * casting, so callers test first and then unpack.
 */
package schema.gen.javagen.types;

import ocean.common.Err;

import schema.gen.intf.types.SchemaMsgs;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.SchemaDictBody;

public class SchemasResult implements ImmObject {
  private final int variant;
  private final Object value;
  private SchemasResult(int variant, Object value){
    SchemaException.ensure(value != null);
    this.variant = variant;
    this.value = value;
  }
  public static SchemasResult createSchemas(SchemaDictBody value){
    return new SchemasResult(0, value);
  }
  public static SchemasResult createErr(SchemaMsgs value){
    return new SchemasResult(1, value);
  }
  public boolean isSchemas(){ return variant == 0; }
  public SchemaDictBody asSchemas(){
    SchemaException.ensure(isSchemas());
    return (SchemaDictBody)value;
  }
  public boolean isErr(){ return variant == 1; }
  public SchemaMsgs asErr(){
    SchemaException.ensure(isErr());
    return (SchemaMsgs)value;
  }
  /**
   * Only confirms that the tag is 0 or 1; any other tag raises Err.errM(this).
   */
  public void match(){
    if(isSchemas()){
    } else if(isErr()){
    } else {
      throw Err.errM(this);
    }
  }
  public void matchUnpack(){
    if(isSchemas()){
      asSchemas();
    } else if(isErr()){
      asErr();
    } else {
      throw Err.errM(this);
    }
  }
  public String toString(){
    if(isSchemas()){
      // Prints schemas(...) or err(...) using the payload's own toString.
      return "schemas("+asSchemas()+")";
    } else if(isErr()){
      return "err("+asErr()+")";
    } else {
      throw SchemaException.err();
    }
  }
  public boolean eq(SchemasResult obj){
    if(obj == null) return false;
    if(this == obj) return true;
    return this.variant == obj.variant &&
      (this.value == null ? obj.value == null : obj.value != null && this.value.equals(obj.value));
  }
  public boolean equals(Object obj){
    return obj instanceof SchemasResult && this.eq((SchemasResult)obj);
  }
  private static final int TYPE_HASH = -22747761;
  private int hash = 0;
  public int hashCode(){
    // computed once and cached; 0 means not yet computed
    if(this.hash == 0){
      // Success starts from 1601 and error from 1523 (1*(1-79)+1601) before the payload hash is
      // XORed in; 0 is swapped for TYPE_HASH so it stays free as the cache marker.
      int h = this.variant*(this.variant-79) + 1601;
      if(this.value != null) h ^= this.value.hashCode();
      else h ^= TYPE_HASH;
      this.hash = h != 0 ? h : TYPE_HASH;
    }
    return this.hash;
  }
}
