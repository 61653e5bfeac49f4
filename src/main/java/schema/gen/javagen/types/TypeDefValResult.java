/*
 * Represents a result that is either a value or an error: variant 0 carries a JValueWithClasses
 * and variant 1 a TypeDefValErr, and the constructor refuses a null payload. The private
 * constructor is only reached through createValue and createError, which the mk helpers call in
 * turn, so the tag always matches the payload type. isValue and isError test the tag, and asValue
 * and asError check it before casting.
 */
package schema.gen.javagen.types;

import ocean.common.Err;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.SchemaRef;

public class TypeDefValResult implements ImmObject
{
  private final static int TYPE_HASH = -1810083693;
  private int hash = 0;
  private final int variant;
  private final Object value;
  private TypeDefValResult(int variant, Object value)
  {
    SchemaException.ensure(value != null);
    this.variant = variant;
    this.value = value;
  }
  public static TypeDefValResult createValue(JValueWithClasses value)
  {
    return new TypeDefValResult(0, value);
  }
  public static TypeDefValResult createError(TypeDefValErr value)
  {
    return new TypeDefValResult(1, value);
  }
  public static TypeDefValResult mkValue(JValue value, JavaClasses usedClasses)
  {
    return createValue(JValueWithClasses.create(value, usedClasses));
  }
  public static TypeDefValResult mkError(String typeRef, SchemaRef schemaRef, TypeDefValErrKind kind)
  {
    return createError(TypeDefValErr.create(typeRef, schemaRef, kind));
  }
  public boolean isValue()
  {
    return variant == 0;
  }
  public JValueWithClasses asValue()
  {
    SchemaException.ensure(isValue());
    return (JValueWithClasses)value;
  }
  public boolean isError()
  {
    return variant == 1;
  }
  public TypeDefValErr asError()
  {
    SchemaException.ensure(isError());
    return (TypeDefValErr)value;
  }

  /**
   * Both branches are empty, so the only effect is the Err.errM throw for a variant other than 0
   * or 1.
   */
  public void match()
  {
    if (isValue()) {  }
    else if (isError()) {  }
  else { throw Err.errM(this); }
  }
  public void matchUnpack()
  {
    if (isValue()) { asValue(); }
    else if (isError()) { asError(); }
  else { throw Err.errM(this); }
  }

  public String toString()
  {
    if (isValue())
      return "value(" + asValue() + ")";
    else if (isError())
      return "error(" + asError() + ")";
    else
      throw SchemaException.err();
  }
  public boolean eq(TypeDefValResult obj)
  {
    if (obj == null) return false;
    if (this == obj) return true;
    return variant == obj.variant
      && (value == null ? obj.value == null : obj.value != null && value.equals(obj.value));
  }
  public boolean equals(Object obj)
  {
    return (obj instanceof TypeDefValResult) && eq((TypeDefValResult)obj);
  }

  /**
   * Computed once and cached in hash, and a result of 0 is swapped for TYPE_HASH so the cache is
   * not read as unset. Before the payload hash is XORed in, the seed is 1601 for variant 0 and
   * 1*(1-79)+1601 = 1523 for variant 1.
   */
  public int hashCode()
  {
    if (hash == 0) {
      int h = variant*(variant - 79) + 1601;
      if (value != null)
        h ^= value.hashCode();
      else
        h ^= 0x941c5093;
      hash = h == 0 ? TYPE_HASH : h;
    }
    return hash;
  }

}
