/*
 * Holds an ordered list of SchemaFileMap values backed by an ObjectArray. Each editing method
 * rejects a null element where it adds one and returns a new wrapper around the array that the
 * ObjectArray operation yields, leaving this instance's final field untouched. EMPTY starts from
 * ObjectArray.ZERO.
 */
package schema.gen.javagen.types;

import schema.gen.intf.types.SchemaFileMap;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

public class SchemaFileMaps implements ImmObject {
  public static final SchemaFileMaps EMPTY = new SchemaFileMaps();

  private final ObjectArray arr;
  private SchemaFileMaps(ObjectArray arr){
    this.arr = arr; }
  public SchemaFileMaps(){
    this(ObjectArray.ZERO);
  }
  /**
   * obj must not be null, since its array is read directly; equals only calls this after
   * instanceof has ruled null out.
   */
  public boolean eq(SchemaFileMaps obj){ return this.arr.equals(obj.arr); }

  public boolean equals(Object obj){
    return obj instanceof SchemaFileMaps && this.eq((SchemaFileMaps)obj);
  }

  public int size(){ return arr.size(); }

  public SchemaFileMaps add(SchemaFileMap elem){
    SchemaException.ensure(elem != null);
    return new SchemaFileMaps(arr.add(elem));
  }

  public SchemaFileMaps put(int i, SchemaFileMap elem){
    SchemaException.ensure(elem != null);
    return new SchemaFileMaps(arr.put(i, elem));
  }

  public SchemaFileMaps insert(int pos, SchemaFileMap elem){
    SchemaException.ensure(elem != null);
    return new SchemaFileMaps(arr.insert(pos, elem));
  }

  public SchemaFileMaps remove(int index){
    return new SchemaFileMaps(arr.remove(index));
  }

  public SchemaFileMaps move(int oldpos, int newpos){
    return new SchemaFileMaps(arr.move(oldpos, newpos));
  }

  /**
   * Appends obj's elements one at a time through add, in order, so [a] concat [b, c] gives [a, b,
   * c] after two intermediate wrappers.
   */
  public SchemaFileMaps concat(SchemaFileMaps obj){
    SchemaFileMaps res = this;
    for(int i=0; i<obj.size(); i++){
      res = res.add(obj.get(i)); }
    return res;
  }

  public SchemaFileMap get(int ix){
    // The cast matches what add, put and insert store.
    SchemaFileMap elem = (SchemaFileMap)arr.get(ix);
    return elem;
  }

  public int find(SchemaFileMap elem){
    return arr.find(elem);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[");
    for(int i = 0; i < this.size(); i++) {
      sb.append(this.get(i));
      // The separator goes between elements only, so two elements print as [x, y] and none print
      // as [].
      if(i < (this.size() - 1)) {
        sb.append(", ");
      }
    }
    sb.append("]");
    return sb.toString();
  }
  public int hashCode(){ return arr.hashCode(); }
}
