/*
 * Immutable, ordered list of JavaSchemaMap values backed by a ListObjectArray. add returns a new
 * list and leaves the receiver and the shared EMPTY unchanged. A fresh array traverser walks the
 * list by index. Constr appends one element per JavaSchemaMap constructor, disposing each only
 * when the next starts or done runs.
 */
package schema.gen.intf.types;

import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ListObjectArray;
import schema.runtime.types.Schema;

public class GeneratedTypes extends SchemaTraverser implements ImmObject {
  /**
   * Starting value for each Constr; a build with no elements returns this instance.
   */
  public static final GeneratedTypes EMPTY = new GeneratedTypes();
  public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
  public final static String TYPE_NAME = "GeneratedTypes";
  
  private final ListObjectArray arr;
  
  private GeneratedTypes(ListObjectArray arr) {
    this.arr = arr;
  }
  
  public GeneratedTypes() {
    this(ListObjectArray.ZERO);
  }
  
  public boolean eq(GeneratedTypes obj) {
    if (obj == null)
      return false;
    if (this == obj)
      return true;
      
    // Delegates equality to the backing array, as hashCode does.
    return this.arr.equals(obj.arr);
  }
  
  public boolean equals(Object obj) {
    return obj instanceof GeneratedTypes && this.eq((GeneratedTypes)obj);
  }
  
  public int size() {
    return this.arr.size();
  }
  
  /**
   * Null is rejected, so every stored element is non-null.
   */
  public GeneratedTypes add(JavaSchemaMap elem) {
    SchemaException.ensure(elem != null);

    return new GeneratedTypes(this.arr.add(elem));
  }
  
  public JavaSchemaMap get(int ix) {
    JavaSchemaMap elem = (JavaSchemaMap)this.arr.get(ix);
    return elem;
  }
  
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[");
    for (int i = 0; i < this.size(); i++) {
      sb.append(this.get(i));
      if (i < this.size() - 1)
        sb.append(", ");
    }
    sb.append("]");
    
    return sb.toString();
  }
  
  public int hashCode() {
    return this.arr.hashCode();
  }

  public boolean schemaIsArray() {
    return true;
  }
          
  public ArrayTraverser schemaArrayTrav() {
    return
      new ArrayTraverser() {
        private int next = 0;

        // Advances the cursor first, then returns the element it just passed; a call past the end
        // fails the hasNext check.
        public SchemaTraverser next() {
          SchemaException.ensure(this.hasNext());
          this.next++;
          
          return GeneratedTypes.this.get(this.next - 1);
        }

        public boolean hasNext() {
          return this.next < GeneratedTypes.this.size();
        }
      };
  }
  
  public static class Constr {
    private GeneratedTypes constructed = GeneratedTypes.EMPTY;
    private boolean isDone = false;

    private Constr() {}

    public UntypedConstr asUntyped() {
      return 
        new ArrayConstr() {
          private JavaSchemaMap.Constr nextOrNull = null;
          
          // Appends the element begun by the previous nextElemConstr call; nothing is pending
          // before the first call.
          private void disposePrevious() {
            if (this.nextOrNull != null)
              Constr.this.constructed = Constr.this.constructed.add(this.nextOrNull.dispose());
          }
                          
          public UntypedConstr nextElemConstr() {
            this.disposePrevious();
            
            this.nextOrNull = JavaSchemaMap.constructor();
            return this.nextOrNull.asUntyped();
          }
          
          // Flushes the last pending element. Running done twice is rejected, and dispose is
          // allowed only afterward.
          public void done() {
            SchemaException.ensure(!Constr.this.isDone);
            this.disposePrevious();
            Constr.this.isDone = true;
          }
        };
    }
    
    public GeneratedTypes dispose() {
      SchemaException.ensure(this.isDone);
      return this.constructed;
    }
  }
  
  public static final Constr constructor() {
    return new Constr();
  }
}
