/*
 * Immutable collection of FieldFileMapping values keyed by field name, stored in an ObjectRecord.
 * put and remove return new maps built from the record's results, and EMPTY is shared as the
 * starting point. Equality compares sizes and then looks up every element by its name in the other
 * map; the cached hash XORs element hashes, so it does not depend on iteration order. The
 * traverser presents the map as an array, and Constr rebuilds it by putting each element as it is
 * finished.
 */
package schema.gen.intf.types;

import java.util.Iterator;

import schema.runtime.types.Schema;

public class FieldMap
              extends schema.runtime.accessors.traversers.SchemaTraverser
              implements schema.runtime.datatypes.ImmObject {
  /**
   * Shared empty map that create returns and Constr starts from.
   */
  public static final FieldMap EMPTY = new FieldMap();
  private static final int TYPE_HASH = -864381406;

  public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;

  public static final String TYPE_NAME = "FieldMap";

  private final schema.runtime.internal.datatypes.ObjectRecord map;
  private int hash = 0;

  private FieldMap(schema.runtime.internal.datatypes.ObjectRecord map) {
    this.map = map;
  }

  private FieldMap() {
    this(schema.runtime.internal.datatypes.ObjectRecord.ZERO);
  }

  public static final FieldMap create() {
    return EMPTY;
  }

  /**
   * With sizes equal, finding every key of this map in the other with an equal element shows the
   * contents match; a null result from tryGet is taken as an absent key.
   */
  public boolean eq(FieldMap obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (map.size() != obj.map.size()) {
      return false;
    }
    for(var it = map.iterator(); it.hasNext(); ) {
      Object val = ((schema.runtime.internal.datatypes.ObjectRecord.Entry)it.next())
        .value;
      FieldFileMapping e1 = castElem(val);
      FieldFileMapping e2 = obj.tryGet(getKey(e1));
      if (e2 == null) {
        return false;
      }
      if (!eqElem(e1, e2)) {
        return false;
      }
    }
    return true;
  }

  private static boolean eqElem(FieldFileMapping o1, FieldFileMapping o2) {
    return o1 == null
            ? o2 == null
            : o2 != null && o1.eq(o2);
  }

  @Override
  public boolean equals(Object obj) {
    return (obj instanceof FieldMap)
            && eq((FieldMap) obj);
  }

  public boolean hasKey(String key) {
    return this.map.hasField(key);
  }

  private static FieldFileMapping castElem(Object obj) {
    FieldFileMapping elem = (FieldFileMapping) obj;
    return elem;
  }

  public FieldFileMapping tryGet(String key) {
    return castElem(this.map.get(key));
  }

  /**
   * The array follows the ObjectRecord's iteration order.
   */
  public FieldFileMapping[] getAll() {
    FieldFileMapping[] res = new FieldFileMapping[this.map.size()];
    int ix = 0;
    for(var it = this.map.iterator(); it.hasNext();) {
      Object val = ((schema.runtime.internal.datatypes.ObjectRecord.Entry)it.next())
        .value;
      res[ix++] = castElem(val);
    }
    return res;
  }

  public int size() {
    return this.map.size();
  }

  /**
   * The element and its field name must both be non-null, since the name is the key.
   */
  public FieldMap put(FieldFileMapping elem) {
    schema.runtime.err.SchemaException.ensure(elem != null && getKey(elem) != null);
    return new FieldMap(this.map.put(getKey(elem), elem));
  }

  private String getKey(FieldFileMapping elem) {
    return elem.getFieldName();
  }

  public FieldMap remove(String key) {
    schema.runtime.err.SchemaException.ensure(key != null);
    return new FieldMap(this.map.removeKey(key));
  }

  @Override
  public String toString() {
    FieldFileMapping[] data = this.getAll();
    StringBuffer sb = new StringBuffer();
    sb.append("[");
    for (int i = 0; i < data.length; i++) {
      sb.append(data[i]);
      if (i < this.size() - 1)
        sb.append(", ");
    }
    sb.append("]");
    return sb.toString();
  }

  /**
   * Since the cache is 0 in this branch, h starts at 0. An empty map gives 0, which is swapped for
   * -864381406; a map of two equal-hash elements XORs back to 0 and is swapped the same way.
   */
  @Override
  public int hashCode() {
    if (this.hash == 0) {
      int h = this.hash;
      for(var it = this.map.iterator(); it.hasNext(); ) {
        Object val = ((schema.runtime.internal.datatypes.ObjectRecord.Entry)it.next())
          .value;
        h ^= val.hashCode();
      }
      this.hash = h == 0 ? -864381406 : h;
    }
    return this.hash;
  }

  @Override
  public boolean schemaIsArray() {
    return true;
  }

  /**
   * Yields each stored FieldFileMapping in record order; FieldFileMapping is itself a traverser,
   * so no wrapper is built.
   */
  @Override
  public schema.runtime.accessors.traversers.ArrayTraverser schemaArrayTrav() {
    return new schema.runtime.accessors.traversers.ArrayTraverser() {
        private Iterator iter = FieldMap.this.map.iterator();
        @Override
        public schema.runtime.accessors.traversers.SchemaTraverser next() {
          FieldFileMapping next = FieldMap.castElem(((schema.runtime.internal.datatypes.ObjectRecord.Entry)this.iter.next())
            .value);
          return next;
        }
        @Override
        public boolean hasNext() {
          return this.iter.hasNext();
        }
    };
  }

  /**
   * Builder that gathers elements into constructed; each element comes from its own
   * FieldFileMapping.Constr.
   */
  public static class Constr {
    private FieldMap constructed = EMPTY;
    private boolean isDone = false;

    private Constr() { }

    public schema.runtime.accessors.constructors.UntypedConstr asUntyped() {
      return new schema.runtime.accessors.constructors.ArrayConstr() {
        private FieldFileMapping.Constr nextOrNull = null;

        // Puts the pending element when the next one is requested or at done; its dispose requires
        // that element's own done to have run first.
        private void disposePrevious() {
          if (nextOrNull != null) {
            constructed = constructed.put(nextOrNull.dispose());
          }
        }

        @Override
        public schema.runtime.accessors.constructors.UntypedConstr nextElemConstr() {
          disposePrevious();
          nextOrNull = FieldFileMapping.constructor();
          return nextOrNull.asUntyped();
        }
        @Override
        public void done() {
          schema.runtime.err.SchemaException.ensure(!isDone);
          disposePrevious();
          isDone = true;
        }
      };
    }

    /**
     * Needs done; returns the map collected so far, which is EMPTY if no element was ever
     * requested.
     */
    public FieldMap dispose() {
      schema.runtime.err.SchemaException.ensure(this.isDone);
      return this.constructed;
    }
  }

  public static final Constr constructor() {
    return new Constr();
  }

}
