/*
 * Collects ModuleDepErr records in order as a persistent list over an ObjectArray. Each change
 * returns a new wrapper around the array produced by the matching ObjectArray call, leaving the
 * receiver unchanged. Equality, hashing and find are passed straight to that array.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.internal.datatypes.ObjectArray;

public class ModuleDepErrors implements ImmObject {
    /**
     * Shared empty collection, usable as the starting point for add.
     */
    public static final ModuleDepErrors EMPTY = new ModuleDepErrors();
    private final ObjectArray arr;

    private ModuleDepErrors(ObjectArray arr) {
        this.arr = arr;
    }

    public ModuleDepErrors() {
        this(schema.runtime.internal.datatypes.ObjectArray.ZERO);
    }

    public boolean
    eq(ModuleDepErrors obj) {
        // Element-wise comparison via ObjectArray.equals; obj must not be null, since its array is
        // read directly.
        return this.arr.equals(obj.arr);
    }

    public boolean
    equals(Object obj) {
       return (obj instanceof ModuleDepErrors) && this.eq((ModuleDepErrors) obj);
    }

    public int
    size() {return this.arr.size();}

    public ModuleDepErrors
    add(ModuleDepErr elem) {
        // Null records are refused here, as in put and insert.
        SchemaException.ensure(elem != null);
        return new ModuleDepErrors(this.arr.add(elem));
    }

    public ModuleDepErrors
    put(int i, ModuleDepErr elem) {
        SchemaException.ensure(elem != null);
        return new ModuleDepErrors(this.arr.put(i, elem));
    }

    public ModuleDepErrors
    insert(int pos, ModuleDepErr elem) {
        SchemaException.ensure(elem != null);
        return new ModuleDepErrors(this.arr.insert(pos, elem));
    }

    public ModuleDepErrors
    remove(int index) {
        return new ModuleDepErrors(this.arr.remove(index));
    }

    public ModuleDepErrors
    move(int oldpos, int newpos) {
        return new ModuleDepErrors(this.arr.move(oldpos, newpos));
    }

    /**
     * Builds the result by adding obj's records one at a time in index order; with an empty obj
     * the receiver itself is returned.
     */
    public ModuleDepErrors
    concat(ModuleDepErrors obj) {
        ModuleDepErrors res = this;
        for(int i = 0; i < obj.size(); i++) res = res.add(obj.get(i));
        return res;
    }

    public ModuleDepErr
    get(int ix) {
        // Casts back to ModuleDepErr; out-of-range handling belongs to ObjectArray.get.
        ModuleDepErr elem = (ModuleDepErr) this.arr.get(ix);
        return elem;
    }

    public int
    find(ModuleDepErr elem) {return this.arr.find(elem);}

    public String
    toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for(int i = 0; i < this.size(); i++) {
            // Each record prints through its own toString, with ", " between records.
            sb.append(this.get(i));
            if(i < this.size() - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public int hashCode() {return this.arr.hashCode();}
}
