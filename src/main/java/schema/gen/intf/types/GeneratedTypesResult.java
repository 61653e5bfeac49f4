/*
 * Holds either a GeneratedTypes value (variant 0, "classes") or a FileErr value (variant 1,
 * "error") as an immutable tagged union. Static factories set the tag and payload, and the is/as
 * pairs test the tag and read the payload, with each as accessor checked against the tag. The
 * schema runtime reads an instance through schemaVariantTrav, which reports the variant name and
 * hands back the payload as a traverser. It builds one through Constr:
 * asUntyped().typedVariantConstr picks the variant and returns that payload's constructor, done()
 * wraps the built payload, and dispose() returns the result.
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

public class GeneratedTypesResult extends SchemaTraverser implements ImmObject {

  public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
  public static final String TYPE_NAME = "GeneratedTypesResult";

  private final static int TYPE_HASH = 522457351;
  /**
   * Cached hash; 0 means not yet computed, which is why hashCode never stores 0.
   */
  private int hash = 0;

  /**
   * Tag: 0 for classes, 1 for error; the same numbers drive isClasses/isError, toString, the
   * traverser and Constr.done.
   */
  private final int variant;
  private final Object value;

  private GeneratedTypesResult(final int variant, final Object value) {
    // The non-null check on the payload goes through SchemaException.ensure, so every factory
    // passes through it.
    SchemaException.ensure(value != null);
    this.variant = variant;
    this.value = value;
  }

  public static GeneratedTypesResult createClasses(final GeneratedTypes value) {
    return new GeneratedTypesResult(0, value);
  }

  public static GeneratedTypesResult createError(final FileErr value) {
    return new GeneratedTypesResult(1, value);
  }

  /**
   * Builds the FileErr from its three parts, then tags it as the error variant.
   */
  public static GeneratedTypesResult mkError(final String filePath, final FileErrKind kind, final SchemaMsgs errors) {
    return createError(FileErr.create(filePath, kind, errors));
  }

  public boolean isClasses() {
    return variant == 0;
  }

  public GeneratedTypes asClasses() {
    // The tag check keeps the cast below from treating a FileErr payload as GeneratedTypes.
    SchemaException.ensure(isClasses());
    return (GeneratedTypes) value;
  }

  public boolean isError() {
    return variant == 1;
  }

  public FileErr asError() {
    SchemaException.ensure(isError());
    return (FileErr) value;
  }

  /**
   * Only checks that the tag is one of the two known variants; it reads no payload.
   */
  public void match() {
    if (! isClasses() && ! isError())
      throw Err.errM(this);
  }

  /**
   * Calls the accessor of whichever variant is set, so that variant's tag check and cast both run.
   */
  public void matchUnpack() {
    if (isClasses())
      asClasses();
    else if (isError())
      asError();
    else
      throw Err.errM(this);
  }

  public String toString() {
    if (isClasses())
      return "classes(" + asClasses() + ")";
    if (isError())
      return "error(" + asError() + ")";
    throw SchemaException.err();
  }

  public boolean eq(final GeneratedTypesResult obj) {
    if (obj == null)
      return false;
    if (this == obj)
      return true;
    return variant == obj.variant && (value == null ? obj.value == null : obj.value != null && value .equals (obj.value));
  }

  public boolean equals(final Object obj) {
    return ((obj instanceof GeneratedTypesResult) && (eq ((GeneratedTypesResult) obj)));
  }

  public int hashCode() {
    if (hash == 0) {
      // The seed depends only on the tag: variant 0 gives 0*(0-79)+1601 = 1601, and variant 1
      // gives 1*(1-79)+1601 = 1523; the payload hash is then XORed in.
      int h = variant * (variant - 79) + 1601;
      if (value != null) h = value  .hashCode () ^ h;
      else
         h = TYPE_HASH ^ h;
      // A zero result would look uncomputed on the next call, so TYPE_HASH is stored instead.
      hash = h != 0 ? h : TYPE_HASH;
    }
    return hash;
  }

  public boolean schemaIsVariant() {
    return true;
  }

  public VariantTraverser schemaVariantTrav() {
    final GeneratedTypesResult self = this;
    return new VariantTraverser() {
      public SchemaTraverser tryGetValue() {
        if (self.isClasses())
          return self.asClasses();
        if (self.isError())
          return self.asError();
        throw SchemaException.err();
      }

      public String getVariantName() {
        if (self.isClasses())
          return "classes";
        if (self.isError())
          return "error";
        throw SchemaException.err();
      }
    };
  }

  public static class Constr  {

    private GeneratedTypes.Constr classesConstr = null;
    private FileErr.Constr errorConstr = null;
    /**
     * -1 until typedVariantConstr picks a variant; after that it is 0 or 1, matching the tag
     * numbering.
     */
    private int chosen = -1;
    private GeneratedTypesResult resultOrNull = null;

    private Constr() {}

    public UntypedConstr asUntyped() {
      final Constr self = this;
      return new VariantConstr() {

        public UntypedConstr typedVariantConstr(final String variantName) {
          // A variant may be chosen only once per Constr.
          SchemaException.ensure(self.chosen == -1);
          if (variantName.equals("classes")) {
            self.chosen = 0;
            self.classesConstr = GeneratedTypes.constructor();
            return self.classesConstr.asUntyped();
          }
          if (variantName.equals("error")) {
            self.chosen = 1;
            self.errorConstr = FileErr.constructor();
            return self.errorConstr.asUntyped();
          }
          throw SchemaException.err();
        }

        // No variant here is built untyped, so after the single-choice check this call always
        // throws.
        public void untypedVariantConstr(final String variantName) {
          SchemaException.ensure(self.chosen == -1);
          throw SchemaException.err();
        }

        // Runs once: it disposes the chosen payload constructor and wraps its value with the
        // matching factory; with no variant chosen (-1) it throws.
        public void done() {
          SchemaException.ensure(self.resultOrNull == null);
          switch (self.chosen) {

            case 0: {
              self.resultOrNull = createClasses(self.classesConstr.dispose());
              break;
            }
            case 1: {
              self.resultOrNull = createError(self.errorConstr.dispose());
              break;
            }
            default:
              throw SchemaException.err();
          }
        }
      };
    }

    /**
     * Returns what done() stored; call it only after done(), the only place resultOrNull is set.
     */
    public GeneratedTypesResult dispose() {
      SchemaException.errN(resultOrNull);
      return resultOrNull;
    }
  }

  public static final Constr constructor() {
    return new Constr();
  }
}
