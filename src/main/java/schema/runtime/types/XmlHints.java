/*
 * Holds an ordered list of XmlHint values on top of an ObjectArray, and each edit (add, put,
 * insert, remove, move, concat) returns a new XmlHints rather than changing the receiver. Equality
 * and hash code come from the wrapped array. As a SchemaTraverser it reports itself as an array
 * and walks its elements in index order. Constr builds a list one element at a time through an
 * untyped array constructor, and its result can be read only after done.
 */
package schema.runtime.types;

import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

public class XmlHints extends SchemaTraverser
		implements
			ImmObject {
	public final static XmlHints EMPTY = new XmlHints();
	private final ObjectArray arr;
	private XmlHints(final ObjectArray arr) {
		this.arr = arr;
	}
	public XmlHints() {
		this(ObjectArray.ZERO);
	}
	public boolean eq(final XmlHints obj) {
		return arr.equals(obj.arr);
	}
	public boolean equals(final Object obj) {
		return obj instanceof XmlHints && eq((XmlHints) obj);
	}
	public int size() {
		return arr.size();
	}
	/**
	 * Null elements are rejected by SchemaException.ensure before the array is touched; put and
	 * insert apply the same check.
	 */
	public XmlHints add(final XmlHint elem) {
		SchemaException.ensure(elem != null);
		return new XmlHints(arr.add(elem));
	}
	public XmlHints put(final int i, final XmlHint elem) {
		SchemaException.ensure(elem != null);
		return new XmlHints(arr.put(i, elem));
	}
	public XmlHints insert(final int pos, final XmlHint elem) {
		SchemaException.ensure(elem != null);
		return new XmlHints(arr.insert(pos, elem));
	}
	public XmlHints remove(final int index) {
		return new XmlHints(arr.remove(index));
	}
	public XmlHints move(final int oldpos, final int newpos) {
		return new XmlHints(arr.move(oldpos, newpos));
	}
	/**
	 * Appends the argument's elements one at a time through add, so each one passes the null check
	 * and a new XmlHints is made per element; an empty argument returns this unchanged.
	 */
	public XmlHints concat(final XmlHints obj) {
		XmlHints res = this;
		for (int i = 0; i < obj.size(); i++) {
			res = res.add(obj.get(i));
		}
		return res;
	}
	public XmlHint get(final int ix) {
		final Object elem = arr.get(ix);
		return (XmlHint) elem;
	}
	public int find(final XmlHint elem) {
		return arr.find(elem);
	}
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < size(); i++) {
			sb.append(get(i));
			if (i < size() - 1) {
				sb.append(", ");
			}
		}
		sb.append("]");
		return sb.toString();
	}
	public int hashCode() {
		return arr.hashCode();
	}
	public boolean schemaIsArray() {
		return true;
	}
	public ArrayTraverser schemaArrayTrav() {
		return new ArrayTraverser() {
			private int next = 0;
			public SchemaTraverser next() {
				SchemaException.ensure(hasNext());
				// The cursor advances before the lookup, so the call returns the element at the
				// old position; after three calls on a three-element list, hasNext is false.
				next = next + 1;
				return get(next - 1);
			}
			public boolean hasNext() {
				return next < size();
			}
		};
	}
	public static class Constr {
		private XmlHints constructed = EMPTY;
		private boolean isDone = false;
		private Constr() {
		}
		public UntypedConstr asUntyped() {
			return new ArrayConstr() {
				private XmlHint.Constr nextOrNull = null;
				// Finishes the element constructor handed out last and appends its result, so an
				// element is stored only when the next one starts or done is called.
				private void disposePrevious() {
					if (nextOrNull != null) {
						constructed = constructed.add(nextOrNull.dispose());
					}
				}
				public UntypedConstr nextElemConstr() {
					disposePrevious();
					nextOrNull = XmlHint.constructor();
					return nextOrNull.asUntyped();
				}
				public void done() {
					SchemaException.ensure(!isDone);
					disposePrevious();
					isDone = true;
				}
			};
		}
		/**
		 * Fails unless done has already run on the untyped constructor.
		 */
		public XmlHints dispose() {
			SchemaException.ensure(isDone);
			return constructed;
		}
	}
	public static final Constr constructor() {
		return new Constr();
	}
	public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
	public static final String TYPE_NAME = "XmlHints";
}
