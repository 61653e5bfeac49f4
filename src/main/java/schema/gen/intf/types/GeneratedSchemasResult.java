/*
 * Tagged union of two cases: a successful list of generated schemas (tag 0) or the errors found in
 * files (tag 1). The tag and a non-null payload are fixed at creation through createSchemas or
 * createError, and the is and as accessors check the tag before casting. Equality, hashing,
 * printing and the variant traverser all branch on the same tag. Constr builds a value by choosing
 * one case by name and delegating to that case's constructor.
 */
package schema.gen.intf.types;

import ocean.common.Err;

import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.constructors.VariantConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.VariantTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;

public class GeneratedSchemasResult extends SchemaTraverser implements ImmObject {
  public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
  public final static String TYPE_NAME = "GeneratedSchemasResult";
  private final static int TYPE_HASH = -277399424;
  private int hash = 0;
  
  /**
   * 0 for schemas, 1 for error; only the two factory methods set it.
   */
  private final int variant;
  private final Object value;
  
  private GeneratedSchemasResult(int variant, Object value) {
    // Both cases carry a payload, so a null value is rejected, and the null branches in eq and
    // hashCode are therefore not reached.
    SchemaException.ensure(value != null);
    
    this.variant = variant;
    this.value = value;
  }
  
  public static GeneratedSchemasResult createSchemas(GeneratedSchemas value) { 
    return new GeneratedSchemasResult(0, value);
  }

  public static GeneratedSchemasResult createError(FileErrors value) { 
    return new GeneratedSchemasResult(1, value);
  }

  public boolean isSchemas() {
    return this.variant == 0;
  }

  /**
   * Fails when the tag is error rather than returning null.
   */
  public GeneratedSchemas asSchemas() {
    SchemaException.ensure(this.isSchemas());
    return (GeneratedSchemas)this.value;
  }

  public boolean isError() {
    return this.variant == 1;
  }

  public FileErrors asError() {
    SchemaException.ensure(this.isError());
    return (FileErrors)this.value;
  }


  /**
   * Only checks that the tag is one of the two known cases; no shown path creates any other tag.
   */
  public void match() {
    if (this.isSchemas())
      return;
    else if (this.isError())
      return;
    throw Err.errM(this);
  }
  
  /**
   * Same check as match, but also runs the checked accessor of the matching case.
   */
  public void matchUnpack() {
    if (this.isSchemas())
      this.asSchemas();
    else if (this.isError())
      this.asError();
    else
      throw Err.errM(this);
  }
  
  public String toString() {
    if (this.isSchemas())
      return "schemas(" + this.asSchemas() + ")";
    else if (this.isError())
      return "error(" + this.asError() + ")";
    throw SchemaException.err();
  }

  public boolean eq(GeneratedSchemasResult obj) {
    if (obj == null)
      return false;
    if (this == obj)
      return true;
    
    // Both the tag and the payload must match; the payload is compared with its own equals.
    return this.variant == obj.variant && (this.value == null ? 
      obj.value == null : 
      obj.value != null && this.value.equals(obj.value));
  }
  
  public boolean equals(Object obj) {
    return obj instanceof GeneratedSchemasResult && eq((GeneratedSchemasResult)obj);
  }
  
  public int hashCode() {
    if (this.hash == 0) {
      // Seeds each tag differently: tag 0 gives 0 * (0 - 79) + 1601 = 1601 and tag 1 gives 1 * (1
      // - 79) + 1601 = 1523, and the payload hash is then XORed in.
      int h = this.variant * (this.variant - 79) + 1601; 
      if (this.value != null)
        h ^= this.value.hashCode();
      else
        h ^= TYPE_HASH;
      // Zero is reserved for "not yet computed", so a zero result is stored as TYPE_HASH instead.
      this.hash = h == 0 ? TYPE_HASH : h;
    }
    return this.hash;
  }
  
  public boolean schemaIsVariant() {
    return true;
  }

  public VariantTraverser schemaVariantTrav() {
    return 
      new VariantTraverser() {
        public SchemaTraverser tryGetValue() {
          if (GeneratedSchemasResult.this.isSchemas())
            return GeneratedSchemasResult.this.asSchemas();
          else if (GeneratedSchemasResult.this.isError())
            return GeneratedSchemasResult.this.asError();
          else
            throw SchemaException.err();
        }
          
        // These names match the ones accepted by typedVariantConstr in Constr.
        public String getVariantName() {
          if (GeneratedSchemasResult.this.isSchemas())
            return "schemas";
          else if (GeneratedSchemasResult.this.isError())
            return "error";
          else
            throw SchemaException.err();
        }
      };
  }
  
  public static class Constr {
    private GeneratedSchemas.Constr schemasConstr = null;
    private FileErrors.Constr errorConstr = null;

    /**
     * Stays -1 until a case is chosen; after that it is fixed, so a second choice is rejected.
     */
    private int chosen = -1;
    private GeneratedSchemasResult resultOrNull = null;

    private Constr() {}

    public UntypedConstr asUntyped() {
      return 
        new VariantConstr() {
          // The name selects the case and creates a fresh sub-constructor for its payload; unknown
          // names fail.
          public UntypedConstr typedVariantConstr(String variantName) {
            SchemaException.ensure(Constr.this.chosen == -1);
                
            if (variantName.equals("schemas")) {
              Constr.this.chosen = 0;
              Constr.this.schemasConstr = GeneratedSchemas.constructor();
              return Constr.this.schemasConstr.asUntyped();
            } else if (variantName.equals("error")) {
              Constr.this.chosen = 1;
              Constr.this.errorConstr = FileErrors.constructor();
              return Constr.this.errorConstr.asUntyped();
            } else
              throw SchemaException.err();
          }
        
          // Neither case is payload-free, so an untyped choice always fails, after first checking
          // that no case was chosen yet.
          public void untypedVariantConstr(String variantName) {
            SchemaException.ensure(Constr.this.chosen == -1);
            throw SchemaException.err();
          }
        
          // Builds the result from the chosen case's sub-constructor. For schemas this requires
          // that sub-constructor's own done, since GeneratedSchemas.Constr.dispose checks it.
          // Fails if no case was chosen or if done already ran.
          public void done() {
            SchemaException.ensure(Constr.this.resultOrNull == null);
            switch (Constr.this.chosen) {
              case 0:
                Constr.this.resultOrNull = GeneratedSchemasResult.createSchemas(Constr.this.schemasConstr.dispose());
                break;
             case 1:
                Constr.this.resultOrNull = GeneratedSchemasResult.createError(Constr.this.errorConstr.dispose());
                break;
              default:
                throw SchemaException.err();
            }
          }
        };
    }
    
    /**
     * The result is non-null only after done.
     */
    public GeneratedSchemasResult dispose() {
      SchemaException.errN(this.resultOrNull);
      return this.resultOrNull;
    }
  }

  public static final Constr constructor() {
    return new Constr();
  }
}
