/*
 * Wraps exactly one of four kinds of generated-code type (primitive, Java, external class or
 * templated) as an immutable tagged value. A static factory fixes an integer variant tag from 0 to
 * 3 and stores the payload as a plain Object. Each isX test reads the tag, and each asX accessor
 * checks the tag through SchemaException.ensure before casting the payload. Equality and the
 * cached hash both combine the tag with the payload.
 */
package schema.gen.javagen.types;

import ocean.common.Err;

import schema.gen.intf.types.JavaClass;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.SchemaRef;

public class JgType implements ImmObject {
    private static final int TYPE_HASH = -2078665161;
    /**
     * Lazily computed hash; 0 means not yet computed, which is why hashCode never stores 0.
     */
    private int hash = 0;
    /**
     * Tag chosen by the factory: 0 primitive, 1 Java, 2 external, 3 templated; the isX tests
     * compare against these same numbers.
     */
    private final int variant;
    private final Object value;

    private
    JgType(int variant, Object value){
        // Every instance carries a payload, so the accessors and hashCode can rely on value being
        // set.
        SchemaException.ensure(value != null);
        this.variant = variant;
        this.value = value;
    }

    public static JgType
    createPrimitive(PrimitiveType value) {return new JgType(0, value);}

    public static JgType
    createJava(JavaType value) {return new JgType(1, value);}

    public static JgType
    createExternal(ExternalClassType value) {return new JgType(2, value);}

    public static JgType
    createTemplated(TemplatedType value) {return new JgType(3, value);}

    /**
     * Builds the JavaType from a simple type and a boxing flag, then tags it as variant 1.
     */
    public static JgType
    mkJava(JavaSimpleType type, boolean isBoxed) {
      return JgType.createJava(JavaType.create(type, isBoxed));
    }

    /**
     * Builds the ExternalClassType from its four parts and tags it as variant 2.
     */
    public static JgType
    mkExternal(JavaClass extClass, String type, SchemaRef schemaRef, JgSchema jgSchema) {
      return JgType.createExternal(ExternalClassType.create(extClass, type, schemaRef, jgSchema));
    }

    public boolean isPrimitive() {return variant == 0;}
    public PrimitiveType
    asPrimitive() {
        SchemaException.ensure(isPrimitive());
        return (PrimitiveType) value;
    }

    public boolean isJava() {return variant == 1;}
    public JavaType
    asJava() {
        SchemaException.ensure(isJava());
        return (JavaType) value;
    }

    public boolean isExternal() {return variant == 2;}
    public ExternalClassType
    asExternal() {
        SchemaException.ensure(isExternal());
        return (ExternalClassType) value;
    }

    public boolean isTemplated() {return variant == 3;}
    public TemplatedType
    asTemplated() {
        SchemaException.ensure(isTemplated());
        return (TemplatedType) value;
    }

    /**
     * Runs the variant tests in the same order as toString; the branches do nothing, and a tag
     * outside 0 to 3 reaches the Err.errM throw.
     */
    public void
    match() {
        if(isPrimitive()) {}
        else if(isJava()) {}
        else if(isExternal()) {}
        else if(isTemplated()) {}
        else throw Err.errM(this);
    }

    /**
     * Same dispatch as match, but each branch also pulls the payload out through its checked
     * accessor.
     */
    public void
    matchUnpack() {
        if(isPrimitive()) {PrimitiveType x = asPrimitive();}
        else if(isJava()) {JavaType x = asJava();}
        else if(isExternal()) {ExternalClassType x = asExternal();}
        else if(isTemplated()) {TemplatedType x = asTemplated();}
        else throw Err.errM(this);
    }

    /**
     * Renders as kind(payload), e.g. a Java type prints as java(...) using the payload's own
     * toString.
     */
    public String
    toString() {
        if(isPrimitive()) return "primitive(" + this.asPrimitive() + ")";
        if(isJava()) return "java(" + this.asJava() + ")";
        if(isExternal()) return "external(" + this.asExternal() + ")";
        if(isTemplated()) return "templated(" + this.asTemplated() + ")";
        throw SchemaException.err();
    }

    /**
     * Two values are equal only when both the tag and the payload match, with payloads compared
     * through equals.
     */
    public boolean
    eq(JgType obj) {
       if (obj == null) return false;
       if (this == obj) return true;
       return this.variant == obj.variant &&
              (this.value == null ? obj.value == null :
                 (obj.value != null && this.value.equals(obj.value)));
    }

    public boolean
    equals(Object obj) {
       return (obj instanceof JgType) && eq((JgType) obj);
    }

    public int
    hashCode() {
        if (hash == 0) {
            // Tag-derived seed: variant 0 gives 1601 and variant 1 gives 1*(1-79)+1601 = 1523, so
            // the tag shifts the hash before the payload is XORed in.
            int h = this.variant*(this.variant-79)+1601;
            if(this.value != null) h ^= value.hashCode();
            else h ^= 0x841a1637;
            // A computed 0 is replaced by TYPE_HASH so the cache sentinel stays unambiguous.
            this.hash = h == 0 ? TYPE_HASH : h;
        }
        return this.hash;
    }
}
