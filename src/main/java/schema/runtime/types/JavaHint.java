/*
 * Tagged union with five variants. The type and dictionary variants carry a non-null payload;
 * modelManipulator, list and generateMeta carry none and are served as shared singletons. The int
 * tag in variant selects the case: the isX predicates test it, and the asX accessors check it
 * before casting the payload. A variant traverser reports the case by name and yields the payload
 * or null. A Constr rebuilds a value by choosing a variant by that same name, filling the
 * payload's nested constructor if there is one, and then calling done.
 */
package schema.runtime.types;

import ocean.common.Err;

import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.constructors.VariantConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.VariantTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JavaHint extends SchemaTraverser implements ImmObject
{
  //{{{
  // Schema for itself (!!!!!)

  public final static Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
  public final static String TYPE_NAME = "JavaHint";
  private static final int TYPE_HASH = -517439511;

  // }}}
  //////////////////////////////////////////////////////////////////////////
  private int hash = 0;

  /**
   * These tags are stored in variant and in Constr.chosen; the names used by toString, the
   * traverser and Constr must stay in step with these numbers.
   */
  private final static int VARIANT_TYPE             = 0;
  private final static int VARIANT_MODELMANIPULATOR = 1;
  private final static int VARIANT_DICTIONARY       = 2;
  private final static int VARIANT_LIST             = 3;
  private final static int VARIANT_GENERATEMETA     = 4;
  private final int variant;
  private final Object value;
  /**
   * For the payload-free variants; value stays null, which eq and hashCode handle as their own
   * case.
   */
  private JavaHint( int variant )
  {
    this.variant = variant;
    this.value = null;
  }
  /**
   * Rejects a null payload, so asType and asDictionary never return null.
   */
  private JavaHint( int variant, Object value )
  {
    SchemaException.ensure(value != null);
    this.variant = variant;
    this.value = value;
  }

  // Constructors for variant constructors
  public static JavaHint createType( PrimitiveTypeHint value )
  {
    return new JavaHint(VARIANT_TYPE, value);
  }

  /**
   * Payload-free variants are created only here, so every equal value of such a variant is this
   * same object.
   */
  private final static JavaHint CONST_MODELMANIPULATOR = new JavaHint(VARIANT_MODELMANIPULATOR);
  public static JavaHint createModelManipulator() { return CONST_MODELMANIPULATOR; }

  public static JavaHint createDictionary( DictKey value )
  {
    return new JavaHint(VARIANT_DICTIONARY, value);
  }

  private final static JavaHint CONST_LIST = new JavaHint(VARIANT_LIST);
  public static JavaHint createList() { return CONST_LIST; }

  private final static JavaHint CONST_GENERATEMETA = new JavaHint(VARIANT_GENERATEMETA);
  public static JavaHint createGenerateMeta() { return CONST_GENERATEMETA; }

  /**
   * Wraps a plain name in a DictKey before building the dictionary variant.
   */
  public static JavaHint mkDictionary( String name )
  {
    return JavaHint.createDictionary(DictKey.create(name));
  }

  // Predicates for mutually-exclusive constructors,
  // allowing distinction between if-then and if-then-else

  public boolean isType() { return variant == VARIANT_TYPE; }
  public PrimitiveTypeHint asType() { SchemaException.ensure(this.isType()); return (PrimitiveTypeHint)this.value; }

  public boolean isModelManipulator() { return variant == VARIANT_MODELMANIPULATOR; }

  public boolean isDictionary() { return variant == VARIANT_DICTIONARY; }
  public DictKey asDictionary() { SchemaException.ensure(this.isDictionary()); return (DictKey)this.value; }

  public boolean isList() { return variant == VARIANT_LIST; }

  public boolean isGenerateMeta() { return variant == VARIANT_GENERATEMETA; }

  // Matching code

  public void match()
  {
    // static checks
    if (this.isType());
    else if (this.isModelManipulator());
    else if (this.isDictionary());
    else if (this.isList());
    else if (this.isGenerateMeta());
    // runtime check, for non-exhaustive matches
    else throw Err.errM(this);
  }

  /**
   * Lists each case with its payload unpacked; a tag outside the five falls through to the final
   * error.
   */
  public void matchUnpack()
  {
    // static checks
    if (this.isType()) { PrimitiveTypeHint typeUnpacked = this.asType(); }
    else if (this.isModelManipulator());
    else if (this.isDictionary()) { DictKey dictionaryUnpacked = this.asDictionary(); }
    else if (this.isList());
    else if (this.isGenerateMeta());
    // runtime check, for non-exhaustive matches
    else throw Err.errM(this);
  }

  // Object interface

  public String toString()
  {
    if (this.isType()) return new StringBuffer("type(").append(this.asType()).append(")").toString();
    else if (this.isModelManipulator()) return "modelManipulator";
    else if (this.isDictionary()) return new StringBuffer("dictionary(").append(this.asDictionary()).append(")").toString();
    else if (this.isList()) return "list";
    else if (this.isGenerateMeta()) return "generateMeta";
    else throw SchemaException.err();
  }

  public boolean eq( JavaHint obj )
  {
    if (obj == null) return false;
    if (this == obj) return true;

    // Equal only when the tags match and the payloads are both null or equal under equals, so
    // payload-free variants compare by tag alone.
    return
      this.variant == obj.variant &&
      (this.value == null ? obj.value == null : (obj.value != null && this.value.equals(obj.value)));
  }

  public boolean equals( Object obj )
  {
    // uses the typed eq, may be autogenerated or hand-written
    // usually no need to over-ride me.
    return obj instanceof JavaHint && this.eq((JavaHint)obj);
  }

  public int hashCode()
  {
    // Cached, with zero meaning not computed; a computed zero is replaced by TYPE_HASH. The tag
    // term variant * (variant - 0x4f) + 0x641 gives 0x641 for type and 1523 for modelManipulator.
    // It is then XORed with the payload's hash, or with a fixed constant when there is no payload.
    if (this.hash == 0){
      int tmpHash = this.variant * (this.variant - 0x4f) + 0x641;
      if (this.value != null) tmpHash ^= this.value.hashCode();
      else tmpHash ^= 0xe1287fe9;

      this.hash = (tmpHash == 0 ? JavaHint.TYPE_HASH : tmpHash);
    }
    return this.hash;
  }

  // Schema traverser methods

  public boolean schemaIsVariant()
  {
    return true;
  }

  public VariantTraverser schemaVariantTrav()
  {
    return new VariantTraverser(){

        // Returns the payload for type and dictionary and null for the other three, matching which
        // variants carry a value.
        public SchemaTraverser tryGetValue()
        {
          if (JavaHint.this.isType()) return JavaHint.this.asType();
          else if (JavaHint.this.isModelManipulator()) return null;
          else if (JavaHint.this.isDictionary()) return JavaHint.this.asDictionary();
          else if (JavaHint.this.isList()) return null;
          else if (JavaHint.this.isGenerateMeta()) return null;
          else throw SchemaException.err();
        }

        public String getVariantName()
        {
          if (JavaHint.this.isType()) return "type";
          else if (JavaHint.this.isModelManipulator()) return "modelManipulator";
          else if (JavaHint.this.isDictionary()) return "dictionary";
          else if (JavaHint.this.isList()) return "list";
          else if (JavaHint.this.isGenerateMeta()) return "generateMeta";
          else throw SchemaException.err();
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
     * Nested payload constructors; only the one for the chosen variant is set, and done disposes
     * it.
     */
    private PrimitiveTypeHint.Constr typeConstr = null;
    private DictKey.Constr dictionaryConstr = null;

    // NOT -1 means that some other variant constructor has been called
    private int chosen = -1;
    private JavaHint resultOrNull = null;

    private Constr()
    {
    }

    public UntypedConstr asUntyped()
    {
      return new VariantConstr(){

          // Used for the variants that carry a payload. It records the tag and returns the nested
          // constructor the caller must fill before done. Any other name throws, as does a second
          // choice.
          public UntypedConstr typedVariantConstr(String variantName)
          {
            SchemaException.ensure(Constr.this.chosen == -1);
            if (variantName.equals("type")) {
              Constr.this.chosen = VARIANT_TYPE;
              Constr.this.typeConstr = PrimitiveTypeHint.constructor();
              return Constr.this.typeConstr.asUntyped();
            } else if (variantName.equals("dictionary")) {
              Constr.this.chosen = VARIANT_DICTIONARY;
              Constr.this.dictionaryConstr = DictKey.constructor();
              return Constr.this.dictionaryConstr.asUntyped();
            }
            throw SchemaException.err();
          }

          // Used for the payload-free variants, which need only the tag. The typed names are
          // rejected here, just as these names are rejected by typedVariantConstr.
          public void untypedVariantConstr(String variantName)
          {
            SchemaException.ensure(Constr.this.chosen == -1);
            if (variantName.equals("modelManipulator")) {
              Constr.this.chosen = VARIANT_MODELMANIPULATOR;
            } else if (variantName.equals("list")) {
              Constr.this.chosen = VARIANT_LIST;
            } else if (variantName.equals("generateMeta")) {
              Constr.this.chosen = VARIANT_GENERATEMETA;
            } else throw SchemaException.err();
          }

          // Builds the result once from the chosen tag. Calling it twice fails the first check.
          // Calling it with no variant chosen leaves chosen at -1 and reaches the default error.
          public void done()
          {
            SchemaException.ensure(Constr.this.resultOrNull == null);
            switch (Constr.this.chosen) {
              case VARIANT_TYPE:
                Constr.this.resultOrNull = JavaHint.createType(Constr.this.typeConstr.dispose());
                break;
              case VARIANT_MODELMANIPULATOR:
                Constr.this.resultOrNull = JavaHint.createModelManipulator();
                break;
              case VARIANT_DICTIONARY:
                Constr.this.resultOrNull = JavaHint.createDictionary(Constr.this.dictionaryConstr.dispose());
                break;
              case VARIANT_LIST:
                Constr.this.resultOrNull = JavaHint.createList();
                break;
              case VARIANT_GENERATEMETA:
                Constr.this.resultOrNull = JavaHint.createGenerateMeta();
                break;
              default:
                throw SchemaException.err();
            }
          }

      };
    }

    public JavaHint dispose()
    {
      // resultOrNull is set only by done, so dispose depends on done having run first.
      SchemaException.errN(this.resultOrNull);
      return this.resultOrNull;
    }
  }

  public final static Constr constructor()
  {
    return new Constr();
  }

  // }}}
  ////////////////////////////////////////////////////////////////////////
}
