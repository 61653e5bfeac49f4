/*
 * Holds an immutable key made of one name string, with value equality, a cached hash, a read-only
 * traversal that exposes the name as field 0, and a step-by-step builder. Instances come only from
 * create or setName, and both reject a null name. The builder from constructor() is driven through
 * asUntyped: ask for the field constructor, fill it, call done, then call dispose, which goes
 * through create.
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

public class DictKey extends SchemaTraverser implements ImmObject {


	/**
	 * The schema of this object:
	 * ---
	 * DictKey => Struct {
	 *   SRC:Name String
	 * }
	 * ```
	 */
	public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;

	/**
	 * The type name of this object:
	 * "DictKey"
	 */
	public static final String TYPE_NAME = "DictKey";

	/**
	 * The symmetric hash seed for this object.
	 */
	private static final int TYPE_HASH = -973238615;

	/**
	 * Hash calculated on demand and cached.
	 */
	private int hash = 0;

	/**
	 * The member Name of type String
	 */
	private final String name;
	
	/** Private standard constructor.  */
	private DictKey(String name) {
		this.name = name;
	}

	/** Standard convenience constructor. */
	public static DictKey create(String name) {
		// A null name fails here, so every instance holds a non-null name, which hashCode relies
		// on when it calls name.hashCode().
		SchemaException.ensure(name != null);
		return new DictKey(name);
	}

	/**
	 * @return the member String Name
	 */
	public String getName() {
		return name;
	}

	/** Immutable setter. */
	public DictKey setName(String name) { 
		// Returns a new key rather than changing this one; the old instance keeps its name and its
		// cached hash.
		SchemaException.ensure(name != null);
		return new DictKey(name);
	}

	/** Standard equals() override. */
	public boolean equals(Object obj) {
		return (obj instanceof DictKey && eq((DictKey) obj));
	}

	/** Overloaded eq() */
	public boolean eq(DictKey obj) {
		if (obj == null) return false;
		if (this == obj) return true;
		return	eqName(this, obj);
	}

	/** Generated directly from the member type String. */
	private static boolean eqName(DictKey o1, DictKey o2) {
		String f1 = o1.getName();
		String f2 = o2.getName();
		return f1 == null ? f2 == null
			: f2 != null && f1.equals(f2);
	}

	/** Standard toString() override. */
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("{");
		out.append("name=");
		out.append(getName());
		out.append("}");
		return out.toString();
	}

	/** Standard hashcode() override. */
	public int hashCode() {
		// Zero marks an uncomputed hash, so the result is stored once and reused. If the mixed
		// value comes out as 0, the type seed is stored instead, so the cache never holds 0 and is
		// not recomputed on every call.
		if (hash == 0) {
			int h = TYPE_HASH;
			h ^= name.hashCode() -605825061;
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
					// Index 0 is the only field, and any other index throws. The name is wrapped
					// in a simple string value only when schemaSimpleTrav is asked for.
					case 0: return new SchemaTraverser() {
						public SimpleVal schemaSimpleTrav() {
							return SimpleVal.createString(getName());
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
	 * Constructor for the DictKey type. 
	 */
	public static class Constr {
		private int next;
		private boolean isDone;

		private SimpleConstr nameConstrOrNull;
		private String nameVal;

		private Constr() {
			next = 0;
			isDone = false;
			nameConstrOrNull = null;
		}

		public UntypedConstr asUntyped() {
			return new StructConstr() {
				public UntypedConstr nextFieldConstr() {
					disposePrevious();
					// Each call first finishes the field constructor handed out before, then hands
					// out the one at index next. The first call gives the name constructor and
					// moves next to 1; a second call throws.
					switch(next++) {
						case 0: nameConstrOrNull = SimpleConstr.create(); return nameConstrOrNull; 
						default: throw SchemaException.err();
					}
				}
				
				public void skipNextOptField() {
					disposePrevious();
					switch(next++) {
						default: throw SchemaException.err();
					}
				}
				
				public void skipNextDefField() { throw SchemaException.err(); }
				
				public void done() {
					SchemaException.ensure(!isDone);
					// done is accepted once, and only after the name constructor was handed out
					// (next is 1); it then reads the name string out of that constructor.
					SchemaException.ensure(next==1);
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
						default: throw SchemaException.err();
					}
				}
			};
		}
		
		public DictKey dispose() {
			SchemaException.ensure(isDone);
			// dispose requires done, and create then checks again that the collected name is not
			// null.
			return DictKey.create(nameVal);
		}
	}
	
	public static final Constr constructor() { return new Constr(); }
}
