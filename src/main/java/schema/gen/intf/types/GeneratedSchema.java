/*
 * Holds one immutable record of four non-null parts: a SchemaRef, a Schema, a SchemaFileMap and a
 * schema file path. Instances come from create, from the setters (each returns a copy), or from
 * Constr. Constr assembles the four fields one at a time in a fixed order and calls create at the
 * end. The same field order, 0 to 3, drives the struct traverser, so reading and building agree on
 * positions. Equality compares all four fields, and hashCode caches its result in the only
 * non-final field.
 */
package schema.gen.intf.types;

import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaRef;

public class GeneratedSchema extends SchemaTraverser implements ImmObject {
  public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
  public final static String TYPE_NAME = "GeneratedSchema";
  /**
   * Seed for hashCode, and also the value stored whenever the mixed result comes out as zero.
   */
  private final static int TYPE_HASH = -747123728;
  /**
   * Zero means the hash is not yet computed; hashCode fills this lazily and never leaves it at
   * zero once computed.
   */
  private int hash = 0;
  
  private final SchemaRef schemaRef;
  private final Schema schema;
  private final SchemaFileMap fileMap;
  private final String schemaFilePath;
  
  private GeneratedSchema(SchemaRef schemaRef, Schema schema, SchemaFileMap fileMap, String schemaFilePath) {
    this.schemaRef = schemaRef;
    this.schema = schema;
    this.fileMap = fileMap;
    this.schemaFilePath = schemaFilePath;
  }
  
  /**
   * Every field is checked for null here, and each setter repeats the check for the one field it
   * replaces. Because the constructor is private and only these paths reach it, the null branches
   * in the eq helpers below are never taken.
   */
  public static GeneratedSchema create(SchemaRef schemaRef, Schema schema, SchemaFileMap fileMap, String schemaFilePath) {
    SchemaException.ensure(schemaRef != null);
    SchemaException.ensure(schema != null);
    SchemaException.ensure(fileMap != null);
    SchemaException.ensure(schemaFilePath != null);
    
    return new GeneratedSchema(schemaRef, schema, fileMap, schemaFilePath);
  }
  
  public SchemaRef getSchemaRef() {
    return this.schemaRef;
  }

  public Schema getSchema() {
    return this.schema;
  }

  public SchemaFileMap getFileMap() {
    return this.fileMap;
  }

  public String getSchemaFilePath() {
    return this.schemaFilePath;
  }

  /**
   * Returns a new instance with only this field replaced; the receiver is unchanged, which keeps
   * its cached hash valid.
   */
  public GeneratedSchema setSchemaRef(SchemaRef schemaRef) {
    SchemaException.ensure(schemaRef != null);
    
    return new GeneratedSchema(schemaRef, this.schema, this.fileMap, this.schemaFilePath);
  }

  public GeneratedSchema setSchema(Schema schema) {
    SchemaException.ensure(schema != null);
    
    return new GeneratedSchema(this.schemaRef, schema, this.fileMap, this.schemaFilePath);
  }

  public GeneratedSchema setFileMap(SchemaFileMap fileMap) {
    SchemaException.ensure(fileMap != null);
    
    return new GeneratedSchema(this.schemaRef, this.schema, fileMap, this.schemaFilePath);
  }

  public GeneratedSchema setSchemaFilePath(String schemaFilePath) {
    SchemaException.ensure(schemaFilePath != null);
    
    return new GeneratedSchema(this.schemaRef, this.schema, this.fileMap, schemaFilePath);
  }

  public boolean equals(Object obj) {
    return (obj instanceof GeneratedSchema) && eq((GeneratedSchema)obj);
  }

  /**
   * Identity short-cuts the field checks; otherwise all four fields must match, checked in field
   * order and stopping at the first mismatch.
   */
  public boolean eq(GeneratedSchema obj) {
    if (obj == null)
      return false;
    if (this == obj)
      return true;
    	  
    return eqSchemaRef(this, obj) && eqSchema(this, obj) && eqFileMap(this, obj) && eqSchemaFilePath(this, obj);
  }

  private static boolean eqSchemaRef(GeneratedSchema first, GeneratedSchema second) {
    SchemaRef firstField = first.getSchemaRef();
    SchemaRef secondField = second.getSchemaRef();
    
    return firstField == null ? 
      secondField == null : 
      secondField != null && firstField.eq(secondField);
  }
      
  private static boolean eqSchema(GeneratedSchema first, GeneratedSchema second) {
    Schema firstField = first.getSchema();
    Schema secondField = second.getSchema();
    
    return firstField == null ? 
      secondField == null : 
      secondField != null && firstField.eq(secondField);
  }
      
  private static boolean eqFileMap(GeneratedSchema first, GeneratedSchema second) {
    SchemaFileMap firstField = first.getFileMap();
    SchemaFileMap secondField = second.getFileMap();
    
    return firstField == null ? 
      secondField == null : 
      secondField != null && firstField.eq(secondField);
  }
      
  private static boolean eqSchemaFilePath(GeneratedSchema first, GeneratedSchema second) {
    String firstField = first.getSchemaFilePath();
    String secondField = second.getSchemaFilePath();
    
    // The path is a plain String, so it is compared with equals rather than the eq used for the
    // other three fields.
    return firstField == null ? 
      secondField == null : 
      secondField != null && firstField.equals(secondField);
  }
      
  public String toString() {
    StringBuffer out = new StringBuffer();
    out.append("{");
    
    out.append("schemaRef=");
    out.append(this.getSchemaRef());
    out.append(", ");
    
    out.append("schema=");
    out.append(this.getSchema());
    out.append(", ");
    
    out.append("fileMap=");
    out.append(this.getFileMap());
    out.append(", ");
    
    out.append("schemaFilePath=");
    out.append(this.getSchemaFilePath());
    
    out.append("}");
    return out.toString();
  }
  
  /**
   * Each field hash is offset by its own constant before the XOR, so two fields with equal hashes
   * do not cancel each other out. The fields are dereferenced without null checks, relying on
   * create's guarantees.
   */
  public int hashCode() {
    if (this.hash == 0) {
      int h = TYPE_HASH;
      h ^= this.schemaRef.hashCode() + 610701282;
      h ^= this.schema.hashCode() + 2062515953;
      h ^= this.fileMap.hashCode() + 1036277488;
      h ^= this.schemaFilePath.hashCode() + 922685906;
      // A computed zero would look uncached and be recomputed on every call, so zero is swapped
      // for TYPE_HASH.
      this.hash = h == 0 ? TYPE_HASH : h;
    }
    return this.hash;
  }

  public boolean schemaIsStruct() {
    return true;
  }

  /**
   * Returns a fresh traverser on each call. Field indices 0 to 3 follow the order Constr builds
   * in, any other index fails, and isDefault reports every field as non-default.
   */
  public StructTraverser schemaStructTrav() {
    return 
      new StructTraverser() {
        public SchemaTraverser tryGetField(int fieldIndex) {
          switch (fieldIndex) {
            case 0:
              return GeneratedSchema.this.getSchemaRef();
            case 1:
              return GeneratedSchema.this.getSchema();
            case 2:
              return GeneratedSchema.this.getFileMap();
            case 3:
              // The path has no traverser of its own, so it is wrapped in an anonymous simple
              // traverser that yields it as a string value.
              return 
                new SchemaTraverser() {
                  public SimpleVal schemaSimpleTrav() {
                    return SimpleVal.createString(GeneratedSchema.this.getSchemaFilePath());
                  }
          		
                  public boolean schemaIsSimple() { 
                    return true;
                  }
                };
            default:
              throw SchemaException.err();
          }
        }

        public boolean isDefault(int fieldIndex) {
          return false;
        }
      };
  }
  
  /**
   * Mutable builder driven through asUntyped: the caller asks for each field's constructor in
   * order, fills it, and calls done, after which dispose yields the finished GeneratedSchema. next
   * counts the fields started so far. The sub-constructor of the last started field is disposed
   * lazily, when the next field starts or done runs.
   */
  public static class Constr {
    private int next = 0;
    private boolean isDone = false;
    /**
     * Each OrNull field is non-null only while its field is the one being built; the matching Val
     * field receives the disposed value.
     */
    private SchemaRef.Constr schemaRefConstrOrNull = null;
    private Schema.Constr schemaConstrOrNull = null;
    private SchemaFileMap.Constr fileMapConstrOrNull = null;
    private SimpleConstr schemaFilePathConstrOrNull = null;

    private SchemaRef schemaRefVal;
    private Schema schemaVal;
    private SchemaFileMap fileMapVal;
    private String schemaFilePathVal;

    private Constr() {}

    public UntypedConstr asUntyped() {
      return
        new StructConstr() {
          // Disposes the sub-constructor of the most recently started field (index next - 1) into
          // its value slot and clears it. With next at 0 nothing has started yet, hence the -1
          // case. Example: after two nextFieldConstr calls next is 2, so the third call disposes
          // field 1, the Schema.
          private void disposePrevious() {
            switch (Constr.this.next - 1) {
              case -1:
                break;
              case 0:
                SchemaException.errN(Constr.this.schemaRefConstrOrNull);
                Constr.this.schemaRefVal = Constr.this.schemaRefConstrOrNull.dispose();
                Constr.this.schemaRefConstrOrNull = null;
                break;
              case 1:
                SchemaException.errN(Constr.this.schemaConstrOrNull);
                Constr.this.schemaVal = Constr.this.schemaConstrOrNull.dispose();
                Constr.this.schemaConstrOrNull = null;
                break;
              case 2:
                SchemaException.errN(Constr.this.fileMapConstrOrNull);
                Constr.this.fileMapVal = Constr.this.fileMapConstrOrNull.dispose();
                Constr.this.fileMapConstrOrNull = null;
                break;
              case 3:
                SchemaException.errN(Constr.this.schemaFilePathConstrOrNull);
                // The simple constructor yields a SimpleVal, which is converted to the stored
                // String.
                Constr.this.schemaFilePathVal = Constr.this.schemaFilePathConstrOrNull.dispose().asString();
                Constr.this.schemaFilePathConstrOrNull = null;
                break;
              default:
                throw SchemaException.err();
            }
          }

          public UntypedConstr nextFieldConstr() {
            disposePrevious();
    
            // The post-increment means the index used is the field being started now, while next
            // already points past it for the following disposePrevious. A fifth call disposes
            // field 3 and then fails in the default case.
            switch (Constr.this.next++) {
              case 0:
                Constr.this.schemaRefConstrOrNull = SchemaRef.constructor();
                return Constr.this.schemaRefConstrOrNull.asUntyped();
              case 1:
                Constr.this.schemaConstrOrNull = Schema.constructor();
                return Constr.this.schemaConstrOrNull.asUntyped();
              case 2:
                Constr.this.fileMapConstrOrNull = SchemaFileMap.constructor();
                return Constr.this.fileMapConstrOrNull.asUntyped();
              case 3:
                Constr.this.schemaFilePathConstrOrNull = SimpleConstr.create();
                return Constr.this.schemaFilePathConstrOrNull;
              default:
                throw SchemaException.err();
            }
          }

          // No field of this record is optional, so after disposing the previous field this always
          // fails.
          public void skipNextOptField() {
            disposePrevious();
                  
            switch (Constr.this.next++) {
              default:
                throw SchemaException.err();
            }
          }

          // No field has a default, so skipping one is always rejected.
          public void skipNextDefField() {
            throw SchemaException.err();
          }
        
          // Requires all four fields to have been started (next == 4) and allows only a single
          // call. The last field's constructor is disposed here because no later nextFieldConstr
          // call will do it.
          public void done() {
            SchemaException.ensure(!Constr.this.isDone);
            SchemaException.ensure(Constr.this.next == 4);
            disposePrevious();

            Constr.this.isDone = true;
          }
        };
    }
    
    /**
     * Only valid after done; create then re-checks that each collected value is non-null.
     */
    public GeneratedSchema dispose() {
      SchemaException.ensure(this.isDone);
      return GeneratedSchema.create(this.schemaRefVal, this.schemaVal, this.fileMapVal, this.schemaFilePathVal);
    }
  }
  
  public static final Constr constructor() {
    return new Constr();
  }
}
