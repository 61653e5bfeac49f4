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
 * The <code>ValidationMsgs</code> class represents a Schema array value
 * of type <code>schema.gen.intf.types.ValidationMsg</code> with immutable value semantics,
 * i.e. its value never changes.  All "modification" operations
 * return new array values.  The class supports a builder-style constructor
 * via {@link Constr} to construct an array element by element before
 * returning the result in a single step.
 *
 * Because <code>ValidationMsgs</code> models a value type, it defines a
 * "deep" structural-equivalence notion of equality.
 */
public class ValidationMsgs extends SchemaTraverser implements ImmObject {

    /** An empty <code>ValidationMsgs</code> value.
     */
    public static final ValidationMsgs EMPTY = new ValidationMsgs();

    /** The internal state is a single object array. */
    private final ObjectArray arr;


    /**
     * Wraps the given array without copying, so it is only handed arrays that came back from
     * ObjectArray operations and are not shared elsewhere.
     */
    private ValidationMsgs(ObjectArray arr) {
        this.arr = arr;
    }

    /** Construct a default <code>ValidationMsgs</code> value.
     */
    public ValidationMsgs() {
        // Uses the same empty array as EMPTY, so a default value equals EMPTY and has the same
        // hash code.
        this(ObjectArray.ZERO);
    }

//....................................................................
// STATIC MEMBERS
//....................................................................

    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "ValidationMsgs";

//....................................................................
// OPERATIONS INHERITED FROM java.lang.Object AND PARENTS
//....................................................................

    /** True iff this instance of <code>ValidationMsgs</code> is semantically equivalent
     * to the given <code>obj</code>.
     */
    public boolean eq(ValidationMsgs obj) {
        // Throws NullPointerException when obj is null, because obj.arr is read. equals() does not
        // reach this, since instanceof is false for null.
        return this.arr.equals(obj.arr);
    }

    /** Override <code>java.lang.Object.equals()</code> to ensure correctly
     * dispatched, structural-equivalence semantics.
     */
    public boolean equals(Object obj) {
        if(obj instanceof ValidationMsgs) {
            return eq((ValidationMsgs)obj);
        }
        return false;
     }

//....................................................................
// OPERATIONS ON ValidationMsgs
//....................................................................

    /** Get the size (i.e. number of elements) of an array value.
	@return integer size of an array value. */
    public int size() {
	return arr.size();
    }

    /** Append an element to an array value.  This operation
     * returns a new array value with the element appended and leaves
     * the original array value unchanged.

	@param elem A Java <code>ValidationMsg</code> to add as a new element of an array value.
	@return <code>ValidationMsgs</code> A new array value with the given <code>elem</code> element appended.
     */
    public ValidationMsgs add(ValidationMsg elem) {
        // add, put and insert all reject null, so get() and toString() never see a null element
        // that came through them.
        SchemaException.ensure(elem != null);
        return new ValidationMsgs(arr.add(elem));
    }

    /** Replace an indexed element in an array value with a given element.
     * This operation returns a new array value with the element
     * replaced and leaves the original array value unchanged.

	@param i The <code>int</code> index of an existing element of this
        array value to replace (0 is the first index)
	@param elem A Java <code>ValidationMsg</code> to add as a new element of an array value.
	@return A new array value with the element replaced.
     */
    public ValidationMsgs put(int i, ValidationMsg elem) {
        SchemaException.ensure(elem != null);
        return new ValidationMsgs(arr.put(i, elem));
    }

    /** Insert a new element at a given position in an array value.
     * This operation returns a new array value with the element
     * inserted and leaves the original array value unchanged.

	@param pos Index (0-based) position at which to insert the
        element.
	@param elem A Java <code>ValidationMsg</code> to add as a new element of an array value.
	@return A new array value with the element inserted.
     */
    public ValidationMsgs insert(int pos, ValidationMsg elem) {
        SchemaException.ensure(elem != null);
        return new ValidationMsgs(arr.insert(pos, elem));
    }

    /** Remove an element at a given position from an array value.
     * This operation returns a new array value with the element
     * removed and leaves the original array value unchanged.

	@param index Index (0-based) position of element to remove from this array.
	@return A new array value with the element removed.
     */
    public ValidationMsgs remove(int index) {
        // Bounds checking for index, pos, oldpos and newpos is left to ObjectArray.
        return new ValidationMsgs(arr.remove(index));
    }

    /** Move an element from a given old position to a new position.
     * This operation returns a new array value with the element
     * re-positioned and leaves the original array value unchanged.

	@param oldpos Index (0-based) position of element to move in this array.
     * @param newpos Index (0-based) position to move element to.
	@return A new array value with the element re-positioned.
     */
    public ValidationMsgs move(int oldpos, int newpos) {
        return new ValidationMsgs(arr.move(oldpos, newpos));
    }

    /** Concatenate two array values.
     * This operation returns a new array value with all elements of
     * the two input arrays.

	@param obj The array whose elements are to be concatenated to this array.
	@return A new array with the elements of this array followed
     * by all the elements of the given <code>obj</code>.
     */
    public ValidationMsgs concat(ValidationMsgs obj) {
        // Builds the result with one add() per element, so each element is null-checked again.
        // Concatenating [a] with [b, c] goes [a] -> [a, b] -> [a, b, c]. If obj is empty, this
        // same instance is returned.
        ValidationMsgs res = this;
        for(int i = 0; i < obj.size(); i++) {
            res = res.add(obj.get(i));
        }
        return res;
    }

    /** Get a typed Java value of the <code>ValidationMsg</code> element
     * at a given index of an array value.

	@param ix An integer index (0-based) of the array value.
	@return The element at the given index position.
     */
    public ValidationMsg get(int ix) {
        // The cast holds as long as elements arrive only through the typed operations and the
        // builder.
        ValidationMsg elem = (ValidationMsg)arr.get(ix);
        return elem;
    }

    /** Get the index of an element with a given value.

	@param elem <code>ValidationMsg</code> Java value to lookup in this array.
     */
    public int find(ValidationMsg elem) {
        return arr.find(elem);
    }

    /** Use a simple formatting to turn an array into a string.
     * This does not output generated (machine friendly) Schema text.
	@return <code>String</code> formatted output representing the array.
     */
    public String toString() {
        // The separator is written only between elements: an empty array gives "[]", and two
        // elements give "[a, b]".
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for(int i = 0; i < this.size(); i++) {
            sb.append(this.get(i));
            if(i < this.size() - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /** Compute a hash-code value for an array from its internal array.
     */
    public int hashCode() {
        // Delegates to arr, as eq() does, so equal values always have equal hash codes.
        return arr.hashCode();
    }

//....................................................................
// SCHEMA REFLECTION
//....................................................................

    /** Return <code>true</code> since this class models a Schema array. */
    public boolean schemaIsArray(){
        return true;
    }

    /** Return a traverser object to access the Schema array. */
    public ArrayTraverser schemaArrayTrav() {
        return new ArrayTraverser() {
                private int next = 0;
                public SchemaTraverser next() {
                    SchemaException.ensure(hasNext());
                    // The counter advances before the read, so the element returned is at the old
                    // position. With size 2, the calls return indexes 0 and 1, and a third call
                    // fails the hasNext() check.
                    next++;
                    return ValidationMsgs.this.get(next - 1);
                }
                public boolean hasNext() {
                    return next < ValidationMsgs.this.size();
                }
            };
    }

    /** Builder-style free constructor. */
    public static class Constr {
        /**
         * Grows by one immutable add() per finished element, starting from the shared empty value.
         */
        private ValidationMsgs constructed = ValidationMsgs.EMPTY;
        private boolean isDone = false;

        private Constr() {
        }

        /** Return a representation of this constructor
         * as an untyped array constructor suitable for decoding
         * unknown data.
         */
        public UntypedConstr asUntyped() {
            return new ArrayConstr() {
                    private ValidationMsg.Constr nextOrNull = null;
                    // Each element constructor is finished lazily, when the next one is requested
                    // or when done() runs. The last element is therefore added only by done().
                    private void disposePrevious() {
                        if(nextOrNull != null) {
                            constructed = constructed.add(nextOrNull.dispose());
                        }
                    }
                    public UntypedConstr nextElemConstr() {
                        disposePrevious();
                        nextOrNull = ValidationMsg.constructor();
                        return nextOrNull.asUntyped();
                    }
                    public void done() {
                        // done() may run only once. A second call fails, so the last element
                        // cannot be appended twice through this path.
                        SchemaException.ensure(!isDone);
                        disposePrevious();
                        isDone = true;
                    }
                };
        }

        /** Return the constructed array value.
            At this point, the array is immutable so further allocations
            are not necessary.
         */
        public ValidationMsgs dispose() {
            // Fails until done() has run. After that, every call returns the same value.
            SchemaException.ensure(isDone);
            return constructed;
        }
    }

    /**
     * Return a new array constructor patterned after the builder-style.
     */
    public static final Constr constructor() {
        return new Constr();
    }

} // ValidationMsgs
