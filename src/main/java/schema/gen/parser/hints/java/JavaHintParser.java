/*
 * Parses one java hint name from a TokenScan into a JavaHint. Type hints are built in layers
 * through the wrap overloads: a JavaSimpleTypeHint with a boxed flag becomes a JavaTypeHint, then
 * a PrimitiveTypeHint, then a type JavaHint. binary and imm enter directly at the
 * PrimitiveTypeHint layer. mm, generateMeta and list take no arguments, and dict goes on to read a
 * bracketed key.
 */
package schema.gen.parser.hints.java;

import schema.gen.lexer.Token;
import schema.gen.parser.common.TokenScan;
import schema.runtime.types.DictKey;
import schema.runtime.types.JavaHint;
import schema.runtime.types.JavaSimpleTypeHint;
import schema.runtime.types.JavaTypeHint;
import schema.runtime.types.PrimitiveTypeHint;

public class JavaHintParser {

	/**
	 * Private because the class only offers static methods.
	 */
	private JavaHintParser() {		
	}

	public static final JavaHint parseHint(TokenScan ts) {
		// The name token is kept before scanning so that the unknown-hint error shows its text.
		// Its line and column are those of the token after the name, because createTokenInfo reads
		// the position from the current token.
		Token t = ts.peek();  		
		String hintName = ts.scanIdentIgnoreKW();
		// Names are compared case-insensitively and in this order, so INT, Int and int all give
		// the unboxed int hint.
		if(hintName.equalsIgnoreCase(JavaHintKeywords.INT_HINT)) {
			return wrap(JavaSimpleTypeHint.createInt(), false);
		} else if(hintName.equalsIgnoreCase(JavaHintKeywords.LONG_HINT)) { 
			return wrap(JavaSimpleTypeHint.createLong(), false);			
		} else if(hintName.equalsIgnoreCase(JavaHintKeywords.DOUBLE_HINT)) { 
			return wrap(JavaSimpleTypeHint.createDouble(), false);			
		} else if(hintName.equalsIgnoreCase(JavaHintKeywords.BOOLEAN_HINT)) { 
			return wrap(JavaSimpleTypeHint.createBoolean(), false);			
		} else if(hintName.equalsIgnoreCase(JavaHintKeywords.STRING_HINT)) { 
			return wrap(JavaSimpleTypeHint.createString(), false);
			
		} else if(hintName.equalsIgnoreCase(JavaHintKeywords.BOXINT_HINT)) { 
			// boxint builds the same simple int type as int, differing only in boxed set to true.
			return wrap(JavaSimpleTypeHint.createInt(), true);			
		} else if(hintName.equalsIgnoreCase(JavaHintKeywords.BOXLONG_HINT)) { 
			return wrap(JavaSimpleTypeHint.createLong(), true);			
		} else if(hintName.equalsIgnoreCase(JavaHintKeywords.BOXDOUBLE_HINT)) { 
			return wrap(JavaSimpleTypeHint.createDouble(), true);			
		} else if(hintName.equalsIgnoreCase(JavaHintKeywords.BOXBOOLEAN_HINT)) { 
			return wrap(JavaSimpleTypeHint.createBoolean(), true);			

		} else if(hintName.equalsIgnoreCase(JavaHintKeywords.BINARY_HINT)) { 
			return wrap(PrimitiveTypeHint.createBinary());			
		} else if(hintName.equalsIgnoreCase(JavaHintKeywords.IMMREF_HINT)) { 
			return wrap(PrimitiveTypeHint.createImmRef());
		} else if(hintName.equalsIgnoreCase(JavaHintKeywords.MM_HINT)) { 
			return JavaHint.createModelManipulator();
		} else if(hintName.equalsIgnoreCase(JavaHintKeywords.GENERATE_META_HINT)) { 
			return JavaHint.createGenerateMeta();
		} else if(hintName.equalsIgnoreCase(JavaHintKeywords.DICT_HINT)) { 
			return parseDictHint(ts);
		} else if(hintName.equalsIgnoreCase(JavaHintKeywords.LIST_HINT)) { 
			return JavaHint.createList();
		}
		
		// Reached only when no spelling matched; the name has already been consumed when this
		// throws.
		throw ts.syntax(t, "Unknown hint for target java: "+hintName);	
	}
	
	private static JavaHint wrap(JavaSimpleTypeHint hint, boolean boxed) {
		return wrap(JavaTypeHint.create(hint, boxed));
	}
	
	private static JavaHint wrap(JavaTypeHint hint) {
		return wrap(PrimitiveTypeHint.createJava(hint));
	}
		
	private static JavaHint wrap(PrimitiveTypeHint hint) {
		return JavaHint.createType(hint);
	}
	
	/**
	 * Expects a key in brackets: for dict[id] it reads "[", then the key id, then "]", and returns
	 * a dictionary hint with DictKey "id". A missing bracket raises a syntax error through scanOp.
	 */
	private static JavaHint parseDictHint(final TokenScan ts) {
		ts.scanOp("[");
		String key = ts.scanIdentIgnoreKW();
		ts.scanOp("]");		
		return JavaHint.createDictionary(DictKey.create(key));		
	}
	
	/**
	 * Returns "java", the same string HintParser compares the target against.
	 */
	public static final String getTargetName() {
		return JavaHintKeywords.TARGET_NAME;
	}
}
