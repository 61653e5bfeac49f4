/*
 * Pairs a JavaSimpleTypeHint with a boxed flag as a two-field struct whose setters return new
 * instances. Constr assembles one instance field by field through the untyped StructConstr
 * interface, in fixed order: type first, then isBoxed. schemaStructTrav exposes the same two
 * fields at indexes 0 and 1 for generic traversal. Equality compares both fields, and hashCode is
 * computed lazily and then cached.
 */
package schema.runtime.types;

import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class JavaTypeHint extends SchemaTraverser implements ImmObject {

	public final static Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
	public final static String TYPE_NAME = "JavaTypeHint";
	private final static int TYPE_HASH = (Integer)1196348739;

	final private JavaSimpleTypeHint type;
	final private boolean isBoxed;
	/**
	 * Cache for hashCode, where 0 means not yet computed.
	 */
	private int hash = 0;

	private JavaTypeHint(JavaSimpleTypeHint type, boolean isBoxed) {
		this.type = type;
		this.isBoxed = isBoxed;
	}

	public static JavaTypeHint create(JavaSimpleTypeHint type, boolean isBoxed) {
		// A null type is rejected, here and in setType.
		SchemaException.ensure(type != null);
		SchemaException.ensure(true);
		return new JavaTypeHint(type, isBoxed);
	}

	public JavaSimpleTypeHint getType() { return this.type; }
	public boolean getIsBoxed() { return this.isBoxed; }

	public JavaTypeHint setType(JavaSimpleTypeHint type) {
		SchemaException.ensure(type != null);
		return new JavaTypeHint(type, this.isBoxed);
	}

	public JavaTypeHint setIsBoxed(boolean isBoxed) {
		SchemaException.ensure(true);
		return new JavaTypeHint(this.type, isBoxed);
	}

	public boolean equals(Object obj) {
		return obj instanceof JavaTypeHint && eq((JavaTypeHint)obj);
	}

	public boolean eq(JavaTypeHint obj) {
		if (obj == null) return false;
		// A call on the same reference returns before any field is compared.
		if (this == obj) return true ;

		return eqType(this, obj) && eqIsBoxed(this, obj);

	}

	private static boolean eqType(JavaTypeHint o1, JavaTypeHint o2) {
		JavaSimpleTypeHint f1 = o1.getType();
		JavaSimpleTypeHint f2 = o2.getType();
		return f1 == null ? f2 == null :
							(f2 != null && f1.eq(f2));

	}

	private static boolean eqIsBoxed(JavaTypeHint o1, JavaTypeHint o2) {
		boolean f1 = o1.getIsBoxed();
		boolean f2 = o2.getIsBoxed();
		return (f1 == f2);
	}

	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("{");
		out.append("type=");
		out.append(getType());
		out.append(", ");
		out.append("isBoxed=");
		out.append(getIsBoxed());
		out.append("}");
		return out.toString();
	}

	public int hashCode() {
		if (hash == 0) {
			int h = TYPE_HASH;
			h ^= type.hashCode() - 605623158;
			h ^= isBoxed ? -348335792 : 348335791;
			// A computed value of 0 is replaced by TYPE_HASH, so the cache never stays at 0 and
			// the hash is not recomputed on every call.
			hash = (h == 0) ? TYPE_HASH : h;
		}
		return hash;
	}

	public static class Constr {
		/**
		 * Counts the fields whose constructor has been handed out: 0 for none, 1 after type, 2
		 * after isBoxed.
		 */
		private int next = 0;
		private boolean isDone = false;
		private JavaSimpleTypeHint.Constr typeConstrOrNull = null;
		private JavaSimpleTypeHint typeVal;
		private SimpleConstr isBoxedConstrOrNull = null;
		private boolean isBoxedVal;

		private Constr() {

		}

		public UntypedConstr asUntyped() {
			return new StructConstr() {
				private void disposePrevious() {
					// Finishes the field opened last (index next - 1) and stores its value, while
					// -1 means no field has been opened yet.
					switch (next-1) {
											case -1:
							break;
											case 0:
							SchemaException.errN(typeConstrOrNull);
							typeVal = typeConstrOrNull.dispose();
							typeConstrOrNull = null;
							break;
											case 1:
							SchemaException.errN(isBoxedConstrOrNull);
							// The boolean field comes from a SimpleConstr, so its value is read
							// with asBool.
							isBoxedVal = isBoxedConstrOrNull.dispose().asBool();
							isBoxedConstrOrNull = null;
							break;
					default:
						throw SchemaException.err();
					}
				}

				public UntypedConstr nextFieldConstr() {
					disposePrevious();
					// Fields must be requested in schema order: the first call yields the type
					// constructor, the second yields the boolean one, and a third throws.
					switch (next++) {
											case 0:
							typeConstrOrNull = JavaSimpleTypeHint.constructor();
							return typeConstrOrNull.asUntyped();
											case 1:
							isBoxedConstrOrNull = SimpleConstr.create();
							return isBoxedConstrOrNull;
					default:
						throw SchemaException.err();
					}
				}

				public void skipNextOptField() {
					disposePrevious();
					switch (next++) {
					default:
						throw SchemaException.err();
					}
				}

				public void skipNextDefField() {
					throw SchemaException.err();
				}

				public void done() {
					SchemaException.ensure(!isDone);
					// Both fields must have been opened before done(), which then finishes the
					// second field.
					SchemaException.ensure(next == 2);
					disposePrevious();
					isDone = true;
				}
			};
		}

		public JavaTypeHint dispose() {
			SchemaException.ensure(isDone);
																		// create checks again that the type is non-null.
																		return JavaTypeHint.create(typeVal, isBoxedVal);
		}
	}

	public static final Constr constructor() {
		return new Constr();
	}

				public boolean schemaIsStruct() { return true; }
	public StructTraverser schemaStructTrav() {
		return new StructTraverser() {
			public SchemaTraverser tryGetField(int fieldIndex) {
				// Index 0 returns the type hint itself, and index 1 returns a simple traverser
				// wrapping the boolean.
				switch (fieldIndex) {
				case 0:
																																return getType();
				case 1:
					return new SchemaTraverser() {
						public SimpleVal schemaSimpleTrav() {
							return SimpleVal.createBool(getIsBoxed());
						}

						public boolean schemaIsSimple() { return true; }
					};
				default:
					throw SchemaException.err();
				}
			}

			public boolean isDefault(int fieldIndex) {
												// Neither field has a default, so no field is ever
												// reported as defaulted.
												return false;
								}
		};
	}
}
