/*
 * Keeps a list of SchemaValue elements backed by an ObjectArray; every edit returns a new
 * SchemaValues built from the array that the edit produces. It is traversed as a schema array and
 * built through Constr, which collects one element constructor at a time.
 */
package schema.runtime.types;

import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

public class SchemaValues extends SchemaTraverser implements ImmObject {

  /**
   * Shared empty list, also the starting point for Constr.
   */
  public static final SchemaValues EMPTY = new SchemaValues();
  public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
  public static final String TYPE_NAME = "SchemaValues";

  private final ObjectArray arr;

  private SchemaValues(
      final ObjectArray arr) {
    this.arr = arr;
  }

  public SchemaValues() {
    this(ObjectArray.ZERO);
  }

  public boolean eq(final SchemaValues obj) {
    return arr.equals(obj.arr);
  }

  public boolean equals(final Object obj) {
    if(!(obj instanceof SchemaValues)) return false;
    return eq((SchemaValues) obj);
  }

  public int size() {
    return arr.size();
  }

  public SchemaValues add(final SchemaValue elem) {
    // Null elements are rejected alike by add, put and insert.
    SchemaException.ensure(elem != null);
    return new SchemaValues(arr.add(elem));
  }

  public SchemaValues put(final int i, final SchemaValue elem) {
    SchemaException.ensure(elem != null);
    return new SchemaValues(arr.put(i, elem));
  }

  public SchemaValues insert(final int pos, final SchemaValue elem) {
    SchemaException.ensure(elem != null);
    return new SchemaValues(arr.insert(pos, elem));
  }

  public SchemaValues remove(final int index) {
    return new SchemaValues(arr.remove(index));
  }

  public SchemaValues move(final int oldpos, final int newpos) {
    return new SchemaValues(arr.move(oldpos, newpos));
  }

  public SchemaValues concat(final SchemaValues obj) {
    // Appends obj's elements one by one in order; concatenating an empty list returns this same
    // instance.
    SchemaValues res = this;
    for(int i=0; i<obj.size(); i++) {
      res = res.add(obj.get(i));
    }
    return res;
  }

  public SchemaValue get(final int ix) {
    final SchemaValue elem;
		elem = (SchemaValue) arr.get(ix);
		return elem;
  }

  public int find(final SchemaValue elem) {
    return arr.find(elem);
  }

  public String toString() {

    final StringBuffer sb;
    sb = new StringBuffer();
    sb.append("[");
    // Separates elements with ", " except after the last one, e.g. two simple strings a and b
    // print as [simple(a), simple(b)].
    for(int i=0; i<this.size(); i++) {
      sb.append(this.get(i));
      if(i < this.size()-1) {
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
      // Index of the element the next call returns; each traverser has its own cursor starting at
      // 0.
      private int next = 0;
      public SchemaTraverser next() {
        SchemaException.ensure(hasNext());
        next++;
        return get(next-1);
      }
      public boolean hasNext() {
        return next < size();
      }
    };
  }

  public static class Constr {
    private SchemaValues constructed = EMPTY;

    private boolean isDone = false;

    private Constr() {
    }

    public UntypedConstr asUntyped() {
      return new ArrayConstr() {

        private SchemaValue.Constr nextOrNull = null;

        // An element is appended only once its constructor is finished, which is signalled by
        // opening the next element or by done, so elements land in the order their constructors
        // were opened.
        private void disposePrevious() {
          if(nextOrNull != null) {
            constructed = constructed.add(nextOrNull.dispose());
          }
        }
        public UntypedConstr nextElemConstr() {
          disposePrevious();
          nextOrNull = SchemaValue.constructor();
          return nextOrNull.asUntyped();
        }
        public void done() {
          // done runs once; the disposePrevious call here flushes the last element.
          SchemaException.ensure(! isDone);
          disposePrevious();
          isDone = true;
        }
      };
    }

    public SchemaValues dispose() {
      // Fails until done has been called on the untyped view.
      SchemaException.ensure(isDone);
      return constructed;
    }
  }

  public static final Constr constructor() {
    return new Constr();
  }
}
