/*
 * Holds an immutable reference made of a required SchemaRef, an optional Schema that may be null,
 * and a required type name string, with value equality, a cached hash, read-only traversal and a
 * builder. create and the setters check the required members for null; the optional one is passed
 * through unchecked. The builder walks the fields in the order 0, 1, 2 and lets field 1 be
 * skipped; after done, dispose builds the result through create.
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

public class ExternTypeRef extends SchemaTraverser implements ImmObject {


	/**
	 * The schema of this object:
	 * ---
	 * ExternTypeRef => Struct {
	 *   SRC:SchemaRef SchemaRef
	 *   schema Schema optional=true
	 *   SRC:Type String
	 * }
	 * ```
	 */
	public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;

	/**
	 * The type name of this object:
	 * "ExternTypeRef"
	 */
	public static final String TYPE_NAME = "ExternTypeRef";

	/**
	 * The symmetric hash seed for this object.
	 */
	private static final int TYPE_HASH = -1765088487;

	/**
	 * Hash calculated on demand and cached.
	 */
	private int hash = 0;

	/**
	 * The member SchemaRef of type SchemaRef
	 */
	private final SchemaRef schemaRef;

	/**
	 * The member schema of type Schema?
	 */
	private final Schema schema;

	/**
	 * The member Type of type String
	 */
	private final String type;
	
	/** Private standard constructor.  */
	private ExternTypeRef(SchemaRef schemaRef, Schema schema, String type) {
		this.schemaRef = schemaRef;
		this.schema = schema;
		this.type = type;
	}

	/** Standard convenience constructor. */
	public static ExternTypeRef create(SchemaRef schemaRef, Schema schemaOrNull, String type) {
		// Only schemaRef and type are checked; schemaOrNull may be null, and eqSchema, hashCode
		// and the traverser all handle that case.
		SchemaException.ensure(schemaRef != null);
		SchemaException.ensure(type != null);
		return new ExternTypeRef(schemaRef, schemaOrNull, type);
	}

	/**
	 * @return the member SchemaRef of type SchemaRef
	 */
	public SchemaRef getSchemaRef() {
		return schemaRef;
	}

	/**
	 * @return the schema member of type Schema? 
	 * Can be null.
	 */
	public Schema tryGetSchema() {
		return schema;
	}

	/**
	 * @return the member String Type
	 */
	public String getType() {
		return type;
	}

	/** Immutable setter. */
	public ExternTypeRef setSchemaRef(SchemaRef schemaRef) { 
		SchemaException.ensure(schemaRef != null);
		return new ExternTypeRef(schemaRef, schema, type);
	}

	/** Immutable setter for optional member. */
	public ExternTypeRef setSchema(Schema schemaOrNull) { 
		// The optional member needs no check; passing null clears it.
		return new ExternTypeRef(schemaRef, schemaOrNull, type);
	}

	/** Immutable setter. */
	public ExternTypeRef setType(String type) { 
		SchemaException.ensure(type != null);
		return new ExternTypeRef(schemaRef, schema, type);
	}

	/** Standard equals() override. */
	public boolean equals(Object obj) {
		return (obj instanceof ExternTypeRef && eq((ExternTypeRef) obj));
	}

	/** Overloaded eq() */
	public boolean eq(ExternTypeRef obj) {
		if (obj == null) return false;
		if (this == obj) return true;
		// Members are compared in field order, and the && chain stops at the first mismatch; the
		// SchemaRef and Schema members are compared with their own eq.
		return	eqSchemaRef(this, obj) &&
			eqSchema(this, obj) &&
			eqType(this, obj);
	}

	/** Generated directly from the member type SchemaRef. */
	private static boolean eqSchemaRef(ExternTypeRef o1, ExternTypeRef o2) {
		SchemaRef f1 = o1.getSchemaRef();
		SchemaRef f2 = o2.getSchemaRef();
		return f1 == null ? f2 == null
			: f2 != null && f1.eq(f2);
	}

	/** Generated directly from the optional member type Schema. */
	private static boolean eqSchema(ExternTypeRef o1, ExternTypeRef o2) {
		Schema f1 = o1.tryGetSchema();
		Schema f2 = o2.tryGetSchema();
		// Two absent schemas are equal; an absent schema and a present one are not.
		return f1 == null ? f2 == null
			: f2 != null && f1.eq(f2);
	}

	/** Generated directly from the member type String. */
	private static boolean eqType(ExternTypeRef o1, ExternTypeRef o2) {
		String f1 = o1.getType();
		String f2 = o2.getType();
		return f1 == null ? f2 == null
			: f2 != null && f1.equals(f2);
	}

	/** Standard toString() override. */
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("{");
		out.append("SchemaRef=");
		out.append(getSchemaRef());
		out.append(", ");
		out.append("schema=");
		out.append(tryGetSchema());
		out.append(", ");
		out.append("Type=");
		out.append(getType());
		out.append("}");
		return out.toString();
	}

	/** Standard hashcode() override. */
	public int hashCode() {
		// Each member's hash plus a fixed offset is XORed into the type seed. A missing schema
		// contributes the bare offset, and a present one its hash plus the same offset. A mixed
		// result of 0 is swapped for the seed, so the zero marker for an uncomputed hash is never
		// cached.
		if (hash == 0) {
			int h = TYPE_HASH;
			h ^= schemaRef.hashCode() +610701282;
			h ^= schema == null ? 2062515953 : schema.hashCode() +2062515953;
			h ^= type.hashCode() -605623158;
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
					// Members are returned as their own traversers in schema order. Index 1 gives
					// null when no schema is set, and index 2 wraps the type string as a simple
					// value.
					case 0: return getSchemaRef();
					case 1: return tryGetSchema();
					case 2: return new SchemaTraverser() {
						public SimpleVal schemaSimpleTrav() {
							return SimpleVal.createString(getType());
						}
						
						public boolean schemaIsSimple() { return true; }
					};
					default: throw SchemaException.err();
				}
			}
			
			public boolean isDefault(int fieldIndex) { return false; }
		};
	}
	
	/**
	 * Constructor for the ExternTypeRef type. 
	 */
	public static class Constr {
		private int next;
		private boolean isDone;

		/**
		 * Each field has a constructor slot, which is set while that field is being built and
		 * cleared once its value is read out, and a value slot that dispose passes to create.
		 */
		private SchemaRef.Constr schemaRefConstrOrNull;
		private SchemaRef schemaRefVal;
		private Schema.Constr schemaConstrOrNull;
		private Schema schemaVal;
		private SimpleConstr typeConstrOrNull;
		private String typeVal;

		private Constr() {
			next = 0;
			isDone = false;
			schemaRefConstrOrNull = null;
			schemaConstrOrNull = null;
			typeConstrOrNull = null;
		}

		public UntypedConstr asUntyped() {
			return new StructConstr() {
				public UntypedConstr nextFieldConstr() {
					disposePrevious();
					switch(next++) {
						// The SchemaRef and Schema fields are built by nested struct builders,
						// whose untyped views are handed out; the caller fills each one before
						// asking for the next field.
						case 0: schemaRefConstrOrNull = SchemaRef.constructor(); return schemaRefConstrOrNull.asUntyped(); 
						case 1: schemaConstrOrNull = Schema.constructor(); return schemaConstrOrNull.asUntyped(); 
						case 2: typeConstrOrNull = SimpleConstr.create(); return typeConstrOrNull; 
						default: throw SchemaException.err();
					}
				}
				
				public void skipNextOptField() {
					disposePrevious();
					switch(next++) {
						// Only position 1 may be skipped: schemaVal becomes null and next moves to
						// 2. Skipping at any other position throws, after next has already
						// advanced.
						case 1: schemaVal = null; return;
						default: throw SchemaException.err();
					}
				}
				
				public void skipNextDefField() { throw SchemaException.err(); }
				
				public void done() {
					SchemaException.ensure(!isDone);
					// All three fields must have been requested or skipped (next is 3) before the
					// last one, the type string, is read out.
					SchemaException.ensure(next==3);
					disposePrevious();
					isDone = true;
				}
				
				private void disposePrevious() {
					switch(next-1) {
						case -1: break;
						case 0: {
							SchemaException.errN(schemaRefConstrOrNull);
							schemaRefVal = schemaRefConstrOrNull.dispose();
							schemaRefConstrOrNull = null;
						} break;
						case 1: {
							// This null test is what lets a skipped schema pass. After
							// skipNextOptField no schema builder exists, so when the type field is
							// requested, disposePrevious finds the slot empty and leaves schemaVal
							// null.
							if (schemaConstrOrNull != null) {
								schemaVal = schemaConstrOrNull.dispose();
								schemaConstrOrNull = null;
							}
						} break;
						case 2: {
							SchemaException.errN(typeConstrOrNull);
							typeVal = typeConstrOrNull.dispose().asString();
							typeConstrOrNull = null;
						} break;
						default: throw SchemaException.err();
					}
				}
			};
		}
		
		public ExternTypeRef dispose() {
			SchemaException.ensure(isDone);
			// create checks again that schemaRef and type are present, while schemaVal may be
			// null.
			return ExternTypeRef.create(schemaRefVal, schemaVal, typeVal);
		}
	}
	
	public static final Constr constructor() { return new Constr(); }
}
