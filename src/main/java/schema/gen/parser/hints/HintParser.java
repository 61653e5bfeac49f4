/*
 * Dispatches a hint by target name, compared case-insensitively, to the Java or XML hint parser
 * and wraps the result in a Hint. Any other target returns null without consuming tokens.
 */
package schema.gen.parser.hints;

import schema.gen.parser.common.TokenScan;
import schema.gen.parser.hints.java.JavaHintKeywords;
import schema.gen.parser.hints.java.JavaHintParser;
import schema.gen.parser.hints.xml.XmlHintKeywords;
import schema.gen.parser.hints.xml.XmlHintParser;
import schema.runtime.types.Hint;

public class HintParser {

	public static final Hint tryParseHint(String target, TokenScan ts) {
		if (target.equalsIgnoreCase(JavaHintKeywords.TARGET_NAME)) {
			return Hint.createJava(JavaHintParser.parseHint(ts));
		} else if (target.equalsIgnoreCase(XmlHintKeywords.TARGET_NAME)) {
			return Hint.createXml(XmlHintParser.parseHint(ts));
		} else return null;
	}	
		
}
