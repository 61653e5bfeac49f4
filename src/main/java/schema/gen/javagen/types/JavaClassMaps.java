/*
 * Wraps an ObjectArray of JavaClassMapWithSchema entries as a typed, immutable list. Each editing
 * method returns a new JavaClassMaps around the array that the ObjectArray call returns. The
 * element-taking methods first reject null through SchemaException.ensure, so get can cast every
 * stored element back to JavaClassMapWithSchema.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

/**
 * Array of class maps.
 */
public class JavaClassMaps implements ImmObject
  {
    /**
     * Shared empty list on ObjectArray.ZERO, used as a starting point for building with add.
     */
    public static final JavaClassMaps EMPTY = new JavaClassMaps();
    private final ObjectArray arr;
    private JavaClassMaps(ObjectArray arr)
      {
        this.arr = arr;
      }

    public JavaClassMaps()
      {
        this(ObjectArray.ZERO);
      }

    /**
     * Equality is handed entirely to the wrapped arrays. The argument must not be null, because
     * its arr field is read directly.
     */
    public boolean eq(JavaClassMaps obj)
      {
        return arr.equals(obj.arr);
      }

    public boolean equals(Object obj)
      {
        return obj instanceof JavaClassMaps && eq((JavaClassMaps)obj);
      }

    public int size()
      {
        return arr.size();
      }

    /**
     * A new array with the element added at the end.
     */
    public JavaClassMaps add(JavaClassMapWithSchema elem)
      {
        SchemaException.ensure(elem!=null);
        return new JavaClassMaps(arr.add(elem));
      }

    /**
     * A new array with the i-th element set to elem.
     */
    public JavaClassMaps put(int i, JavaClassMapWithSchema elem)
      {
        SchemaException.ensure(elem!=null);
        return new JavaClassMaps(arr.put(i, elem));
      }

    /**
     * A new array with the element inserted.
     */
    public JavaClassMaps insert(int pos, JavaClassMapWithSchema elem)
      {
        SchemaException.ensure(elem!=null);
        return new JavaClassMaps(arr.insert(pos, elem));
      }

    public JavaClassMaps remove(int index)
      {
        return new JavaClassMaps(arr.remove(index));
      }

    public JavaClassMaps move(int oldpos, int newpos)
      {
        return new JavaClassMaps(arr.move(oldpos, newpos));
      }

    public JavaClassMaps concat(JavaClassMaps obj)
      {
        // Starts from this and appends the elements of obj in order through add, so each one
        // passes the null check. An empty obj gives back this itself.
        JavaClassMaps res = this;
        for(int i=0; i<obj.size(); i++)
          {
            res = res.add(obj.get(i));
          }
        return res;
      }

    /**
     * The i-th element of the array.
     */
    public JavaClassMapWithSchema get(int ix)
      {
        // The cast holds because add, put and insert only ever store JavaClassMapWithSchema
        // values.
        final JavaClassMapWithSchema elem = (JavaClassMapWithSchema)arr.get(ix);
        return elem;
      }

    /**
     * The index in the array of the element specified.
     */
    public int find(JavaClassMapWithSchema elem)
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
            // The separator goes only between elements, so two elements print as [a, b] and an
            // empty list prints as [].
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
