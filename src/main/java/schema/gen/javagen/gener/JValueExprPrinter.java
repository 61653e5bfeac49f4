/*
 * Turns a resolved JValue tree into the text of a Java expression that rebuilds it. Simple values
 * are printed as literals, structs as Cls.create(...), variants as Cls.createLabel(...), and
 * arrays as Cls.EMPTY followed by chained add or put calls. Each node is printed recursively one
 * indent level deeper than its parent. Class names come from the shared JavaImports, so classes
 * should be registered there before printing.
 */
package schema.gen.javagen.gener;

import ocean.common.Err;

import schema.gen.intf.types.JavaClass;
import schema.gen.javagen.types.JValue;
import schema.gen.javagen.types.JValueArray;
import schema.gen.javagen.types.JValueSimple;
import schema.gen.javagen.types.JValueStruct;
import schema.gen.javagen.types.JValueVariant;
import schema.gen.javagen.types.JValues;

public class JValueExprPrinter {

    /**
     * Supplies how each class is written, either the simple name or the package-qualified name,
     * depending on what was registered in it.
     */
    private final JavaImports imports;

    /**
     * Convenience entry point for printing at indent level 0.
     */
    public final static String print(JValue value, JavaImports imports) {
        return print(value, imports, 0);
    }

    /**
     * Builds a fresh printer around imports for each call and flattens the result to a String.
     */
    public final static String print(JValue value, JavaImports imports, int indent) {
        return new JValueExprPrinter(imports).print(value, indent).toString();
    }

    private JValueExprPrinter(JavaImports imports) {
        this.imports = imports;
    }

    /**
     * Dispatches on the value's kind. A value that is none of the four known kinds is rejected
     * through Err.errM.
     */
    private final StringBuffer print(JValue value, int indent) {
        if (value.isSimple()) {
            return print(value.asSimple(), indent);
        }
        if (value.isArray()) {
            return print(value.asArray(), indent);
        }
        if (value.isStruct()) {
            return print(value.asStruct(), indent);
        }
        if (value.isVariant()) {
            return print(value.asVariant(), indent);
        }
        throw Err.errM(value);
    }

    /**
     * A variant becomes Cls.createLabel(), with the label's first letter raised by firstUp. When
     * the label carries a payload, the payload goes on its own line, one level deeper than indent.
     */
    private StringBuffer print(JValueVariant value, int indent) {
        StringBuffer sb = new StringBuffer();
        String variantName = value.getName();
        JValue valueOrNull = value.tryGetValue();
        sb.append(cls(value.getJClass()) + ".create" + JavaGenUtils.firstUp(variantName) + "(");
        if (valueOrNull != null) {
            sb.append("\n");
            indent(sb, indent + 1);
            sb.append(print(valueOrNull, indent + 1));
        }
        sb.append(")");
        return sb;
    }
    /**
     * A struct becomes Cls.create( with each field on its own line, fields separated by commas.
     * The closing parenthesis follows the last field directly.
     */
    private StringBuffer print(JValueStruct value, int indent) {
        StringBuffer sb = new StringBuffer();
        sb.append(cls(value.getJClass()) + ".create(\n");
        JValues fields = value.getFields();
        for (int i = 0; i < fields.size(); i++) {
            // Field lines are indented at the caller's level, while nested content is printed one
            // level deeper. For example, at indent 1, each field line starts with one tab.
            indent(sb, indent);
            sb.append(print(fields.get(i), indent + 1));
            if (i != fields.size() - 1) {
                sb.append(",\n");
            }
        }
        sb.append(")");
        return sb;
    }
    /**
     * An array starts from Cls.EMPTY and chains one call per element, e.g.
     * "X.EMPTY\n\t.add(a)\n\t.add(b)" at indent 1. Dicts use put instead of add, and an empty array
     * is just Cls.EMPTY.
     */
    private StringBuffer print(JValueArray value, int indent) {
        StringBuffer sb = new StringBuffer();
        sb.append(cls(value.getJClass()) + ".EMPTY");
        JValues elems = value.getElems();
        if (elems.size() > 0) {
            sb.append("\n");
        }
        for (int i = 0; i < elems.size(); i++) {
            indent(sb, indent);
            String addOp = value.getIsDict() ? "put" : "add";
            StringBuffer elem = print(elems.get(i), indent + 1);
            sb.append("." + addOp + "(" + elem + ")");
            if (i != elems.size() - 1) {
                sb.append("\n");
            }
        }
        return sb;
    }

    /**
     * Quoted data is wrapped by JavaGenUtils.quote. Other data, such as numbers or prebuilt
     * expressions like new Integer(5), is copied as is. The indent is not used.
     */
    private static StringBuffer print(JValueSimple value, int indent) {
        if (value.getIsQuoted()) {
            return new StringBuffer(JavaGenUtils.quote(value.getData()));
        }
        return new StringBuffer(value.getData());
    }

    /**
     * Appends one tab per level. Zero or negative levels add nothing.
     */
    private static void indent(StringBuffer sb, int indent) {
        for (int i  = 0; i < indent; i++) {
            sb.append("\t");
        }
    }

    /**
     * Delegates to imports, which warns on stderr for a class that was never registered.
     */
    private String cls(JavaClass jclass) {
        return imports.getClassName(jclass);
    }
}
