package schema.runtime.types;

import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

/**
 * Immutable array of Field elements. Every change returns a new FieldArray wrapping the result and
 * leaves this one as it was.
 */
public class FieldArray extends SchemaTraverser implements ImmObject {

	/**
	 * Shared empty instance. Every Constr starts from it.
	 */
	public static final FieldArray EMPTY = new FieldArray();

	/**
	 * The schema of this object:
	 * ---
	 * FieldArray => Array Field
	 * ```
	 */
	public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;

	/**
	 * The type name of this object:
	 * "FieldArray"
	 */
	public static final String TYPE_NAME = "FieldArray";

	/**
	 * The actual member data.
	 */
	private final ObjectArray arr;
	
	private FieldArray(ObjectArray arr) {
		this.arr = arr;
	}
	
	public FieldArray() { this(ObjectArray.ZERO); }
	
	/** Standard eq() override */
	public boolean eq(FieldArray obj) {
		// obj must not be null, because its arr is read directly. equals() filters out null
		// through instanceof.
		return arr.equals(obj.arr);
	}
	
	/** Standard equals() override */
	public boolean equals(Object obj) {
		return obj instanceof FieldArray && eq((FieldArray) obj);
	}

	/** Get the current size of the array. (number of elements) */
	public int size() { return arr.size(); }

	/** Add this element to the end of the array. */
	public FieldArray add(Field elem) {
		// Null elements are rejected, so get() never returns null for a stored slot.
		SchemaException.ensure(elem != null);
		return new FieldArray(arr.add(elem));
	}

	/** Put / replace the element at the given index. */
	public FieldArray put(int i, Field elem) {
		SchemaException.ensure(elem != null);
		return new FieldArray(arr.put(i, elem));
	}

	/**
	 * Inserts this element at this position in this array.
	 */
	public FieldArray insert(int pos, Field elem) {
		SchemaException.ensure(elem != null);
		return new FieldArray(arr.insert(pos, elem));
	}

	/** Remove the element on the given position. */
	public FieldArray remove(int index) {
		return new FieldArray(arr.remove(index));
	}

	/** Move the element on the old position to the new position. */
	public FieldArray move(int oldpos, int newpos) {
		return new FieldArray(arr.move(oldpos, newpos));
	}

	/** Concatenate the given array to the end of this array. */
	public FieldArray concat(FieldArray obj) {
		FieldArray res = this;
		// Elements of obj are appended one at a time, in order. Because arrays are immutable,
		// concat(this) doubles the contents.
		for (int i=0; i<obj.size(); i++) {
			res = res.add(obj.get(i));
		}
		return res;
	}

	/** Get the reference for the element on the given position. */
	public Field get(int ix) {
		Field elem = (Field) arr.get(ix);
		return elem; 
	}

	/** Find and return the index of the element on the array. */
	public int find(Field elem) {
		return arr.find(elem);
	}
	
	/** Standard toString() override. */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i=0; i<size(); i++) {
				sb.append(get(i));
			if (i<size()-1) sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}

	/** Standard hashcode() override */
	public int hashCode() {
		// Delegates to the wrapped array, matching eq(), so equal arrays hash alike.
		return arr.hashCode();
	}

	/**
	 * Traverse this object from the schema side:
	 */

	public boolean schemaIsArray() { return true; }
	
	public ArrayTraverser schemaArrayTrav() {
		return new ArrayTraverser() {
			private int next = 0;
			
			public SchemaTraverser next() {
				SchemaException.ensure(hasNext());
				// next is advanced first, so the element at the old position is returned.
				next++;
				return get(next-1);
			}
			
			public boolean hasNext() { return next < size(); }
		};
	}
	
	/**
	 * Constructor for the FieldArray type. 
	 */
	public static class Constr {
		private FieldArray constructed;
		private boolean isDone;

		private Constr() {
			constructed = FieldArray.EMPTY;
			isDone = false;
		}

		public UntypedConstr asUntyped() {
			return new ArrayConstr() {
				private Field.Constr nextOrNull = null;

				// An element is added only when the next one starts or done() is called.
				// Field.Constr.dispose() requires that element to be complete by then.
				private void disposePrevious() {
					if (nextOrNull != null) {
						constructed = constructed.add(nextOrNull.dispose());
					}
				}
			
				public UntypedConstr nextElemConstr() {
					disposePrevious();
					nextOrNull = Field.constructor();
					return nextOrNull.asUntyped();
				}
				
				public void done() {
					// done() is accepted once. It adds the last open element, if there is one.
					SchemaException.ensure(!isDone);
					disposePrevious();
					isDone = true;
				}
			};
		}

		public FieldArray dispose() {
			// Only valid after done(). An array with no elements yields EMPTY.
			SchemaException.ensure(isDone);
			return constructed;
		}
	}
	
	public static final Constr constructor() { return new Constr(); }
}
