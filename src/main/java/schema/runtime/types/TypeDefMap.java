/*
 * Stores TypeDef values in an immutable ObjectRecord keyed by each definition's name, so put and
 * remove return a new map and leave the receiver unchanged. Traversal presents the map as an array
 * of its TypeDefs, and the nested Constr rebuilds a map by putting each element built from that
 * array. Equality looks elements up by name, so it does not depend on iteration order.
 */
package schema.runtime.types;

import java.util.Iterator;

import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectRecord;

/** Map or array of TypeDef objects */
public class TypeDefMap extends SchemaTraverser implements ImmObject {

	/** constant empty array */
	public final static TypeDefMap EMPTY = new TypeDefMap();

	private static final int TYPE_HASH = 127070993;

	public final static Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;

	public final static String TYPE_NAME = "TypeDefMap";

	private final ObjectRecord map;

	/** Internal constructor. */
	private TypeDefMap(ObjectRecord map) {
		this.map = map;
	}

	/** Internal constructor. */
	private TypeDefMap() {
		// Starts from ObjectRecord.ZERO and backs the shared EMPTY instance that create returns.
		this(ObjectRecord.ZERO);
	}

	/** returns the empty map */
	public static final TypeDefMap create() {
		return EMPTY;
	}

	/** Recursively compare two instances */
	public boolean eq(TypeDefMap obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		// With sizes equal, finding every key of this map in the other with an eq value is enough
		// for equality.
		if (this.map.size() != obj.map.size()) {
			return false;
		}
		for (Iterator it = this.map.iterator(); it.hasNext();) {
			Object value = ((ObjectRecord.Entry) it.next()).value;
			TypeDef e1 = castElem(value);
			TypeDef e2 = obj.tryGet(getKey(e1));
			if (e2 == null) {
				return false;
			}
			if (!eqElem(e1, e2)) {
				return false;
			}
		}
		return true;
	}

	private static boolean eqElem(TypeDef o1, TypeDef o2) {
		return o1 == null ? o2 == null : o2 != null && o1.eq(o2);
	}

	/** standard equals */
	public boolean equals(Object obj) {
		return obj instanceof TypeDefMap && this.eq((TypeDefMap) obj);
	}

	/** does this key exist in the map? */
	public boolean hasKey(String key) {
		return this.map.hasField(key);
	}

	private static TypeDef castElem(Object obj) {
		TypeDef elem = (TypeDef) obj;
		return elem;
	}

	/** get element from map or Nullable[null] */
	public TypeDef tryGet(String key) {
		return (TypeDef) this.map.get(key);
	}

	/** get all elements */
	public TypeDef[] getAll() {
		TypeDef[] res = new TypeDef[this.map.size()];
		int ix = 0;
		for (Iterator it = this.map.iterator(); it.hasNext();) {
			Object value = ((ObjectRecord.Entry) it.next()).value;
			res[ix++] = castElem(value);
		}
		return res;
	}

	/** number of elements in the map */
	public int size() {
		return map.size();
	}

	/** add or update map element */
	public TypeDefMap put(TypeDef elem) {
		// The key is the definition's name, so a TypeDef whose name is null is rejected.
		SchemaException.ensure(elem != null && getKey(elem) != null);
		return new TypeDefMap(map.put(getKey(elem), elem));
	}

	private String getKey(TypeDef elem) {
		return elem.getName();
	}

	/** remove element from the map */
	public TypeDefMap remove(String key) {
		SchemaException.ensure(key != null);
		return new TypeDefMap(map.removeKey(key));
	}

	public String toString() {
		TypeDef[] data = getAll();
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < data.length; i++) {
			sb.append(data[i]);
			// Separator goes between elements only, e.g. two elements give "[a, b]".
			if (i < size() - 1) {
				sb.append(", ");
			}
		}
		sb.append("]");
		return sb.toString();
	}

	/** Cached hash code */
	private int hash = 0;

	public int hashCode() {
		if (this.hash == 0) {
			// Starts from 0 since the cache is empty; XOR over all elements makes the result
			// independent of order, and an empty map yields 0, which is stored as 127070993.
			int h = this.hash;
			for (Iterator it = this.map.iterator(); it.hasNext();) {
				Object value = ((ObjectRecord.Entry) it.next()).value;
				h ^= value.hashCode();
			}
			this.hash = h == 0 ? 127070993 : h;
		}
		return this.hash;
	}

	public boolean schemaIsArray() {
		return true;
	}

	public ArrayTraverser schemaArrayTrav() {
		return new ArrayTraverser() {
			// Each traverser gets its own iterator, so separate traversals do not disturb each
			// other.
			private Iterator iter = map.iterator();

			public SchemaTraverser next() {
				SchemaTraverser next = castElem(((ObjectRecord.Entry) iter.next()).value);
				return next;
			}

			public boolean hasNext() {
				return iter.hasNext();
			}
		};
	}

	/** Instance constructor */
	public static class Constr {

		/**
		 * Starts from EMPTY and grows by put as each element finishes.
		 */
		private TypeDefMap constructed = EMPTY;

		private boolean isDone = false;

		private Constr() {
		}

		public UntypedConstr asUntyped() {
			return new ArrayConstr() {
				private TypeDef.Constr nextOrNull = null;

				private void disposePrevious() {
					// An element is disposed only when the next one starts or done runs, so the
					// last element enters the map in done.
					if (nextOrNull != null) {
						constructed = constructed.put(nextOrNull.dispose());
					}
				}

				public UntypedConstr nextElemConstr() {
					disposePrevious();
					nextOrNull = TypeDef.constructor();
					return nextOrNull.asUntyped();
				}

				public void done() {
					SchemaException.ensure(!isDone);
					disposePrevious();
					isDone = true;
				}
			};
		}

		/** disposes constructor and returns value. Further usage of this constructor is not allowed */
		public TypeDefMap dispose() {
			// done must have run; the same constructed instance is returned on every call.
			SchemaException.ensure(isDone);
			return constructed;
		}

	}

	/** Construct empty array */
	public static final Constr constructor() {
		return new Constr();
	}

}
