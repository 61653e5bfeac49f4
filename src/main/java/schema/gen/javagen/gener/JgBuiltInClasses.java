/*
 * Maps built-in type descriptions to JavaClass values. Schema primitive types map to the Binary
 * and ImmObj classes from Classes. Java simple types map to java.lang classes, using the wrapper
 * class when boxed and the primitive name when not. String is the same in both cases.
 */
package schema.gen.javagen.gener;

import ocean.common.Err;

import schema.gen.intf.types.JavaClass;
import schema.gen.javagen.types.JavaSimpleType;
import schema.gen.javagen.types.JavaType;
import schema.gen.javagen.types.PrimitiveType;

public class JgBuiltInClasses {

    public final static JavaClass getJavaClass(PrimitiveType type) {
        if (type.isBinary()) {
            return JavaGenUtils.toJavaClass(Classes.BINARY);
        }
        if (type.isImmRef()) {
            return JavaGenUtils.toJavaClass(Classes.IMMOBJ);
        }
        throw Err.err();
    }

    /**
     * The boxed flag decides between wrapper classes, such as Integer, and primitive names, such
     * as int.
     */
    public static JavaClass getJavaClass(JavaType jt) {
        if (jt.getIsBoxed()) {
            return getJavaClassBox(jt.getType());
        }
        return getJavaClass(jt.getType());
    }

    private static JavaClass getJavaClassBox(JavaSimpleType type) {
        if (type.isDouble()) {
            return mk("java.lang.Double");
        }
        if (type.isInt()) {
            return mk("java.lang.Integer");
        }
        if (type.isLong()) {
            return mk("java.lang.Long");
        }
        if (type.isBoolean()) {
            return mk("java.lang.Boolean");
        }
        if (type.isString()) {
            return mk("java.lang.String");
        }
        throw Err.err();
    }

    /**
     * Primitives are given the package java.lang, so JavaImports writes no import line for them.
     */
    private static JavaClass getJavaClass(JavaSimpleType type) {
        if (type.isDouble()) {
            return mk("java.lang.double");
        }
        if (type.isInt()) {
            return mk("java.lang.int");
        }
        if (type.isLong()) {
            return mk("java.lang.long");
        }
        if (type.isBoolean()) {
            return mk("java.lang.boolean");
        }
        if (type.isString()) {
            return mk("java.lang.String");
        }
        throw Err.err();
    }

    /**
     * Splits at the last dot. For example, "java.lang.Double" becomes package "java.lang" and
     * class "Double". A name with no dot is rejected.
     */
    private static JavaClass mk(String fullClassName) {
        int dot = fullClassName.lastIndexOf(".");
        if (dot == -1) {
            throw Err.err("fully qualified java classname expected: " + fullClassName);
        }
        return JavaClass.create(
            fullClassName.substring(0, dot),
            fullClassName.substring(dot + 1)
        );
    }

}
