/*
 * Holds an ordered sequence of JavaHint elements in an ObjectArray, and every edit returns a new
 * JavaHints that wraps the result of the matching array operation. The nested Constr builds an
 * instance one element at a time through the untyped ArrayConstr interface. schemaArrayTrav walks
 * the same elements in index order for generic schema traversal.
 */
package schema.runtime.types;

import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

public class JavaHints extends SchemaTraverser implements ImmObject {

	/**
	 * Shared instance over ObjectArray.ZERO, and the starting value of every Constr.
	 */
	public static final JavaHints EMPTY = new JavaHints();
	public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
	public final static String TYPE_NAME = "JavaHints";

	private final ObjectArray arr;

	private JavaHints(ObjectArray arr) { this.arr = arr; }

	public JavaHints() { this(ObjectArray.ZERO); }

	public boolean eq(JavaHints obj) {
		return this.arr.equals(obj.arr);
	}

	public boolean equals(Object obj) {
		return obj instanceof JavaHints && eq((JavaHints)obj);
	}

	public int size() { return arr.size(); }

	public JavaHints add(JavaHint elem) {
		// Null elements are rejected here, as in put and insert, before the array sees them.
		SchemaException.ensure(elem != null);
		return new JavaHints(arr.add(elem));
	}

	public JavaHints put(int i, JavaHint elem) {
		SchemaException.ensure(elem != null);
		return new JavaHints(arr.put(i, elem));
	}

	public JavaHints insert(int pos, JavaHint elem) {
		SchemaException.ensure(elem != null);
		return new JavaHints(arr.insert(pos, elem));
	}

	public JavaHints remove(int index) {
		return new JavaHints(arr.remove(index));
	}

	public JavaHints move(int oldpos, int newpos) {
		return new JavaHints(arr.move(oldpos, newpos));
	}

	public JavaHints concat(JavaHints obj) {
		// Appends obj's elements one by one in order, so [a] concat [b, c] gives [a, b, c], and an
		// empty obj returns this itself.
		JavaHints res = this;
		for (int i = 0; i < obj.size(); ++i) res = res.add(obj.get(i));
		return res;
	}

	@SuppressWarnings("unchecked")
	public JavaHint get(int ix) {
		JavaHint elem = (JavaHint)arr.get(ix);
		return elem;
	}

	public int find(JavaHint elem) { return arr.find(elem); }

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < size(); ++i) {
			sb.append(get(i));
			// The separator goes only between elements, so two elements print as "[a, b]".
			if (i < size() - 1)
				sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}

	public int hashCode() {
		return arr.hashCode();
	}

	public static class Constr {
		/**
		 * Grows by one add per finished element, and isDone is shared by every ArrayConstr that
		 * asUntyped hands out.
		 */
		private JavaHints constructed;
		private boolean isDone;

		private Constr() {
			constructed = JavaHints.EMPTY;
			isDone = false;
		}

		public UntypedConstr asUntyped() {
			return new ArrayConstr() {
				private JavaHint.Constr nextOrNull = null;

				// An element constructor is finished only when the next one is requested or done()
				// is called, which is why done() appends the last element.
				private void disposePrevious() {
					if (nextOrNull != null)
						constructed = constructed.add(nextOrNull.dispose());
				}

				public UntypedConstr nextElemConstr() {
					disposePrevious();
					nextOrNull = JavaHint.constructor();
					return nextOrNull.asUntyped();
				}

				public void done() {
					SchemaException.ensure(!isDone);
					disposePrevious();
					isDone = true;
				}
			};
		}

		public JavaHints dispose() {
			// Valid only after done(), which appended the final element.
			SchemaException.ensure(isDone);
			return constructed;
		}
	}

	public final static Constr constructor() {
		return new Constr();
	}

	public boolean schemaIsArray() { return true; }
	public ArrayTraverser schemaArrayTrav() {
		return new ArrayTraverser() {
			private int next = 0;

			// next holds the index of the following element, so it is incremented first and
			// get(next - 1) returns the element just passed.
			public SchemaTraverser next() {
				SchemaException.ensure(hasNext());
				next++;
				return get(next - 1);
			}
			public boolean hasNext() {
				return next < size();
			}
		};
	}
}
