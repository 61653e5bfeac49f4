/*
 * Immutable outcome of a validation: ok (tag 0), which has no payload, or error (tag 1), which
 * holds a non-null ValidationError. createOk always hands out one shared instance, and createError
 * or mkError build a new error each time. asError throws when the result is ok. toString, eq and
 * hashCode each branch on the tag.
 */
package schema.gen.javagen.validation.types;

import ocean.common.Err;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.FullType;
import schema.runtime.types.SchemaValue;

public class ValidationResult implements ImmObject {

	/**
	 * Every ok result is the same shared instance, but eq compares tags and payloads, so equality
	 * does not depend on identity.
	 */
	public static ValidationResult createOk() {
		return CONST_OK;
	}
	private static final ValidationResult CONST_OK = new ValidationResult(0);
	public static ValidationResult createError(ValidationError value) {
			return new ValidationResult(1,value);
	}
	/**
	 * Only used for the ok case, which holds no payload.
	 */
	private ValidationResult(int var) {
		this.variant = var;
		this.value = null;
	}
	private ValidationResult(int var,Object value) {
		SchemaException.ensure(value != null);
		this.variant = var;
		this.value = value;
	}
	private final int variant;
	private final Object value;

	public boolean isOk() {
		return variant == 0;
	}
	public boolean isError() {
		return variant == 1;
	}
	public ValidationError asError() {
		SchemaException.ensure(isError());
		return (ValidationError) value;
	}

	/**
	 * Shorthand for wrapping a new ValidationError; a null value or type is rejected inside
	 * ValidationError.create.
	 */
	public static ValidationResult mkError(SchemaValue value, FullType expectedType) {
		return createError(ValidationError.create(value,expectedType));
	}

	public void match() {
		if (isOk()) {
			//ok
		} else if (isError()) {
			//ok
		} else {
			throw Err.errM(this);
		}
	}
	public void matchUnpack() {
		if (isOk()) {
			
		} else if (isError()) {
			final ValidationError caseval = asError();
		} else {
			throw Err.errM(this);
		}
	}

	/**
	 * Produces "ok", or error(...) wrapping the ValidationError text, for example
	 * error({value=..., expectedType=...}).
	 */
	public String toString() {
		if (isOk()) {
			return "ok";
		} else if (isError()) {
			final ValidationError val = this.asError();
			final StringBuffer out = new StringBuffer();
			out.append("error");
			out.append("(").append(val).append(")");
			return out.toString();
		} else {
			throw SchemaException.err();
		}
	}

	public boolean eq(ValidationResult obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		// Two ok results compare equal because both payloads are null. Error results compare their
		// ValidationErrors with equals.
		return (variant == obj.variant && (value == null ? obj.value == null : (obj.value == null ? false : value.equals(obj.value))));
	}

	public boolean equals(Object obj) {
		return (obj instanceof ValidationResult && eq((ValidationResult) obj));
	}

	private int hash = 0;
	private static final int TYPE_HASH = 890913302;

	public int hashCode() {
		if (hash != 0) return hash;
		
		// The tag seed is 1601 for ok, which is then XORed with TYPE_HASH because there is no
		// payload. For error the seed is 1523, which is then XORed with the error's hash.
		int h = variant * (variant - 79) + 1601;
		if (value != null) {
			h ^= value.hashCode();
		} else {
			h ^= TYPE_HASH;
		}
		hash = (h != 0 ? h : TYPE_HASH);
		return hash;
	}
}
