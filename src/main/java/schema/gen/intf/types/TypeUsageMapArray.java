package schema.gen.intf.types;

import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;
import schema.runtime.types.Schema;

/**
 * An ordered collection of <i>TypeFileMapping</i>s.
 * <pre>
 * Original schema fragment:
 * --------------------------------
 * types TypeUsageMapArray = TypeFileMapping[]
 */
public class TypeUsageMapArray extends SchemaTraverser implements ImmObject {
  public static final TypeUsageMapArray EMPTY = new TypeUsageMapArray();
  public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
  public static final String TYPE_NAME = "TypeUsageMapArray";

  private final ObjectArray arr;

  private TypeUsageMapArray(ObjectArray arr) {
    this.arr = arr;
  }

  /*
   * Empty constructor for the EMPTY instance
   */
  public TypeUsageMapArray() {
    this(ObjectArray.ZERO);
  }

  /**
   * Returns whether this and <i>obj</i> are equal.
   * <p>
   * Two elements are considered equal here,
   * if they are the same element or contain the same <i>TypeFileMapping</i>s.
   *
   * @param obj the other element.
   * @return whether this element and <i>obj</i> are equal.
   */
  public boolean eq(TypeUsageMapArray obj) {
    return arr.equals(obj.arr);
  }

  public boolean equals(Object obj) {
    return (obj instanceof TypeUsageMapArray) && eq((TypeUsageMapArray) obj);
  }

  /**
   * The number of <i>TypeFileMapping</i>s in this array.
   *
   * @return the number of <i>TypeFileMapping</i>s in this array.
   */
  public int size() {
    return arr.size();
  }

  /**
   * Appends the <i>elem</i> (a <i>TypeFileMapping</i>) to the end
   * of this array, and returns the new <i>TypeUsageMapArray</i>.
   *
   * @param elem the <i>TypeFileMapping</i> to be appended.
   * @return the new <i>TypeUsageMapArray</i>, with the elem added at the end.
   */
  public TypeUsageMapArray add(TypeFileMapping elem){
    SchemaException.ensure(elem != null);
    return new TypeUsageMapArray(arr.add(elem));
  }

  /**
   * Puts the <i>elem</i> (a <i>TypeFileMapping</i>) instead of the
   * element at the <i>i</i>-th position of this array,
   * and returns the new <i>TypeUsageMapArray</i>.
   *
   * @param i the position in the array to put the element
   * @param elem the element <i>TypeFileMapping</i> to put.
   * @return the new <i>TypeUsageMapArray</i>, with the element replaced.
   */
  public TypeUsageMapArray put(int i, TypeFileMapping elem){
    SchemaException.ensure(elem != null);
    return new TypeUsageMapArray(arr.put(i, elem));
  }

  /**
   * Inserts the <i>elem</i> <i>TypeFileMapping</i>
   * to the <i>pos</i>-th position in this array,
   * and returns the new resulting <i>TypeUsageMapArray</i>.
   *
   * @param pos the position (index) in the arr of elem
   * @param elem the elem to be inserted
   * @return the new resulting <i>TypeUsageMapArray</i>
   */
  public TypeUsageMapArray insert(int pos, TypeFileMapping elem){
    SchemaException.ensure(elem != null);
    return new TypeUsageMapArray(arr.insert(pos, elem));
  }

  /**
   * Removes the element at the <i>index</i>-th position of the array.
   *
   * @param index the index of the element to be removed
   * @return the new resulting <i>TypeUsageMapArray</i>
   */
  public TypeUsageMapArray remove(int index) {
    return new TypeUsageMapArray(arr.remove(index));
  }

  /**
   * Moves the element at the <i>oldpos</i>-th position
   * of this array, and changes its position to the <i>newpos</i>-th position.
   *
   * @param oldpos the current position of the element
   * @param newpos the new position of the element
   * @return the new resulting <i>TypeUsageMapArray</i>
   */
  public TypeUsageMapArray move(int oldpos, int newpos) {
    return new TypeUsageMapArray(arr.move(oldpos, newpos));
  }

  /**
   * Concatenates the elements of this array and <i>obj</i> array,
   * and returns the new <i>TypeUsageMapArray</i>.
   *
   * @param obj the other <i>TypeUsageMapArray</i>.
   * @return the new <i>TypeUsageMapArray</i>, with both
   *         <i>this</i> elements and <i>obj</i>'s.
   */
  public TypeUsageMapArray concat(TypeUsageMapArray obj) {
    TypeUsageMapArray res = this;
    for(int i = 0; i < obj.size(); i++) {
      res = res.add(obj.get(i));
    }
    return res;
  }

  /**
   * Returns the <i>ix</i>-th <i>TypeFileMapping</i> in this array.
   *
   * @param ix the index to be searched
   * @return the element found
   */
  public TypeFileMapping get(int ix) {
    TypeFileMapping elem = (TypeFileMapping) arr.get(ix);
    return elem;
  }

  /**
   * Finds the position of <i>elem</i> in this array.
   *
   * @param elem the element to be searched
   * @return the position of the match
   */
  public int find(TypeFileMapping elem) {
    return arr.find(elem);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[");
    for(int i = 0; i < size(); i++) {
      sb.append(get(i));
      if(i < size() - 1) {
        sb.append(", ");
      }
    }
    sb.append("]");
    return sb.toString();
  }

  public int hashCode() {
    return arr.hashCode();
  }

  /**
   * Schema traversal methods.
   */

  @Override
  public boolean schemaIsArray() { return true; }

  @Override
  public ArrayTraverser schemaArrayTrav() {
    return new ArrayTraverser() {
      private int next = 0;
      @Override
      public SchemaTraverser next() {
        SchemaException.ensure(hasNext());
        next++;
        return TypeUsageMapArray.this.get(next-1);
      }
      @Override
      public boolean hasNext() {
        return next < TypeUsageMapArray.this.size();
      }
    };
  }

  public static class Constr {
    private TypeUsageMapArray constructed = EMPTY;
    private boolean isDone = false;
    private Constr() {}

    public UntypedConstr asUntyped() {
      return new ArrayConstr() {
        private TypeFileMapping.Constr nextOrNull = null;
        private void disposePrevious() {
          if(nextOrNull != null) {
            constructed = constructed.add(nextOrNull.dispose());
          }
        }
        @Override
        public UntypedConstr nextElemConstr() {
          disposePrevious();
          nextOrNull = TypeFileMapping.constructor();
          return nextOrNull.asUntyped();
        }
        @Override
        public void done() {
          SchemaException.ensure(!isDone);
          disposePrevious();
          isDone = true;
        }
      };
    }

    /*
     *  Methods for typed constructors.
     */
    public TypeUsageMapArray dispose() {
      SchemaException.ensure(isDone);
      return constructed;
    }
  }

  /**
   * Entry point for methods from the inner class Constr.
   * All constructors start from here.
   *
   * @return the new empty Constr object.
   */
  public static final Constr constructor() {
    return new Constr();
  }
}
