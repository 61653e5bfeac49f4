/*
 * Small string and naming helpers for code generation. They build package names from schema refs,
 * Java string literals from text, class descriptors from runtime classes, and names with the first
 * letter's case changed.
 */
package schema.gen.javagen.gener;

import schema.gen.intf.types.JavaClass;
import schema.gen.javagen.helpers.ErrPrettyPrinter;
import schema.runtime.types.SchemaRef;

public class JavaGenUtils {

    /**
     * The schema ref parts joined by dots: a schema in directory a/b has package a.b.
     */
    public static String getPackageName(SchemaRef ref) {
        // The package name is whatever the error pretty-printer produces for the ref, so both
        // outputs change together.
        return ErrPrettyPrinter.print(ref);
    }

    /**
     * The Java string literal of s, e.g. a"b gives "a\"b".
     */
    public static String quote(String s) {
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"': sb.append("\\\""); break;
            case '\\': sb.append("\\\\"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\t': sb.append("\\t"); break;
            case '\b': sb.append("\\b"); break;
            case '\f': sb.append("\\f"); break;
            default:
                if (c < 0x20 || c > 0x7e) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.append('"').toString();
    }

    public static JavaClass toJavaClass(Class cls) {
        return JavaClass.create(cls.getPackage().getName(), cls.getSimpleName());
    }

    public static String firstUp(String s) {
        // Empty input is returned as is, because charAt(0) would throw; e.g. "item" gives "Item".
        return s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public static String firstLow(String s) {
        return s.length() == 0 ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }
}
