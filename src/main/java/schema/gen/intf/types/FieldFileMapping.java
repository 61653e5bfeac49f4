/*
 * Immutable value that pairs a field name with a row and a column number. Instances come from
 * create or from the nested Constr, and each setter returns a new copy. Equality and the lazily
 * cached hash are both built from exactly these three fields, so equal values hash alike. The
 * runtime traverser sees an instance as a struct with string field 0 and int fields 1 and 2.
 * Constr assembles an instance one field at a time: each field's SimpleConstr is read back when
 * the next field is requested or at done, and dispose then builds the result.
 */
package schema.gen.intf.types;

import schema.runtime.types.Schema;

public class FieldFileMapping
              extends schema.runtime.accessors.traversers.SchemaTraverser
              implements schema.runtime.datatypes.ImmObject {
  public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
  public static final String TYPE_NAME = "FieldFileMapping";
  /**
   * Same number as the seed and the zero fallback written as literals in hashCode.
   */
  private static final int TYPE_HASH = 1284481656;
  /**
   * Hash cache, where 0 means not yet computed; hashCode never stores 0, so a computed value is
   * never recomputed.
   */
  private int hash = 0;
  private final String fieldName;
  private final int rowNumber;
  private final int colNumber;

  private FieldFileMapping(String fieldName, int rowNumber, int colNumber) {
    this.fieldName = fieldName;
    this.rowNumber = rowNumber;
    this.colNumber = colNumber;
  }

  /**
   * Only the name is checked for null; the two ensure(true) calls put no limit on row or column,
   * so negative numbers are accepted.
   */
  public static FieldFileMapping create(String fieldName, int rowNumber, int colNumber) {
    schema.runtime.err.SchemaException.ensure(fieldName != null);
    schema.runtime.err.SchemaException.ensure(true);
    schema.runtime.err.SchemaException.ensure(true);
    return new FieldFileMapping(fieldName, rowNumber, colNumber);
  }

  public String getFieldName() {
    return this.fieldName;
  }

  public int getRowNumber() {
    return this.rowNumber;
  }

  public int getColNumber() {
    return this.colNumber;
  }

  /**
   * The setters leave this instance unchanged and return a new one whose hash cache starts again
   * at 0.
   */
  public FieldFileMapping setFieldName(String fieldName) {
    schema.runtime.err.SchemaException.ensure(fieldName != null);
    return new FieldFileMapping(fieldName, this.rowNumber, this.colNumber);
  }

  public FieldFileMapping setRowNumber(int rowNumber) {
    schema.runtime.err.SchemaException.ensure(true);
    return new FieldFileMapping(this.fieldName, rowNumber, this.colNumber);
  }

  public FieldFileMapping setColNumber(int colNumber) {
    schema.runtime.err.SchemaException.ensure(true);
    return new FieldFileMapping(this.fieldName, this.rowNumber, colNumber);
  }

  @Override
  public boolean equals(Object obj) {
    return (obj instanceof FieldFileMapping)
            && eq((FieldFileMapping) obj);
  }

  /**
   * Null gives false and the same reference gives true; otherwise name, row and column are
   * compared in that order, stopping at the first mismatch.
   */
  public boolean eq(FieldFileMapping obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    return eqFieldName(this, obj)
            && eqRowNumber(this, obj)
            && eqColNumber(this, obj);
  }

  private static boolean eqFieldName(FieldFileMapping o1, FieldFileMapping o2) {
    String f1 = o1.getFieldName();
    String f2 = o2.getFieldName();
    // Handles a null name on either side, although create and setFieldName never let one in.
    return f1 == null ? f2 == null : f2 != null && f1.equals(f2);
  }

  private static boolean eqRowNumber(FieldFileMapping o1, FieldFileMapping o2) {
    int f1 = o1.getRowNumber();
    int f2 = o2.getRowNumber();
    return f1 == f2;
  }

  private static boolean eqColNumber(FieldFileMapping o1, FieldFileMapping o2) {
    int f1 = o1.getColNumber();
    int f2 = o2.getColNumber();
    return f1 == f2;
  }

  @Override
  public String toString() {
    StringBuffer out = new StringBuffer();
    out.append("{");
    out.append("fieldName=");
    out.append(this.getFieldName());
    out.append(", ");
    out.append("rowNumber=");
    out.append(this.getRowNumber());
    out.append(", ");
    out.append("colNumber=");
    out.append(this.getColNumber());
    out.append("}");
    return out.toString();
  }

  /**
   * XORs the seed with each field's hash plus its own constant; the name's hashCode is called
   * directly, which relies on the non-null name that create enforces.
   */
  @Override
  public int hashCode() {
    if (this.hash == 0) {
      int h = 1284481656;
      h ^= this.fieldName.hashCode() + 2028730197;
      h ^= this.rowNumber + 1633987187;
      h ^= this.colNumber + 1803394457;
      // If the XOR comes out as exactly 0, the seed 1284481656 is stored instead, so the cache
      // check above still sees a computed value on the next call.
      this.hash = h == 0 ? 1284481656 : h;
    }
    return this.hash;
  }

  @Override
  public boolean schemaIsStruct() {
    return true;
  }

  /**
   * Each call to tryGetField builds a fresh wrapper that reads this instance: index 0 gives the
   * name as a string, 1 the row and 2 the column as ints, and any other index throws.
   */
  @Override
  public schema.runtime.accessors.traversers.StructTraverser schemaStructTrav() {
    return new schema.runtime.accessors.traversers.StructTraverser() {
        @Override
        public schema.runtime.accessors.traversers.SchemaTraverser tryGetField(int fieldIndex) {
          switch(fieldIndex) {
            case 0: return new schema.runtime.accessors.traversers.SchemaTraverser() {
                @Override
                public schema.runtime.accessors.types.SimpleVal schemaSimpleTrav() {
                  return schema.runtime.accessors.types.SimpleVal.createString(FieldFileMapping.this.getFieldName());
                }
                @Override
                public boolean schemaIsSimple() { return true; }
              };
            case 1: return new schema.runtime.accessors.traversers.SchemaTraverser() {
                @Override
                public schema.runtime.accessors.types.SimpleVal schemaSimpleTrav() {
                  return schema.runtime.accessors.types.SimpleVal.createInt(FieldFileMapping.this.getRowNumber());
                }
                @Override
                public boolean schemaIsSimple() { return true; }
              };
            case 2: return new schema.runtime.accessors.traversers.SchemaTraverser() {
                @Override
                public schema.runtime.accessors.types.SimpleVal schemaSimpleTrav() {
                  return schema.runtime.accessors.types.SimpleVal.createInt(FieldFileMapping.this.getColNumber());
                }
                @Override
                public boolean schemaIsSimple() { return true; }
              };
            default: throw schema.runtime.err.SchemaException.err();
          }
        }
        // No field reports itself as holding a default value.
        @Override
        public boolean isDefault(int fieldIndex) {
          return false;
        }
      };
  }

  /**
   * Mutable one-shot builder; next counts the fields already handed out, and each OrNull slot
   * holds the sub-constructor of the field most recently handed out until it is read into the
   * matching Val field.
   */
  public static class Constr {
    private int next = 0;
    private boolean isDone = false;
    private schema.runtime.accessors.constructors.SimpleConstr fieldNameConstrOrNull = null;
    private schema.runtime.accessors.constructors.SimpleConstr rowNumberConstrOrNull = null;
    private schema.runtime.accessors.constructors.SimpleConstr colNumberConstrOrNull = null;
    private String fieldNameVal;
    private int rowNumberVal;
    private int colNumberVal;

    private Constr() { }

    public schema.runtime.accessors.constructors.UntypedConstr asUntyped() {
      return new schema.runtime.accessors.constructors.StructConstr() {
        // next - 1 is the index of the field handed out last: -1 before the first request, then 0,
        // 1 or 2, whose SimpleConstr is read into its value and cleared.
        private void disposePrevious() {
          switch(next - 1) {
            case -1: // First field
              break;
            case 0:
              {
                schema.runtime.err.SchemaException.errN(fieldNameConstrOrNull);
                fieldNameVal = fieldNameConstrOrNull.dispose().asString();
                fieldNameConstrOrNull = null;
                break;
              }
            case 1:
              {
                schema.runtime.err.SchemaException.errN(rowNumberConstrOrNull);
                rowNumberVal = rowNumberConstrOrNull.dispose().asInt();
                rowNumberConstrOrNull = null;
                break;
              }
            case 2:
              {
                schema.runtime.err.SchemaException.errN(colNumberConstrOrNull);
                colNumberVal = colNumberConstrOrNull.dispose().asInt();
                colNumberConstrOrNull = null;
                break;
              }
            default: throw schema.runtime.err.SchemaException.err();
          }
        }
        @Override
        public schema.runtime.accessors.constructors.UntypedConstr nextFieldConstr() {
          // Finishes the earlier field before handing out the next one. Trace: call 1 sees next 0,
          // does nothing, returns the name builder and leaves next at 1; call 2 stores the name
          // and returns the row builder; a fourth call stores the column and then throws from the
          // default branch.
          disposePrevious();
          switch(next++) {
            case 0:
              {
                fieldNameConstrOrNull = schema.runtime.accessors.constructors.SimpleConstr.create();
                return fieldNameConstrOrNull;
              }
            case 1:
              {
                rowNumberConstrOrNull = schema.runtime.accessors.constructors.SimpleConstr.create();
                return rowNumberConstrOrNull;
              }
            case 2:
              {
                colNumberConstrOrNull = schema.runtime.accessors.constructors.SimpleConstr.create();
                return colNumberConstrOrNull;
              }
            default: throw schema.runtime.err.SchemaException.err();
          }
        }
        @Override
        public void skipNextOptField() {
          disposePrevious();
          switch(next++) {
            default: throw schema.runtime.err.SchemaException.err();
          }
        }
        @Override
        public void skipNextDefField() {
          throw schema.runtime.err.SchemaException.err();
        }
        // Allowed once, and only after all three fields were handed out; the final disposePrevious
        // stores the column value.
        @Override
        public void done() {
          schema.runtime.err.SchemaException.ensure(!isDone);
          schema.runtime.err.SchemaException.ensure(next == 3);
          disposePrevious();
          isDone = true;
        }
      };
    }

    /**
     * Needs done to have run, and goes through create, so a null name still fails here.
     */
    public FieldFileMapping dispose() {
      schema.runtime.err.SchemaException.ensure(this.isDone);
      return FieldFileMapping.create(this.fieldNameVal, this.rowNumberVal, this.colNumberVal);
    }
  }

  public static final Constr constructor() {
    return new Constr();
  }

}
