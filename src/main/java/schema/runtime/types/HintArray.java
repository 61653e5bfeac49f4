/*
 * Ordered sequence of Hint values backed by an ObjectArray. Every edit wraps the array returned by
 * ObjectArray in a new HintArray and leaves this instance's field unchanged. It can be traversed
 * element by element as a schema array. A Constr rebuilds it by handing out one nested Hint
 * constructor per element and appending each finished element to its result.
 */
package schema.runtime.types;

import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

public class HintArray extends SchemaTraverser implements ImmObject
{
  /**
   * Shared empty instance; Constr starts from it, so a constructor given no elements yields this
   * same object.
   */
  public final static HintArray EMPTY = new HintArray();

  //{{{
  // Schema for itself (!!!!!)

  public final static Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
  public final static String TYPE_NAME = "HintArray";

  // }}}
  //////////////////////////////////////////////////////////////////////////

  private final ObjectArray arr;

  private HintArray( ObjectArray arr )
  {
    this.arr = arr;
  }

  public HintArray()
  {
    this(ObjectArray.ZERO);
  }

  public boolean eq( HintArray obj )
  {
    return this.arr.equals(obj.arr);
  }

  public boolean equals( Object obj )
  {
    return obj instanceof HintArray && this.eq((HintArray)obj);
  }

  public int size() { return this.arr.size(); }

  /**
   * Null elements are rejected here, in put and in insert, so the cast in get only meets Hint
   * values added through these methods.
   */
  public HintArray add( Hint elem )
  {
    SchemaException.ensure(elem != null);
    return new HintArray(this.arr.add(elem));
  }
  public HintArray put( int i, Hint elem )
  {
    SchemaException.ensure(elem != null);
    return new HintArray(this.arr.put(i, elem));
  }
  public HintArray insert( int pos, Hint elem )
  {
    SchemaException.ensure(elem != null);
    return new HintArray(this.arr.insert(pos, elem));
  }
  public HintArray remove( int index )
  {
    return new HintArray(this.arr.remove(index));
  }
  public HintArray move( int oldpos, int newpos )
  {
    return new HintArray(this.arr.move(oldpos, newpos));
  }
  /**
   * Appends obj's elements one at a time in order, creating an intermediate HintArray per element.
   * An empty obj returns this unchanged.
   */
  public HintArray concat( HintArray obj )
  {
    HintArray res = this;
    for (int i = 0; i < obj.size(); i++){
      res = res.add(obj.get(i));
    }
    return res;
  }
  public Hint get( int ix ) {
    final Hint elem = (Hint)this.arr.get(ix);
    return elem;
  }
  public int find( Hint elem )
  {
    return this.arr.find(elem);
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("[");
    for (int i = 0; i < this.size(); i++){
      sb.append(this.get(i));
      if (i < this.size() - 1) sb.append(", ");
    }
    sb.append("]");
    return sb.toString();
  }

  public int hashCode() {
    return this.arr.hashCode();
  }

  public boolean schemaIsArray()
  {
    return true;
  }

  public ArrayTraverser schemaArrayTrav()
  {
    return new ArrayTraverser(){

        private int next = 0;

        // Advances the cursor before reading, so it returns element next - 1. For size 2, two
        // calls yield elements 0 and 1; after that hasNext is false and another call throws.
        public SchemaTraverser next()
        {
          SchemaException.ensure(hasNext());
          this.next ++;
          return HintArray.this.get(this.next - 1);
        }

        public boolean hasNext()
        {
          return next < HintArray.this.size();
        }

    };
  }

  // }}}
  //////////////////////////////////////////////////////////////////////////
  //{{{
  // constructors

  public static class Constr
  {
    private HintArray constructed = HintArray.EMPTY;
    private boolean isDone = false;

    private Constr()
    {
    }

    public UntypedConstr asUntyped()
    {
      return new ArrayConstr(){

          private Hint.Constr nextOrNull = null;

          // Appends the element under construction, if any, to constructed. nextElemConstr calls
          // it before opening the next element, and done calls it for the last one.
          private void disposePrevious()
          {
            if (this.nextOrNull != null) {
              Constr.this.constructed = Constr.this.constructed.add(this.nextOrNull.dispose());
            }
          }

          public UntypedConstr nextElemConstr()
          {
            this.disposePrevious();
            this.nextOrNull = Hint.constructor();
            return this.nextOrNull.asUntyped();
          }

          public void done()
          {
            SchemaException.ensure(! Constr.this.isDone);
            this.disposePrevious();
            Constr.this.isDone = true;
          }

      };
    }

    public HintArray dispose()
    {
      // Only available after done, which appends the final element.
      SchemaException.ensure(this.isDone);
      return this.constructed;
    }
  }

  public final static Constr constructor()
  {
    return new Constr();
  }

  // }}}
  ////////////////////////////////////////////////////////////////////////
}
