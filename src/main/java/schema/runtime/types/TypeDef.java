/*
 * Holds one named type definition: a name, its Type, a HintArray and an optional fieldName, kept
 * immutable so every set call returns a new instance. create and the setters reject null for the
 * three required parts, while fieldName may be null throughout. For traversal the value appears as
 * a four-field struct in the order name, type, hints, fieldName, and the nested Constr consumes
 * fields in that same order to rebuild an instance. Equality and hashing cover all four parts,
 * with the hash cached after first use.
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

/** Type definition */
public class TypeDef extends SchemaTraverser implements ImmObject {

	public final static Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;

	public final static String TYPE_NAME = "TypeDef";

	/** name of this type */
	private final String name;

	/** definition of this type */
	private final Type type;

	/** array of hints */
	private final HintArray hints;

	/** if this field is a NameMap element, this is field name */
	private final String fieldName;

	/** Private constructor */
	private TypeDef(String name, Type type, HintArray hints, String fieldName) {
		this.name = name;
		this.type = type;
		this.hints = hints;
		this.fieldName = fieldName;
	}

	/** raw constructor */
	public static TypeDef create(String name, Type type, HintArray hints, String fieldNameOrNull) {
		// Only fieldName may be null; these checks also keep hashCode, which calls hashCode on
		// name, type and hints directly, from failing.
		SchemaException.ensure(name != null);
		SchemaException.ensure(type != null);
		SchemaException.ensure(hints != null);
		return new TypeDef(name, type, hints, fieldNameOrNull);
	}

	/** Returns name of this type */
	public String getName() {
		return this.name;
	}

	/** Returns definition of this type */
	public Type getType() {
		return this.type;
	}

	/** Returns array of hints */
	public HintArray getHints() {
		return this.hints;
	}

	/** Returns Nullable[fieldName] - if this field is a NameMap element, this is field name */
	public String tryGetFieldName() {
		return this.fieldName;
	}

	/** Imm update name of this type */
	public TypeDef setName(String name) {
		SchemaException.ensure(name != null);
		return new TypeDef(name, this.type, this.hints, this.fieldName);
	}

	/** Imm update definition of this type */
	public TypeDef setType(Type type) {
		SchemaException.ensure(type != null);
		return new TypeDef(this.name, type, this.hints, this.fieldName);
	}

	/** Imm update array of hints */
	public TypeDef setHints(HintArray hints) {
		SchemaException.ensure(hints != null);
		return new TypeDef(this.name, this.type, hints, this.fieldName);
	}

	/** Imm update Nullable[fieldName] - if this field is a NameMap element, this is field name */
	public TypeDef setFieldName(String fieldNameOrNull) {
		// Unlike the other setters, null is accepted here and clears the field name.
		return new TypeDef(this.name, this.type, this.hints, fieldNameOrNull);
	}

	public boolean equals(Object obj) {
		return obj instanceof TypeDef && this.eq((TypeDef) obj);
	}

	public boolean eq(TypeDef obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		// Compares all four parts; type and hints use their own recursive eq, name and fieldName
		// use String.equals.
		return eqName(this, obj) && eqType(this, obj) && eqHints(this, obj) && eqFieldName(this, obj);
	}

	private static boolean eqName(TypeDef o1, TypeDef o2) {
		String f1 = o1.getName();
		String f2 = o2.getName();
		// Null-tolerant comparison: two nulls are equal, a null against a value is not.
		return f1 == null ? f2 == null : f2 != null && f1.equals(f2);
	}

	private static boolean eqType(TypeDef o1, TypeDef o2) {
		Type f1 = o1.getType();
		Type f2 = o2.getType();
		return f1 == null ? f2 == null : f2 != null && f1.eq(f2);
	}

	private static boolean eqHints(TypeDef o1, TypeDef o2) {
		HintArray f1 = o1.getHints();
		HintArray f2 = o2.getHints();
		return f1 == null ? f2 == null : f2 != null && f1.eq(f2);
	}

	private static boolean eqFieldName(TypeDef o1, TypeDef o2) {
		String f1 = o1.tryGetFieldName();
		String f2 = o2.tryGetFieldName();
		return f1 == null ? f2 == null : f2 != null && f1.equals(f2);
	}

	public String toString() {
		// Produces, e.g., {name=Foo, Type=primitive, Hints=<hints>, FieldName=null}, where an
		// absent field name prints as null.
		StringBuffer out = new StringBuffer();
		out.append("{");
		out.append("name");
		out.append("=");
		out.append(getName());
		out.append(", ");
		out.append("Type");
		out.append("=");
		out.append(getType());
		out.append(", ");
		out.append("Hints");
		out.append("=");
		out.append(getHints());
		out.append(", ");
		out.append("FieldName");
		out.append("=");
		out.append(tryGetFieldName());
		out.append("}");
		return out.toString();
	}

	/** Cached hash code */
	private int hash = 0;

	private static final int TYPE_HASH = 811536971;

	public int hashCode() {
		// 0 means not computed yet; a result of 0 is stored as 811536971 so the cache stays
		// effective.
		if (this.hash == 0) {
			int h = 811536971;
			// Each part is offset by a different constant before the XOR, so two parts with
			// identical hashes do not cancel each other out.
			h ^= name.hashCode() - 605825061;
			h ^= type.hashCode() - 605623158;
			h ^= hints.hashCode() - 1606008964;
			// A null fieldName contributes the bare constant, a present one its hash plus that
			// constant.
			h ^= fieldName == null ? 2028730197 : fieldName.hashCode() + 2028730197;
			this.hash = h == 0 ? 811536971 : h;
		}
		return this.hash;
	}

	public boolean schemaIsStruct() {
		return true;
	}

	public StructTraverser schemaStructTrav() {
		return new StructTraverser() {
			// Indexes follow declaration order: 0 name, 1 type, 2 hints, 3 fieldName; any other
			// index throws.
			public SchemaTraverser tryGetField(int fieldIndex) {
				switch (fieldIndex) {
					case 0: {
						return new SchemaTraverser() {
							public SimpleVal schemaSimpleTrav() {
								return SimpleVal.createString(getName());
							}

							public boolean schemaIsSimple() {
								return true;
							}
						};
					}
					case 1: {
						return getType();
					}
					case 2: {
						return getHints();
					}
					case 3: {
						// An absent fieldName is reported as a missing optional field by returning
						// null.
						if (tryGetFieldName() == null) {
							return null;
						}
						return new SchemaTraverser() {
							public SimpleVal schemaSimpleTrav() {
								return SimpleVal.createString(tryGetFieldName());
							}

							public boolean schemaIsSimple() {
								return true;
							}
						};
					}
					default:
						throw SchemaException.err();
				}
			}

			// No field has a default, so traversal never treats a field as defaulted.
			public boolean isDefault(int fieldIndex) {
				return false;
			}
		};
	}

	/** Instance constructor */
	public static class Constr {

		/**
		 * Index of the next field to open, 0..4; next-1 is the field whose sub-constructor may
		 * still be open.
		 */
		private int next = 0;

		private boolean isDone = false;

		private SimpleConstr nameConstrOrNull = null;

		private Type.Constr typeConstrOrNull = null;

		private HintArray.Constr hintsConstrOrNull = null;

		private SimpleConstr fieldNameConstrOrNull = null;

		private String nameVal;

		private Type typeVal;

		private HintArray hintsVal;

		private String fieldNameVal;

		private Constr() {
		}

		public UntypedConstr asUntyped() {
			return new StructConstr() {
				// Collects the field opened by the previous call: with next 2 it disposes the Type
				// constructor into typeVal; with next 0 nothing has been opened yet.
				private void disposePrevious() {
					switch (next - 1) {
						case -1:
							break;
						case 0:
							SchemaException.errN(nameConstrOrNull);
							nameVal = nameConstrOrNull.dispose().asString();
							nameConstrOrNull = null;
							break;
						case 1:
							SchemaException.errN(typeConstrOrNull);
							typeVal = typeConstrOrNull.dispose();
							typeConstrOrNull = null;
							break;
						case 2:
							SchemaException.errN(hintsConstrOrNull);
							hintsVal = hintsConstrOrNull.dispose();
							hintsConstrOrNull = null;
							break;
						case 3:
							// fieldName may have been skipped, in which case no constructor exists
							// and fieldNameVal is already null.
							if (fieldNameConstrOrNull != null) {
								fieldNameVal = fieldNameConstrOrNull.dispose().asString();
								fieldNameConstrOrNull = null;
							}
							break;
						default:
							throw SchemaException.err();
					}
				}

				public UntypedConstr nextFieldConstr() {
					disposePrevious();
					// Post-increment: the field opened now is the one at the old value of next.
					switch (next++) {
						case 0:
							nameConstrOrNull = SimpleConstr.create();
							return nameConstrOrNull;
						case 1:
							typeConstrOrNull = Type.constructor();
							return typeConstrOrNull.asUntyped();
						case 2:
							hintsConstrOrNull = HintArray.constructor();
							return hintsConstrOrNull.asUntyped();
						case 3:
							fieldNameConstrOrNull = SimpleConstr.create();
							return fieldNameConstrOrNull;
						default:
							throw SchemaException.err();
					}
				}

				public void skipNextOptField() {
					disposePrevious();
					// Only field 3, fieldName, is optional; skipping any other field throws.
					switch (next++) {
						case 3:
							fieldNameVal = null;
							return;
						default:
							throw SchemaException.err();
					}
				}

				public void skipNextDefField() {
					// No field has a default, so this always throws.
					throw SchemaException.err();
				}

				public void done() {
					SchemaException.ensure(!isDone);
					// All four fields must have been opened or skipped; disposePrevious then
					// collects the last one.
					SchemaException.ensure(next == 4);
					disposePrevious();
					isDone = true;
				}
			};
		}

		/** dispose */
		public TypeDef dispose() {
			SchemaException.ensure(this.isDone);
			// Goes through create, so a missing name, type or hints is rejected here.
			return create(nameVal, typeVal, hintsVal, fieldNameVal);
		}

	}

	/** Construct new instance */
	public static final Constr constructor() {
		return new Constr();
	}

}
