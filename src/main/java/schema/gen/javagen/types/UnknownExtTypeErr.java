/*
 * Pairs a SchemaRef with a type reference string as an immutable error record, and both fields
 * must be non-null in create and in each setter. Setters return a new instance that keeps the
 * other field. Equality compares schemaRef with SchemaRef.eq and typeRef with String.equals.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.SchemaRef;

public class UnknownExtTypeErr implements ImmObject
{
  private final static int TYPE_HASH = -469398988;
  private int hash = 0;
  private final SchemaRef schemaRef;
  private final String typeRef;
  /**
   * Performs no checks itself. It is only called from create and the setters, and each of them
   * checks for null first, which hashCode relies on when it calls hashCode on both fields.
   */
  private UnknownExtTypeErr(SchemaRef schemaRef, String typeRef)
  {
    this.schemaRef = schemaRef;
    this.typeRef = typeRef;
  }
  public static UnknownExtTypeErr create(SchemaRef schemaRef, String typeRef)
  {
    SchemaException.ensure(schemaRef != null);
    SchemaException.ensure(typeRef != null);
    return new UnknownExtTypeErr(schemaRef, typeRef);
  }
  public SchemaRef getSchemaRef()
  {
    return schemaRef;
  }
  public String getTypeRef()
  {
    return typeRef;
  }
  public UnknownExtTypeErr setSchemaRef(SchemaRef schemaRef)
  {
    SchemaException.ensure(schemaRef != null);
    return new UnknownExtTypeErr(schemaRef, typeRef);
  }
  public UnknownExtTypeErr setTypeRef(String typeRef)
  {
    SchemaException.ensure(typeRef != null);
    return new UnknownExtTypeErr(schemaRef, typeRef);
  }
  public boolean equals(Object obj)
  {
    return (obj instanceof UnknownExtTypeErr) && eq((UnknownExtTypeErr)obj);
  }
  public boolean eq(UnknownExtTypeErr obj)
  {
    if (obj == null) return false;
    if (this == obj) return true;

    return eqSchemaRef(this, obj) && eqTypeRef(this, obj);
  }

  private static boolean eqSchemaRef(UnknownExtTypeErr o1, UnknownExtTypeErr o2)
  {
    final SchemaRef f1 = o1.getSchemaRef();
    final SchemaRef f2 = o2.getSchemaRef();
    return (f1 == null ? f2 == null : f2 != null && f1.eq(f2));
  }
  private static boolean eqTypeRef(UnknownExtTypeErr o1, UnknownExtTypeErr o2)
  {
    final String f1 = o1.getTypeRef();
    final String f2 = o2.getTypeRef();
    return (f1 == null ? f2 == null : f2 != null && f1.equals(f2));
  }
  public String toString()
  {
    StringBuffer out = new StringBuffer();
    out.append("{");
    out.append("schemaRef=");
    out.append(getSchemaRef());
    out.append(", ");
    out.append("typeRef=");
    out.append(getTypeRef());
    out.append("}");
    return out.toString();
  }

  /**
   * Each field's hash, plus that field's own constant, is XORed into TYPE_HASH once and cached; a
   * zero total becomes TYPE_HASH so it is not recomputed on every call.
   */
  public int hashCode()
  {
    if (hash == 0) {
      int h = TYPE_HASH;
      h ^= schemaRef.hashCode() + 610701282;
      h ^= typeRef.hashCode() + 1038192553;
      hash = h == 0 ? TYPE_HASH : h;
    }
    return hash;
  }

}
