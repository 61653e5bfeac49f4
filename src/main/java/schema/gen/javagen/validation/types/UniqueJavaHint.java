/*
 * Immutable two-case tagged value holding a non-null JavaHint, tagged either unique (0) or
 * unexpected (1). The factories pick the tag. Each isX/asX pair tests the tag, and asX fails
 * through SchemaException.ensure when the tag does not match. Equality compares the tag and then
 * the hint, and the hash code is computed lazily and cached.
 */
package schema.gen.javagen.validation.types;

import ocean.common.Err;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.JavaHint;

public class UniqueJavaHint implements ImmObject {

	public static UniqueJavaHint createUnique(JavaHint value) {
			return new UniqueJavaHint(0,value);
	}
	public static UniqueJavaHint createUnexpected(JavaHint value) {
			return new UniqueJavaHint(1,value);
	}
	/**
	 * Rejects a null hint, so every instance holds a non-null value.
	 */
	private UniqueJavaHint(int var,Object value) {
		SchemaException.ensure(value != null);
		this.variant = var;
		this.value = value;
	}
	private final int variant;
	private final Object value;

	public boolean isUnique() {
		return variant == 0;
	}
	public JavaHint asUnique() {
		SchemaException.ensure(isUnique());
		return (JavaHint) value;
	}

	public boolean isUnexpected() {
		return variant == 1;
	}
	public JavaHint asUnexpected() {
		SchemaException.ensure(isUnexpected());
		return (JavaHint) value;
	}

	/**
	 * Only confirms that the tag is one of the two known cases and throws otherwise.
	 */
	public void match() {
		if (isUnique()) {
			//ok
		} else if (isUnexpected()) {
			//ok
		} else {
			throw Err.errM(this);
		}
	}
	public void matchUnpack() {
		if (isUnique()) {
			final JavaHint caseval = asUnique();
		} else if (isUnexpected()) {
			final JavaHint caseval = asUnexpected();
		} else {
			throw Err.errM(this);
		}
	}

	/**
	 * Renders the tag name followed by the hint in parentheses, for example unique(<hint>).
	 */
	public String toString() {
		if (isUnique()) {
			final JavaHint val = this.asUnique();
			final StringBuffer out = new StringBuffer();
			out.append("unique");
			out.append("(").append(val).append(")");
			return out.toString();
		} else if (isUnexpected()) {
			final JavaHint val = this.asUnexpected();
			final StringBuffer out = new StringBuffer();
			out.append("unexpected");
			out.append("(").append(val).append(")");
			return out.toString();
		} else {
			throw SchemaException.err();
		}
	}

	public boolean eq(UniqueJavaHint obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		// Two instances are equal only when they have the same tag and hints that are equal by
		// equals.
		return (variant == obj.variant && (value == null ? obj.value == null : (obj.value == null ? false : value.equals(obj.value))));
	}

	public boolean equals(Object obj) {
		return (obj instanceof UniqueJavaHint && eq((UniqueJavaHint) obj));
	}

	/**
	 * A zero here means the hash has not been computed yet.
	 */
	private int hash = 0;
	private static final int TYPE_HASH = 1635350234;

	public int hashCode() {
		if (hash != 0) return hash;
		
		// The tag seed is 1601 for unique and 1*(1-79)+1601 = 1523 for unexpected. It is then
		// XORed with the hint's hash.
		int h = variant * (variant - 79) + 1601;
		if (value != null) {
			h ^= value.hashCode();
		} else {
			h ^= TYPE_HASH;
		}
		// A computed zero is replaced by TYPE_HASH so that the cache check above keeps working.
		hash = (h != 0 ? h : TYPE_HASH);
		return hash;
	}
}
