/*
 * Wraps an ObjectArray of JavaClass values as a typed list that is never changed in place. add,
 * put, insert, remove and move each hand back a new JavaClasses around the result of the matching
 * ObjectArray call. The three methods that take an element refuse null beforehand, which keeps the
 * cast in get valid.
 */
package schema.gen.javagen.types;

import schema.gen.intf.types.JavaClass;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

/**
 * Array of java classes.
 */
public class JavaClasses implements ImmObject
  {
    /**
     * Shared empty instance on ObjectArray.ZERO.
     */
    public static final JavaClasses EMPTY = new JavaClasses();
    private final ObjectArray arr;
    private JavaClasses(ObjectArray arr)
      {
        this.arr = arr;
      }

    public JavaClasses()
      {
        this(ObjectArray.ZERO);
      }

    public boolean eq(JavaClasses obj)
      {
        // Delegates to the arrays' equals. A null argument is not checked for, since obj.arr is
        // read directly.
        return arr.equals(obj.arr);
      }

    public boolean equals(Object obj)
      {
        return obj instanceof JavaClasses && eq((JavaClasses)obj);
      }

    public int size()
      {
        return arr.size();
      }

    /**
     * A new array with the element added at the end.
     */
    public JavaClasses add(JavaClass elem)
      {
        // Null is refused here so that get never returns a null element.
        SchemaException.ensure(elem!=null);
        return new JavaClasses(arr.add(elem));
      }

    /**
     * A new array with the i-th element set to elem.
     */
    public JavaClasses put(int i, JavaClass elem)
      {
        SchemaException.ensure(elem!=null);
        return new JavaClasses(arr.put(i, elem));
      }

    /**
     * A new array with the element inserted.
     */
    public JavaClasses insert(int pos, JavaClass elem)
      {
        SchemaException.ensure(elem!=null);
        return new JavaClasses(arr.insert(pos, elem));
      }

    public JavaClasses remove(int index)
      {
        return new JavaClasses(arr.remove(index));
      }

    public JavaClasses move(int oldpos, int newpos)
      {
        return new JavaClasses(arr.move(oldpos, newpos));
      }

    public JavaClasses concat(JavaClasses obj)
      {
        // Appends the elements of obj one at a time, keeping their order. Each step yields a new
        // list, and an empty obj returns this unchanged.
        JavaClasses res = this;
        for(int i=0; i<obj.size(); i++)
          {
            res = res.add(obj.get(i));
          }
        return res;
      }

    /**
     * The i-th element of the array.
     */
    public JavaClass get(int ix)
      {
        // Safe to cast, because only JavaClass values reach the array through add, put and insert.
        final JavaClass elem = (JavaClass)arr.get(ix);
        return elem;
      }

    /**
     * The index in the array of the element specified.
     */
    public int find(JavaClass elem)
      {
        return arr.find(elem);
      }

    public String toString()
      {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for(int i=0; i<size(); i++)
          {
            sb.append(get(i));
            // A comma goes after every element except the last, for example [a, b, c].
            if(i<size()-1)
              sb.append(", ");
          }
        sb.append("]");
        return sb.toString();
      }
    public int hashCode()
      {
        return arr.hashCode();
      }
  }
