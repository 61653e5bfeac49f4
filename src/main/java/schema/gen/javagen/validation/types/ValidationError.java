/*
 * Immutable pair of the value that failed validation and the type it was expected to match. create
 * and both setters reject nulls. The setters return new instances and leave the receiver
 * unchanged. Equality delegates to each field's own eq method, and the hash is cached after the
 * first call.
 */
package schema.gen.javagen.validation.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.FullType;
import schema.runtime.types.SchemaValue;

public class ValidationError implements ImmObject {

	public static ValidationError create(SchemaValue value,FullType expectedType) {
		SchemaException.ensure(value != null);
		SchemaException.ensure(expectedType != null);
		return new ValidationError(value, expectedType);
	}
	/**
	 * Performs no null checks itself; every caller in this class checks its arguments first.
	 */
	private ValidationError(SchemaValue value, FullType expectedType) {
		this.value = value;this.expectedType = expectedType;
	}
	private final SchemaValue value;
	private final FullType expectedType;

	public SchemaValue getValue() {
		return value;
	}
	public FullType getExpectedType() {
		return expectedType;
	}

	/**
	 * Returns a copy that shares expectedType, so the receiver stays unchanged.
	 */
	public ValidationError setValue(SchemaValue value) {
		SchemaException.ensure(value != null);
		return new ValidationError(value,expectedType);
	}
	public ValidationError setExpectedType(FullType expectedType) {
		SchemaException.ensure(expectedType != null);
		return new ValidationError(value,expectedType);
	}

	public boolean equals(Object obj) {
		return obj instanceof ValidationError && eq((ValidationError) obj);
	}

	public boolean eq(ValidationError obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		// Two errors are equal when both the value and the expected type match through their eq
		// methods.
		return eqValue(this, obj) && eqExpectedType(this, obj);
	}

	private static boolean eqValue(ValidationError o1, ValidationError o2) {
		final SchemaValue f1 = o1.getValue(); final SchemaValue f2 = o2.getValue(); return (f1 == null ? f2 == null : (f2 == null ? false : f1.eq(f2)));
	}
	private static boolean eqExpectedType(ValidationError o1, ValidationError o2) {
		final FullType f1 = o1.getExpectedType(); final FullType f2 = o2.getExpectedType(); return (f1 == null ? f2 == null : (f2 == null ? false : f1.eq(f2)));
	}

	/**
	 * Produces {value=<value>, expectedType=<type>}, using each field's toString.
	 */
	public String toString() {
		final ValidationError val = this;
		final StringBuffer out = new StringBuffer();
		out.append("{");
		out.append("value");
		out.append("=");
		out.append(val.getValue());
		out.append(", ");
		out.append("expectedType");
		out.append("=");
		out.append(val.getExpectedType());
		out.append("}");
		return out.toString();
	}

	/**
	 * A zero here means the hash has not been computed yet; a computed zero is stored as TYPE_HASH
	 * instead.
	 */
	private int hash = 0;
	private static final int TYPE_HASH = -1091259153;

	public int hashCode() {
		if (hash != 0) return hash;
		
		// Calls hashCode on both fields without checks, which relies on create and the setters
		// having rejected nulls.
		int h = TYPE_HASH;
		h ^= value.hashCode() - 1593319903;
		h ^= expectedType.hashCode() + 1731935074;
		hash = (h != 0 ? h : TYPE_HASH);
		return hash;
	}
}
