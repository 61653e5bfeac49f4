/*
 * Models a small, closed set of Java value types as a tagged value: variant 0 is int, 1 long, 2
 * double, 3 boolean and 4 string. The variants without a payload are shared singletons. Boolean
 * carries a BooleanDescr and is built fresh on each createBoolean call, so compare with eq or
 * equals rather than ==. The is- predicates test the tag, asBoolean unwraps the payload, and
 * toString, match and matchUnpack all test the variants in the same order.
 */
package schema.gen.javagen.types;

import ocean.common.Err;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

/**
 * A simple java type (e.g. int, String, ...).
 */
public class JavaSimpleType implements ImmObject
  {
    private static final int TYPE_HASH = -1043751954;
    private int hash = 0;
    /**
     * Singletons for the variants without a payload, built with the one-argument constructor,
     * which leaves value null.
     */
    private static final JavaSimpleType CONST_INT = new JavaSimpleType(0);
    private static final JavaSimpleType CONST_LONG = new JavaSimpleType(1);
    private static final JavaSimpleType CONST_DOUBLE = new JavaSimpleType(2);
    private static final JavaSimpleType CONST_STRING = new JavaSimpleType(4);
    private final int variant;
    private final Object value;
    private JavaSimpleType(int variant)
      {
        this.variant = variant;
        value = null;
      }
    /**
     * Used here only for the boolean variant, and a null payload is rejected.
     */
    private JavaSimpleType(int variant, Object value)
      {
        SchemaException.ensure(value != null);
        this.variant = variant;
        this.value = value;
      }
    public static JavaSimpleType createInt()
      {
        return CONST_INT;
      }
    public static JavaSimpleType createLong()
      {
        return CONST_LONG;
      }
    public static JavaSimpleType createDouble()
      {
        return CONST_DOUBLE;
      }
    public static JavaSimpleType createBoolean(BooleanDescr value)
      {
        return new JavaSimpleType(3, value);
      }
    public static JavaSimpleType createString()
      {
        return CONST_STRING;
      }
    /**
     * Builds the BooleanDescr from the two strings, then wraps it as variant 3.
     */
    public static JavaSimpleType mkBoolean(String trueStr, String falseStr)
      {
        return createBoolean(BooleanDescr.create(trueStr, falseStr));
      }
    public boolean isInt()
      {
        return variant == 0;
      }
    public boolean isLong()
      {
        return variant == 1;
      }
    public boolean isDouble()
      {
        return variant == 2;
      }
    public boolean isBoolean()
      {
        return variant == 3;
      }
    public BooleanDescr asBoolean()
      {
        // Throws a SchemaException for any other variant instead of returning null.
        SchemaException.ensure(isBoolean());
        return (BooleanDescr)value;
      }
    public boolean isString()
      {
        return variant == 4;
      }
    /*
     * Walks through all variants; throws for an unknown one.
     */
    @SuppressWarnings("unused")
    public void match()
      {
        if(isInt()) {}
        else if(isLong()) {}
        else if(isDouble()) {}
        else if(isBoolean()) {}
        else if(isString()) {}
        else throw Err.errM(this);
      }
    @SuppressWarnings("unused")
    public void matchUnpack()
      {
        // Follows the same order as match, but the boolean branch also pulls out its BooleanDescr,
        // showing where payload access goes.
        if(isInt()) {}
        else if(isLong()) {}
        else if(isDouble()) {}
        else if(isBoolean())
          {
            BooleanDescr descr = asBoolean();
          }
        else if(isString()) {}
        else throw Err.errM(this);
      }
    public String toString()
      {
        if(isInt())
          {
            return "int";
          }
        else if(isLong())
          {
            return "long";
          }
        else if(isDouble())
          {
            return "double";
          }
        else if(isBoolean())
          {
            // Only the boolean variant prints a payload, using the BooleanDescr's own toString
            // inside the parentheses.
            return "boolean(" + asBoolean() + ")";
          }
        else if(isString())
          {
            return "string";
          }
        else
          {
            throw SchemaException.err();
          }
      }
    public boolean eq(JavaSimpleType obj)
      {
        if(obj == null)
          return false;
        else if(this == obj)
          return true;
        else
          {
            // The tags must match first. Then the payloads must match: null on both sides for int,
            // long, double and string, or equal BooleanDescr values for boolean.
            return variant == obj.variant && (value == null ? obj.value == null : obj.value != null && value.equals(obj.value));
          }
      }
    public boolean equals(Object obj)
      {
        return (obj instanceof JavaSimpleType && eq((JavaSimpleType)obj));
      }
    public int hashCode()
      {
        if(hash == 0)
          {
            // The seed comes from the tag. Variant 0 gives 0*(0-79)+1601 = 1601, and variant 4
            // gives 4*(4-79)+1601 = -300+1601 = 1301. It is then XORed with the payload's hash, or
            // with a fixed constant when there is no payload.
            int h = variant * (variant - 79) + 1601;
            if(value != null)
              {
                h ^= value.hashCode();
              }
            else
              {
                h ^= 0xc1c99bee;
              }
            // A zero result is swapped for the type constant, because 0 marks the cache as empty.
            hash = h == 0 ? -1043751954 : h;
          }
        return hash;
      }
  }
