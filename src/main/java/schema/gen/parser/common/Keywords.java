/*
 * Holds the numeric codes of the schema language keywords and the KeywordMap that the lexer uses
 * to turn those spellings into keyword tokens. TokenScan.scanKW maps a code back to its spelling
 * for error messages.
 */
package schema.gen.parser.common;

import schema.gen.lexer.KeywordMap;

public class Keywords {

	public static final int KW_PRIMITIVE = 1;
	public static final int KW_IMMSCHEMA = 2;
	public static final int KW_OF = 3;
		
	public static final int KW_CONST = 10;
	public static final int KW_ARRAY = 12;
	public static final int KW_RECORD = 13;
	
	public static final int KW_OPTIONAL = 15;
	
	public static final int KW_TYPE = 17;
	public static final int KW_VARIANT = 18;
	
	public static final int KW_USING = 20;
	
	public static final int KW_AS = 21;
	public static final int KW_DICT = 22;
	
	/**
	 * Each entry pairs a source spelling with its code. The codes have gaps (3 is followed by 10,
	 * 13 by 15), so code should compare them against these constants rather than treat them as a
	 * dense range or array index.
	 */
	public static final KeywordMap KEYWORDS = new KeywordMap(
			new KeywordMap.Entry[] {
                    keyword("primitive", KW_PRIMITIVE),
                    keyword("immschema", KW_IMMSCHEMA),
                    keyword("of", KW_OF),
					
					keyword("const", KW_CONST),
					keyword("array", KW_ARRAY),
					keyword("record", KW_RECORD),
					
					keyword("optional", KW_OPTIONAL),
					
					keyword("type", KW_TYPE),
					keyword("variant", KW_VARIANT),
					
					keyword("using", KW_USING),
					
					keyword("as", KW_AS),
					keyword("dict", KW_DICT),
			}		
	);
	
	private static KeywordMap.Entry keyword(String ident, int code) {
		return new KeywordMap.Entry(ident, code);
	}
	
}
