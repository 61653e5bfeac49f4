/*
 * Holds an immutable field description, made of a name string, a type string, an optional flag and
 * a hints array, with value equality, a cached hash, read-only traversal and a builder. create and
 * the setters reject null for the three object members, so their getters never return null. The
 * builder accepts the four fields strictly in order: it reads the strings and the flag from simple
 * constructors and the hints from a nested HintArray builder. Once done has run, dispose creates
 * the instance through create.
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

public class Field extends SchemaTraverser implements ImmObject {


	/**
	 * The schema of this object:
	 * ---
	 * Field => Struct {
	 *   SRC:Name String
	 *   SRC:Type String
	 *   optional Bool
	 *   hints HintArray
	 * }
	 * ```
	 */
	public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;

	/**
	 * The type name of this object:
	 * "Field"
	 */
	public static final String TYPE_NAME = "Field";

	/**
	 * The symmetric hash seed for this object.
	 */
	private static final int TYPE_HASH = 67875034;

	/**
	 * Hash calculated on demand and cached.
	 */
	private int hash = 0;

	/**
	 * The member Name of type String
	 */
	private final String name;

	/**
	 * The member Type of type String
	 */
	private final String type;

	/**
	 * The member optional of type Bool
	 */
	private final boolean optional;

	/**
	 * The member hints of type HintArray
	 */
	private final HintArray hints;
	
	/** Private standard constructor.  */
	private Field(String name, String type, boolean optional, HintArray hints) {
		this.name = name;
		this.type = type;
		this.optional = optional;
		this.hints = hints;
	}

	/** Standard convenience constructor. */
	public static Field create(String name, String type, boolean optional, HintArray hints) {
		SchemaException.ensure(name != null);
		SchemaException.ensure(type != null);
		SchemaException.ensure(true);
		// A null hints array fails here, so hashCode can call hints.hashCode() without a null
		// test.
		SchemaException.ensure(hints != null);
		return new Field(name, type, optional, hints);
	}

	/**
	 * @return the member String Name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the member String Type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the member Bool optional
	 */
	public boolean getOptional() {
		return optional;
	}

	/**
	 * @return the member HintArray hints
	 */
	public HintArray getHints() {
		return hints;
	}

	/** Immutable setter. */
	public Field setName(String name) { 
		// Each setter copies the other three members into a new instance, leaving this one and its
		// cached hash unchanged.
		SchemaException.ensure(name != null);
		return new Field(name, type, optional, hints);
	}

	/** Immutable setter. */
	public Field setType(String type) { 
		SchemaException.ensure(type != null);
		return new Field(name, type, optional, hints);
	}

	/** Immutable setter. */
	public Field setOptional(boolean optional) { 
		SchemaException.ensure(true);
		return new Field(name, type, optional, hints);
	}

	/** Immutable setter. */
	public Field setHints(HintArray hints) { 
		SchemaException.ensure(hints != null);
		return new Field(name, type, optional, hints);
	}

	/** Standard equals() override. */
	public boolean equals(Object obj) {
		return (obj instanceof Field && eq((Field) obj));
	}

	/** Overloaded eq() */
	public boolean eq(Field obj) {
		if (obj == null) return false;
		if (this == obj) return true;
		// Short-circuits in field order: name, type, flag, then hints compared through
		// HintArray.eq.
		return	eqName(this, obj) &&
			eqType(this, obj) &&
			eqOptional(this, obj) &&
			eqHints(this, obj);
	}

	/** Generated directly from the member type String. */
	private static boolean eqName(Field o1, Field o2) {
		String f1 = o1.getName();
		String f2 = o2.getName();
		return f1 == null ? f2 == null
			: f2 != null && f1.equals(f2);
	}

	/** Generated directly from the member type String. */
	private static boolean eqType(Field o1, Field o2) {
		String f1 = o1.getType();
		String f2 = o2.getType();
		return f1 == null ? f2 == null
			: f2 != null && f1.equals(f2);
	}

	/** Generated directly from the member type Bool. */
	private static boolean eqOptional(Field o1, Field o2) {
		boolean f1 = o1.getOptional();
		boolean f2 = o2.getOptional();
		// Plain value comparison, since the boolean has no null case.
		return f1 == f2;
	}

	/** Generated directly from the member type HintArray. */
	private static boolean eqHints(Field o1, Field o2) {
		HintArray f1 = o1.getHints();
		HintArray f2 = o2.getHints();
		return f1 == null ? f2 == null
			: f2 != null && f1.eq(f2);
	}

	/** Standard toString() override. */
	public String toString() {
		// Builds text such as {Name=id, Type=String, Optional=false, Hints=...}, with the hints
		// printed through their own toString.
		StringBuffer out = new StringBuffer();
		out.append("{");
		out.append("Name=");
		out.append(getName());
		out.append(", ");
		out.append("Type=");
		out.append(getType());
		out.append(", ");
		out.append("Optional=");
		out.append(getOptional());
		out.append(", ");
		out.append("Hints=");
		out.append(getHints());
		out.append("}");
		return out.toString();
	}

	/** Standard hashcode() override. */
	public int hashCode() {
		// The four members are folded into the type seed by XOR, with each string hash shifted by
		// its own offset. The flag contributes one of two different constants, so true and false
		// change the hash differently. A mixed result of 0 is replaced by the seed, so the cache
		// marker keeps its meaning.
		if (hash == 0) {
			int h = TYPE_HASH;
			h ^= name.hashCode() -605825061;
			h ^= type.hashCode() -605623158;
			h ^= optional ? -1578401616 : 1578401615;
			h ^= hints.hashCode() -1606008964;
			hash = h == 0 ? TYPE_HASH : h;
		}
		return hash;
	}
	
	/**
	 * Traverse this object from the schema side:
	 */

	public boolean schemaIsStruct() { return true; }
	
	public StructTraverser schemaStructTrav() {
		return new StructTraverser() {
			public SchemaTraverser tryGetField(int fieldIndex) {
				switch(fieldIndex) {
					// Indices 0 to 2 wrap the name, the type and the flag as simple values,
					// created on each call; index 3 hands out the hints array itself as its
					// traverser.
					case 0: return new SchemaTraverser() {
						public SimpleVal schemaSimpleTrav() {
							return SimpleVal.createString(getName());
						}
						
						public boolean schemaIsSimple() { return true; }
					};
					case 1: return new SchemaTraverser() {
						public SimpleVal schemaSimpleTrav() {
							return SimpleVal.createString(getType());
						}
						
						public boolean schemaIsSimple() { return true; }
					};
					case 2: return new SchemaTraverser() {
						public SimpleVal schemaSimpleTrav() {
							return SimpleVal.createBool(getOptional());
						}
						
						public boolean schemaIsSimple() { return true; }
					};
					case 3: return getHints();
					default: throw SchemaException.err();
				}
			}
			
			public boolean isDefault(int fieldIndex) { return false; }
		};
	}
	
	/**
	 * Constructor for the Field type. 
	 */
	public static class Constr {
		/**
		 * Position of the next field in the order name, type, optional, hints; it also tells
		 * disposePrevious which slot to read out.
		 */
		private int next;
		private boolean isDone;

		private SimpleConstr nameConstrOrNull;
		private String nameVal;
		private SimpleConstr typeConstrOrNull;
		private String typeVal;
		private SimpleConstr optionalConstrOrNull;
		private boolean optionalVal;
		private HintArray.Constr hintsConstrOrNull;
		private HintArray hintsVal;

		private Constr() {
			next = 0;
			isDone = false;
			nameConstrOrNull = null;
			typeConstrOrNull = null;
			optionalConstrOrNull = null;
			hintsConstrOrNull = null;
		}

		public UntypedConstr asUntyped() {
			return new StructConstr() {
				public UntypedConstr nextFieldConstr() {
					disposePrevious();
					// Before handing out field next, the field at next-1 is finished and its value
					// stored; a fifth call throws because there are only four fields.
					switch(next++) {
						case 0: nameConstrOrNull = SimpleConstr.create(); return nameConstrOrNull; 
						case 1: typeConstrOrNull = SimpleConstr.create(); return typeConstrOrNull; 
						case 2: optionalConstrOrNull = SimpleConstr.create(); return optionalConstrOrNull; 
						case 3: hintsConstrOrNull = HintArray.constructor(); return hintsConstrOrNull.asUntyped(); 
						default: throw SchemaException.err();
					}
				}
				
				public void skipNextOptField() {
					disposePrevious();
					switch(next++) {
						// No field here is optional, so this always throws.
						default: throw SchemaException.err();
					}
				}
				
				public void skipNextDefField() { throw SchemaException.err(); }
				
				public void done() {
					SchemaException.ensure(!isDone);
					// done is valid once, after all four fields were requested; it then reads out
					// the hints, the only field not yet finished.
					SchemaException.ensure(next==4);
					disposePrevious();
					isDone = true;
				}
				
				private void disposePrevious() {
					switch(next-1) {
						case -1: break;
						case 0: {
							SchemaException.errN(nameConstrOrNull);
							nameVal = nameConstrOrNull.dispose().asString();
							nameConstrOrNull = null;
						} break;
						case 1: {
							SchemaException.errN(typeConstrOrNull);
							typeVal = typeConstrOrNull.dispose().asString();
							typeConstrOrNull = null;
						} break;
						case 2: {
							SchemaException.errN(optionalConstrOrNull);
							// The optional flag arrives as a simple value and is read with asBool,
							// while the two string fields use asString.
							optionalVal = optionalConstrOrNull.dispose().asBool();
							optionalConstrOrNull = null;
						} break;
						case 3: {
							SchemaException.errN(hintsConstrOrNull);
							// The hints come from a nested HintArray builder, whose dispose
							// returns the built array directly.
							hintsVal = hintsConstrOrNull.dispose();
							hintsConstrOrNull = null;
						} break;
						default: throw SchemaException.err();
					}
				}
			};
		}
		
		public Field dispose() {
			SchemaException.ensure(isDone);
			// Requires done, and create then checks again that name, type and hints are not null.
			return Field.create(nameVal, typeVal, optionalVal, hintsVal);
		}
	}
	
	public static final Constr constructor() { return new Constr(); }
}
