/*
 * Tracks which classes a generated file imports and decides how each class name is written.
 * Classes are keyed by their simple name, and the first class registered under a name keeps it.
 * getClassName returns the short name only for that exact class and the fully qualified name
 * otherwise. getImportLines then emits import statements for the registered classes.
 */
package schema.gen.javagen.gener;

import java.util.HashMap;
import java.util.Map;

import schema.gen.intf.types.JavaClass;

public class JavaImports {

    private final String packageName;

    /**
     * Keyed by simple class name, so two classes with the same name from different packages cannot
     * both be imported.
     */
    private final Map<String, JavaClass> map = new HashMap<String, JavaClass>();

    public JavaImports(String packageName) {
        this.packageName = packageName;
    }

    /**
     * A later class with a name that is already taken is not stored. References to it are then
     * written fully qualified.
     */
    public void doImport(JavaClass jc) {
        if (!map.containsKey(jc.getClassName())) {
            map.put(jc.getClassName(), jc);
        }
    }

    /**
     * For example, with a.X imported, a.X gives "X" while b.X gives "b.X". A class that was never
     * imported is written qualified, after a warning on stderr.
     */
    public String getClassName(JavaClass jc) {
        JavaClass imported = map.get(jc.getClassName());
        if (imported == null) {
            System.err.println("JavaImports: warning: class not imported jc=" + jc);
        }
        if (imported != null && equals(jc, imported)) {
            return jc.getClassName();
        }
        return jc.getPackageName() + "." + jc.getClassName();
    }

    private boolean equals(JavaClass jc1, JavaClass jc2) {
        return jc1.getClassName().equals(jc2.getClassName()) && jc1.getPackageName().equals(jc2.getPackageName());
    }

    /**
     * Classes from the file's own package and from java.lang need no import line. Lines come out
     * in HashMap order, which is unspecified.
     */
    public String getImportLines() {
        StringBuffer sb = new StringBuffer();
        for (JavaClass jc : map.values()) {
            if (!jc.getPackageName().equals(packageName) && !jc.getPackageName().equals("java.lang")) {
                sb.append("import " + jc.getPackageName() + "." + jc.getClassName() + ";\n");
            }
        }
        return sb.toString();
    }
}
