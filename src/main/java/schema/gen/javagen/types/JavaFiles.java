/*
 * Keeps an ordered, immutable list of JavaFile values on top of an ObjectArray. Each editing call
 * wraps the array returned by the underlying ObjectArray operation in a new JavaFiles. Null
 * elements are refused on the way in, which keeps the cast in get valid.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

/**
 * Array of files.
 */
public class JavaFiles implements ImmObject
  {
    /**
     * Shared empty list on ObjectArray.ZERO.
     */
    public static final JavaFiles EMPTY = new JavaFiles();
    private final ObjectArray arr;
    private JavaFiles(ObjectArray arr)
      {
        this.arr = arr;
      }

    public JavaFiles()
      {
        this(ObjectArray.ZERO);
      }

    public boolean eq(JavaFiles obj)
      {
        // Compares the wrapped arrays only. The argument must be non-null, since its arr field is
        // read without a check.
        return arr.equals(obj.arr);
      }

    public boolean equals(Object obj)
      {
        return obj instanceof JavaFiles && eq((JavaFiles)obj);
      }

    public int size()
      {
        return arr.size();
      }

    /**
     * A new array with the element added at the end.
     */
    public JavaFiles add(JavaFile elem)
      {
        // Refusing null here, and in put and insert, means every stored element is a real
        // JavaFile.
        SchemaException.ensure(elem!=null);
        return new JavaFiles(arr.add(elem));
      }

    /**
     * A new array with the i-th element set to elem.
     */
    public JavaFiles put(int i, JavaFile elem)
      {
        SchemaException.ensure(elem!=null);
        return new JavaFiles(arr.put(i, elem));
      }

    /**
     * A new array with the element inserted.
     */
    public JavaFiles insert(int pos, JavaFile elem)
      {
        SchemaException.ensure(elem!=null);
        return new JavaFiles(arr.insert(pos, elem));
      }

    public JavaFiles remove(int index)
      {
        return new JavaFiles(arr.remove(index));
      }

    public JavaFiles move(int oldpos, int newpos)
      {
        return new JavaFiles(arr.move(oldpos, newpos));
      }

    public JavaFiles concat(JavaFiles obj)
      {
        // Adds the elements of obj to the end in their order through add. When obj is empty, the
        // result is this very instance.
        JavaFiles res = this;
        for(int i=0; i<obj.size(); i++)
          {
            res = res.add(obj.get(i));
          }
        return res;
      }

    /**
     * The i-th element of the array.
     */
    public JavaFile get(int ix)
      {
        // The cast relies on only JavaFile values being stored.
        final JavaFile elem = (JavaFile)arr.get(ix);
        return elem;
      }

    /**
     * The index in the array of the element specified.
     */
    public int find(JavaFile elem)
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
            // Prints a comma between elements but not after the last one, and prints [] when
            // empty.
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
