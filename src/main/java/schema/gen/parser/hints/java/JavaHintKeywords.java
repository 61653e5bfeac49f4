/*
 * Lists the spellings of the hints accepted for the java target, which JavaHintParser matches
 * case-insensitively. Each box variant selects the same simple type as its plain form but marks it
 * boxed, and dict is followed by a key in brackets.
 */
package schema.gen.parser.hints.java;

public class JavaHintKeywords {

	public static final String TARGET_NAME = "java";	
	
	public static final String INT_HINT = "int";
	public static final String STRING_HINT = "string";
	public static final String LONG_HINT = "long";
	public static final String DOUBLE_HINT = "double";
	public static final String BOOLEAN_HINT = "boolean";	
	public static final String BOXINT_HINT = "boxint";
	public static final String BOXLONG_HINT = "boxlong";
	public static final String BOXDOUBLE_HINT = "boxdouble";
	public static final String BOXBOOLEAN_HINT = "boxboolean";	

	public static final String BINARY_HINT = "binary";
	public static final String IMMREF_HINT = "imm";
	public static final String MM_HINT = "mm";
	public static final String DICT_HINT = "dict";
	public static final String LIST_HINT = "list";
	public static final String GENERATE_META_HINT = "generateMeta";
}
