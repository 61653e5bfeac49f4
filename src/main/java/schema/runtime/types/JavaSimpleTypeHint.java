/*
 * Represents one of five variants without payload (int, long, double, boolean, string) as an
 * integer tag from 0 to 4, and each factory hands out a shared constant per tag. The predicates,
 * toString, hashing and the variant traverser all branch on that tag. Constr turns a variant name
 * received through the untyped VariantConstr interface back into the matching constant. The names
 * the constructor accepts are the same strings that toString and getVariantName produce, so
 * traversal output can be fed back into construction.
 */
package schema.runtime.types;

import ocean.common.Err;

import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.constructors.VariantConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.VariantTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JavaSimpleTypeHint extends SchemaTraverser implements ImmObject {

	public final static Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
	public final static String TYPE_NAME = "JavaSimpleTypeHint";
	private final static int TYPE_HASH = (Integer)1254115221;

		/**
		 * Tags 0 to 4 here match the is* predicates, the constructor's name mapping and the cases
		 * in done().
		 */
		private final static JavaSimpleTypeHint CONST_INT = new JavaSimpleTypeHint(0);
	private final static JavaSimpleTypeHint CONST_LONG = new JavaSimpleTypeHint(1);
	private final static JavaSimpleTypeHint CONST_DOUBLE = new JavaSimpleTypeHint(2);
	private final static JavaSimpleTypeHint CONST_BOOLEAN = new JavaSimpleTypeHint(3);
	private final static JavaSimpleTypeHint CONST_STRING = new JavaSimpleTypeHint(4);
		
	final private int variant;

	private JavaSimpleTypeHint(int variant) {
		this.variant = variant;
	}
	

	public static JavaSimpleTypeHint createInt() {
		return CONST_INT;
	}

	public static JavaSimpleTypeHint createLong() {
		return CONST_LONG;
	}

	public static JavaSimpleTypeHint createDouble() {
		return CONST_DOUBLE;
	}

	public static JavaSimpleTypeHint createBoolean() {
		return CONST_BOOLEAN;
	}

	public static JavaSimpleTypeHint createString() {
		return CONST_STRING;
	}

	/**
	 * Returns normally for any of the five tags and throws through Err.errM for any other tag.
	 */
	public void match() {
		if (isInt()) return;
		if (isLong()) return;
		if (isDouble()) return;
		if (isBoolean()) return;
		if (isString()) return;
		throw Err.errM(this);
	}
	
	public boolean isInt() {
		return this.variant == 0;
	}
	
	public boolean isLong() {
		return this.variant == 1;
	}
	
	public boolean isDouble() {
		return this.variant == 2;
	}

	public boolean isBoolean() {
		return this.variant == 3;
	}

	public boolean isString() {
		return this.variant == 4;
	}

	public String toString() {
		if (isInt()) return "int";
		if (isLong()) return "long";
		if (isDouble()) return "double";
		if (isBoolean()) return "boolean";
		if (isString()) return "string";
		throw SchemaException.err();
	}

	public boolean eq(JavaSimpleTypeHint obj) {
		if (obj == null) return false;
		// Compares tags rather than identity, even though the factories share one instance per
		// tag.
		return this.variant == obj.variant;
	}

	public boolean equals (Object o) {
		return (o instanceof JavaSimpleTypeHint && eq((JavaSimpleTypeHint)o));
	}

	public int hashCode() {
		// Mixes the tag quadratically before the XOR with TYPE_HASH: for tag 0 the left side is
		// 1601, and for tag 4 it is 4 * (4 - 79) + 1601 = 1301.
		return (this.variant * (this.variant - 79) + 1601) ^ TYPE_HASH;
	}

	public static class Constr {
		/**
		 * chosen stays -1 until a variant name is given, and done() throws on -1, so a variant
		 * must be named before done().
		 */
		private int chosen;
		private JavaSimpleTypeHint resultOrNull;
		private Constr() {
			chosen = -1;
			resultOrNull = null;
		}

		public UntypedConstr asUntyped() {
			return new VariantConstr() {
				// No variant here has a payload, so asking for a typed variant constructor always
				// throws.
				public UntypedConstr typedVariantConstr(String variantName) {
					throw SchemaException.err();
				}

				public void untypedVariantConstr(String variantName) {
					// A second name given to the same constructor is rejected.
					SchemaException.ensure(chosen == -1);
												if (variantName.equals("int")) chosen = 0;
																										else if (variantName.equals("long")) chosen = 1;
																										else if (variantName.equals("double")) chosen = 2;
																										else if (variantName.equals("boolean")) chosen = 3;
																										else if (variantName.equals("string")) chosen = 4;
																								else {
						throw SchemaException.err();
					}
				}

				public void done() {
					// done() may run only once, because a second call finds resultOrNull already
					// set.
					SchemaException.ensure(resultOrNull == null);
					switch (chosen) {
																							case 0:
								resultOrNull = createInt();
								break;
																							case 1:
								resultOrNull = createLong();
								break;
																							case 2:
								resultOrNull = createDouble();
								break;
																							case 3:
								resultOrNull = createBoolean();
								break;
																							case 4:
								resultOrNull = createString();
								break;
												default:
							throw SchemaException.err();
					}
				}
			};
		}

		public JavaSimpleTypeHint dispose() {
			SchemaException.errN(resultOrNull);
			return resultOrNull;
		}
	}

	public static final Constr constructor() {
		return new Constr();
	}

						public boolean schemaIsVariant() { return true; }
	public VariantTraverser schemaVariantTrav() {
		return new VariantTraverser() {
			public SchemaTraverser tryGetValue() {
				// No variant carries a value, so there is nothing to traverse below the name.
				return null;
			}

			public String getVariantName() {
																																if (isInt()) return "int";
																					if (isLong()) return "long";
																					if (isDouble()) return "double";
																					if (isBoolean()) return "boolean";
																					if (isString()) return "string";
												else
					throw SchemaException.err();
			}
		};
	}
}
