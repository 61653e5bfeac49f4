/*
 * Immutable pair of a Schema and a TypeDef, both required to be non-null, with value equality and
 * a cached hash. The schema machinery sees it in two ways: a struct traverser exposes the pair as
 * field 0 (schema) and field 1 (typeDef), and a Constr rebuilds one by handing out a nested
 * constructor for each field in that order. The setters return new instances and leave this one
 * unchanged, so the cached hash stays valid.
 */
package schema.runtime.types;

import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class FullType extends SchemaTraverser implements ImmObject
{
  //{{{
  // Schema for itself (!!!!!)

  public final static Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
  public final static String TYPE_NAME = "FullType";
  /**
   * Seed for hashCode, and also the value stored when the mixed hash comes out as zero.
   */
  private static final int TYPE_HASH = 1395698313;

  // }}}
  //////////////////////////////////////////////////////////////////////////
  //{{{

  private int hash = 0;

  private final Schema schema;
  private final TypeDef typeDef;
  /**
   * Private, so every instance is made through create or a setter, and both of those reject null
   * fields.
   */
  private FullType(Schema schema, TypeDef typeDef)
  {
    this.schema = schema;
    this.typeDef = typeDef;
  }

  public static FullType create(Schema schema, TypeDef typeDef)
  {
    SchemaException.ensure(schema  != null);
    SchemaException.ensure(typeDef != null);
    return new FullType(schema, typeDef);
  }

  // Accessors

  public Schema  getSchema() { return this.schema; }
  public TypeDef getTypeDef() { return this.typeDef; }

  public FullType setSchema(Schema schema)
  {
    SchemaException.ensure(schema != null);
    return new FullType(schema, this.typeDef);
  }
  public FullType setTypeDef(TypeDef typeDef)
  {
    SchemaException.ensure(typeDef != null);
    return new FullType(this.schema, typeDef);
  }

  /**
   * Delegates to eq after a type check, so objects of any other class compare unequal.
   */
  public boolean equals(Object obj)
  {
    return obj instanceof FullType && eq((FullType)obj);
  }

  public boolean eq( FullType obj )
  {
    if (obj == null) return false;
    if (this == obj) return true;

    return
      eqSchema(this, obj) &&
      eqTypeDef(this, obj);
  }

  private static boolean eqSchema( FullType o1, FullType o2 )
  {
    Schema f1 = o1.getSchema();
    Schema f2 = o2.getSchema();
    return
      f1 == null ? f2 == null :
        (f2 != null && f1.eq(f2));
  }

  private static boolean eqTypeDef( FullType o1, FullType o2 )
  {
    TypeDef f1 = o1.getTypeDef();
    TypeDef f2 = o2.getTypeDef();
    return
      f1 == null ? f2 == null :
        (f2 != null && f1.eq(f2));
  }

  public String toString()
  {
    StringBuffer out = new StringBuffer();
    out.append("{");
    out.append("schema=");
    out.append(getSchema());
    out.append(", ");
    out.append("typeDef=");
    out.append(getTypeDef());
    out.append("}");
    return out.toString();
  }

  public int hashCode()
  {
    // Zero means the hash has not been computed yet. A computed zero is replaced by the non-zero
    // TYPE_HASH, so once the cache is filled it is never recomputed.
    if (hash == 0){
      int tmpHash = FullType.TYPE_HASH;
      // Each field's hash gets its own offset before the XOR, so the two fields do not contribute
      // symmetrically.
      tmpHash ^= this.schema.hashCode() + 0x7AEF7EF1;
      tmpHash ^= this.typeDef.hashCode() + 0x3DE15B1B;

      this.hash = ( tmpHash == 0 ? FullType.TYPE_HASH : tmpHash);
    }
    return this.hash;
  }

  public boolean schemaIsStruct()
  {
    return true;
  }

  /**
   * Field indexes follow the order Constr fills them: 0 for schema and 1 for typeDef; any other
   * index throws. isDefault answers false because neither field has a default.
   */
  public StructTraverser schemaStructTrav()
  {
    return new StructTraverser(){

        public SchemaTraverser tryGetField(int fieldIndex)
        {
          switch (fieldIndex){
            case 0: return FullType.this.getSchema();
            case 1: return FullType.this.getTypeDef();
            default: throw SchemaException.err();
          }
        }

        public boolean isDefault(int fieldIndex)
        {
          return false;
        }

    };
  }

  // }}}
  //////////////////////////////////////////////////////////////////////////
  //{{{
  // constructors

  public static class Constr
  {
    /**
     * Index of the next field to hand out; the field at next - 1 is the one whose nested
     * constructor may still be open.
     */
    private int next = 0;
    private boolean isDone = false;
    private Schema.Constr schemaConstrOrNull = null;
    private Schema schemaVal;
    private TypeDef.Constr typeDefConstrOrNull = null;
    private TypeDef typeDefVal;

    private Constr()
    {
    }

    public UntypedConstr asUntyped()
    {
      return new StructConstr(){

          // Closes the field opened by the previous call. At -1 nothing was opened yet; 0 turns
          // the schema constructor into schemaVal; 1 turns the typeDef constructor into
          // typeDefVal.
          private void disposePrevious()
          {
            switch (Constr.this.next - 1) {
              case -1:
                break;
              case 0:
                SchemaException.errN(Constr.this.schemaConstrOrNull);
                Constr.this.schemaVal = Constr.this.schemaConstrOrNull.dispose();
                Constr.this.schemaConstrOrNull = null;
                break;
              case 1:
                SchemaException.errN(Constr.this.typeDefConstrOrNull);
                Constr.this.typeDefVal = Constr.this.typeDefConstrOrNull.dispose();
                Constr.this.typeDefConstrOrNull = null;
                break;
              default:
                throw SchemaException.err();
            }
          }

          // Trace: the first call opens field 0 and sets next to 1. The second call closes field 0
          // into schemaVal, opens field 1 and sets next to 2. A third call throws.
          public UntypedConstr nextFieldConstr()
          {
            disposePrevious();

            switch (Constr.this.next ++) {
              case 0:
                Constr.this.schemaConstrOrNull = Schema.constructor();
                return Constr.this.schemaConstrOrNull.asUntyped();
              case 1:
                Constr.this.typeDefConstrOrNull = TypeDef.constructor();
                return Constr.this.typeDefConstrOrNull.asUntyped();
              default:
                throw SchemaException.err();
            }
          }

          // Both fields are required, so skipping one ends in an exception.
          public void skipNextOptField()
          {
            disposePrevious();

            switch (Constr.this.next ++) {
              default:
                throw SchemaException.err();
            }
          }

          public void skipNextDefField()
          {
            throw SchemaException.err();
          }

          public void done()
          {
            SchemaException.ensure(! Constr.this.isDone);
            // Both fields must have been opened. Closing field 1 here is what stores typeDefVal,
            // so done must run before dispose on the outer Constr.
            SchemaException.ensure(Constr.this.next == 2);
            disposePrevious();
            Constr.this.isDone = true;
          }

      };
    }

    public FullType dispose()
    {
      SchemaException.ensure(isDone);
      return FullType.create(schemaVal, typeDefVal);
    }
  }

  public final static Constr constructor()
  {
    return new Constr();
  }

  // }}}
  ////////////////////////////////////////////////////////////////////////
}
