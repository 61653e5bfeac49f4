/*
 * Represents a schema type as a tagged union: an int tag from 0 to 6 selects primitive, array,
 * alias, struct, variant, extern or dictExtKey, and one payload object holds that variant's
 * argument, null only for primitive. Instances come only from the static factories, so each is/as
 * pair reads the tag and then casts the payload to the class the matching factory stored. The
 * traversal overrides expose the tag as a variant name and the payload as a child traverser, and
 * the nested Constr rebuilds an instance from those same callbacks. Instances are immutable apart
 * from a lazily cached hash.
 */
package schema.runtime.types;

import ocean.common.Err;

import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.constructors.VariantConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.VariantTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

/** Type definition */
public class Type extends SchemaTraverser implements ImmObject {

	public final static Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;

	public final static String TYPE_NAME = "Type";

	/** shared primitive type instance */
	private static final Type CONST_PRIMITIVE = new Type(0);

	/**
	 * Tag set by the factories: 0 primitive, 1 array, 2 alias, 3 struct, 4 variant, 5 extern, 6
	 * dictExtKey; toString, traversal and Constr all rely on this numbering.
	 */
	private final int variant;

	/**
	 * Runtime class follows the tag: String for tags 1, 2 and 6, FieldArray for 3,
	 * VariantLabelArray for 4, ExternTypeRef for 5, null for 0.
	 */
	private final Object value;

	/** creates new primitive type. */
	private Type(int variant) {
		this.variant = variant;
		this.value = null;
	}

	/** creates new non-primitive. */
	private Type(int variant, Object value) {
		// Non-primitive tags must carry a payload, which lets the accessors and traversal use
		// value without null checks.
		SchemaException.ensure(value != null);
		this.variant = variant;
		this.value = value;
	}

	/** creates primitive type. */
	public static Type createPrimitive() {
		return CONST_PRIMITIVE;
	}

	/** creates "array(...)" type. */
	public static Type createArray(String value) {
		return new Type(1, value);
	}

	/** creates "alias(...)" type. */
	public static Type createAlias(String value) {
		return new Type(2, value);
	}

	/** creates "struct(...)" type. */
	public static Type createStruct(FieldArray value) {
		return new Type(3, value);
	}

	/** creates "variant(...)" type. */
	public static Type createVariant(VariantLabelArray value) {
		return new Type(4, value);
	}

	/** creates "extern(...)" type. */
	public static Type createExtern(ExternTypeRef value) {
		return new Type(5, value);
	}

	/** creates "dictExtKey(...)" type. */
	public static Type createDictExtKey(String value) {
		return new Type(6, value);
	}

	/** utility method */
	public static Type mkExtern(SchemaRef schemaRef, Schema schemaOrNull, String type) {
		return createExtern(ExternTypeRef.create(schemaRef, schemaOrNull, type));
	}

	/** is this instance "primitive"? */
	public boolean isPrimitive() {
		return this.variant == 0;
	}

	/** is this instance "array(...)"? */
	public boolean isArray() {
		return this.variant == 1;
	}

	/** returns "array(...)" argument. */
	public String asArray() {
		// The tag check guards the cast: without it asArray on an alias would quietly return the
		// alias's String, since both variants store a String.
		SchemaException.ensure(isArray());
		return (String) value;
	}

	/** is this instance "alias(...)"? */
	public boolean isAlias() {
		return this.variant == 2;
	}

	/** returns "alias(...)" argument. */
	public String asAlias() {
		SchemaException.ensure(isAlias());
		return (String) value;
	}

	/** is this instance "struct(...)"? */
	public boolean isStruct() {
		return this.variant == 3;
	}

	/** returns "struct(...)" argument. */
	public FieldArray asStruct() {
		SchemaException.ensure(isStruct());
		return (FieldArray) value;
	}

	/** is this instance "variant(...)"? */
	public boolean isVariant() {
		return this.variant == 4;
	}

	/** returns "variant(...)" argument. */
	public VariantLabelArray asVariant() {
		SchemaException.ensure(isVariant());
		return (VariantLabelArray) value;
	}

	/** is this instance "extern(...)"? */
	public boolean isExtern() {
		return this.variant == 5;
	}

	/** returns "extern(...)" argument. */
	public ExternTypeRef asExtern() {
		SchemaException.ensure(isExtern());
		return (ExternTypeRef) value;
	}

	/** is this instance "dictExtKey(...)"? */
	public boolean isDictExtKey() {
		return this.variant == 6;
	}

	/** returns "dictExtKey(...)" argument. */
	public String asDictExtKey() {
		SchemaException.ensure(isDictExtKey());
		return (String) value;
	}

	/** match variant. */
	public void match() {
		// Only confirms the tag is one of the seven; the final throw needs a tag outside 0..6,
		// which no factory here produces.
		if (isPrimitive()) {
			return;
		}
		if (isArray()) {
			return;
		}
		if (isAlias()) {
			return;
		}
		if (isStruct()) {
			return;
		}
		if (isVariant()) {
			return;
		}
		if (isExtern()) {
			return;
		}
		if (isDictExtKey()) {
			return;
		}
		throw Err.errM(this);
	}

	/** match and unpack variant. */
	public void matchUnpack() {
		// Same dispatch as match, but also calls the matching accessor so its tag check and cast
		// run; the results are discarded.
		if (isPrimitive()) {
			return;
		}
		else if (isArray()) {
			asArray();
		}
		else if (isAlias()) {
			asAlias();
		}
		else if (isStruct()) {
			asStruct();
		}
		else if (isVariant()) {
			asVariant();
		}
		else if (isExtern()) {
			asExtern();
		}
		else if (isDictExtKey()) {
			asDictExtKey();
		}
		else {
			throw Err.errM(this);
		}
	}

	public String toString() {
		// Renders the variant name around the payload's toString, e.g. createArray("int") gives
		// "array(int)".
		if (isPrimitive()) {
			return "primitive";
		}
		if (isArray()) {
			return "array(" + asArray() + ")";
		}
		if (isAlias()) {
			return "alias(" + asAlias() + ")";
		}
		if (isStruct()) {
			return "struct(" + asStruct() + ")";
		}
		if (isVariant()) {
			return "variant(" + asVariant() + ")";
		}
		if (isExtern()) {
			return "extern(" + asExtern() + ")";
		}
		if (isDictExtKey()) {
			return "dictExtKey(" + asDictExtKey() + ")";
		}
		throw SchemaException.err();
	}

	/** recursive compare */
	public boolean eq(Type obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		// Equal when tags match and payloads are equal by equals; the null branch applies only to
		// the primitive, whose payload is null on both sides.
		return this.variant == obj.variant && (this.value == null ? obj.value == null : obj.value != null && this.value.equals(obj.value));
	}

	public boolean equals(Object obj) {
		return obj instanceof Type && this.eq((Type) obj);
	}

	/** Cached hash code */
	private int hash = 0;

	private static final int TYPE_HASH = 2622298;

	public int hashCode() {
		// Zero marks "not yet computed", so a computed 0 is stored as 2622298; otherwise it would
		// be recomputed on every call.
		if (this.hash == 0) {
			// Seeds from the tag: tag 1 gives 1*(1-79)+1601 = 1523, tag 0 gives 1601, which is
			// then XORed with 2622298 because the primitive has no payload.
			int h = this.variant * (this.variant - 79) + 1601;
			if (this.value != null) {
				h ^= this.value.hashCode();
			}
			else {
				h ^= 2622298;
			}
			this.hash = h == 0 ? 2622298 : h;
		}
		return this.hash;
	}

	public boolean schemaIsVariant() {
		return true;
	}

	public VariantTraverser schemaVariantTrav() {
		// Presents this value to traversal as a variant: getVariantName gives the tag's name and
		// tryGetValue its argument.
		return new VariantTraverser() {
			public SchemaTraverser tryGetValue() {
				// Primitive has no argument, so traversal sees a variant without a value.
				if (isPrimitive()) {
					return null;
				}
				if (isArray()) {
					// String payloads are wrapped in anonymous simple traversers; struct, variant
					// and extern payloads are returned directly as traversers.
					return new SchemaTraverser() {
						public SimpleVal schemaSimpleTrav() {
							return SimpleVal.createString(asArray());
						}

						public boolean schemaIsSimple() {
							return true;
						}
					};
				}
				if (isAlias()) {
					return new SchemaTraverser() {
						public SimpleVal schemaSimpleTrav() {
							return SimpleVal.createString(asAlias());
						}

						public boolean schemaIsSimple() {
							return true;
						}
					};
				}
				if (isStruct()) {
					return asStruct();
				}
				if (isVariant()) {
					return asVariant();
				}
				if (isExtern()) {
					return asExtern();
				}
				if (isDictExtKey()) {
					return new SchemaTraverser() {
						public SimpleVal schemaSimpleTrav() {
							return SimpleVal.createString(asDictExtKey());
						}

						public boolean schemaIsSimple() {
							return true;
						}
					};
				}
				throw SchemaException.err();
			}

			public String getVariantName() {
				if (isPrimitive()) {
					return "primitive";
				}
				if (isArray()) {
					return "array";
				}
				if (isAlias()) {
					return "alias";
				}
				if (isStruct()) {
					return "struct";
				}
				if (isVariant()) {
					return "variant";
				}
				if (isExtern()) {
					return "extern";
				}
				if (isDictExtKey()) {
					return "dictExtKey";
				}
				throw SchemaException.err();
			}
		};
	}

	/** Instance constructor */
	public static class Constr {

		/** constructor for "array(...)" */
		private SimpleConstr arrayConstr = null;

		/** constructor for "alias(...)" */
		private SimpleConstr aliasConstr = null;

		/** constructor for "struct(...)" */
		private FieldArray.Constr structConstr = null;

		/** constructor for "variant(...)" */
		private VariantLabelArray.Constr variantConstr = null;

		/** constructor for "extern(...)" */
		private ExternTypeRef.Constr externConstr = null;

		/** constructor for "dictExtKey(...)" */
		private SimpleConstr dictExtKeyConstr = null;

		/** index of chosen variant (0 - primitive, 1 - array(...), etc.) */
		private int chosen = -1;

		/** result or null */
		private Type resultOrNull = null;

		private Constr() {
		}

		/**
		 * Protocol: exactly one of typedVariantConstr or untypedVariantConstr picks the variant,
		 * the caller fills the returned sub-constructor, then done disposes it into the finished
		 * Type kept in resultOrNull.
		 */
		public UntypedConstr asUntyped() {
			return new VariantConstr() {
				public UntypedConstr typedVariantConstr(String variantName) {
					// Rejects a second variant selection on the same Constr, since chosen is
					// already 0..6.
					SchemaException.ensure(chosen == -1);
					if (variantName.equals("array")) {
						chosen = 1;
						arrayConstr = SimpleConstr.create();
						return arrayConstr;
					}
					if (variantName.equals("alias")) {
						chosen = 2;
						aliasConstr = SimpleConstr.create();
						return aliasConstr;
					}
					if (variantName.equals("struct")) {
						chosen = 3;
						structConstr = FieldArray.constructor();
						return structConstr.asUntyped();
					}
					if (variantName.equals("variant")) {
						chosen = 4;
						variantConstr = VariantLabelArray.constructor();
						return variantConstr.asUntyped();
					}
					if (variantName.equals("extern")) {
						chosen = 5;
						externConstr = ExternTypeRef.constructor();
						return externConstr.asUntyped();
					}
					if (variantName.equals("dictExtKey")) {
						chosen = 6;
						dictExtKeyConstr = SimpleConstr.create();
						return dictExtKeyConstr;
					}
					throw SchemaException.err();
				}

				public void untypedVariantConstr(String variantName) {
					SchemaException.ensure(chosen == -1);
					// Only primitive is built without an argument; every other name must come
					// through typedVariantConstr.
					if (variantName.equals("primitive")) {
						chosen = 0;
						return;
					}
					throw SchemaException.err();
				}

				public void done() {
					// done may succeed once; if no variant was selected, chosen is still -1 and
					// the default branch throws.
					SchemaException.ensure(resultOrNull == null);
					switch (chosen) {
						case 0:
							resultOrNull = Type.createPrimitive();
							break;
						case 1:
							// The sub-constructor's simple value is converted to String before
							// wrapping; alias and dictExtKey follow the same pattern.
							resultOrNull = Type.createArray(arrayConstr.dispose().asString());
							break;
						case 2:
							resultOrNull = Type.createAlias(aliasConstr.dispose().asString());
							break;
						case 3:
							resultOrNull = Type.createStruct(structConstr.dispose());
							break;
						case 4:
							resultOrNull = Type.createVariant(variantConstr.dispose());
							break;
						case 5:
							resultOrNull = Type.createExtern(externConstr.dispose());
							break;
						case 6:
							resultOrNull = Type.createDictExtKey(dictExtKeyConstr.dispose().asString());
							break;
						default:
							throw SchemaException.err();
					}
				}
			};
		}

		/** dispose */
		public Type dispose() {
			// resultOrNull is filled only by done, so dispose must come after it; repeated calls
			// return the same Type.
			SchemaException.errN(resultOrNull);
			return this.resultOrNull;
		}

	}

	/** Construct new instance */
	public static final Constr constructor() {
		return new Constr();
	}

}
