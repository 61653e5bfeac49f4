/*
 * Turns one xml-target hint into an XmlHint. The hint's identifier picks the kind, and only
 * conversion, rename and def go on to read an argument from the same TokenScan.
 */
package schema.gen.parser.hints.xml;

import schema.gen.lexer.Token;
import schema.gen.parser.common.TokenScan;
import schema.gen.parser.schemavalue.SchemaValueParser;
import schema.runtime.types.SchemaValue;
import schema.runtime.types.XmlHint;

public class XmlHintParser
{
	public static final XmlHint parseHint(TokenScan ts) 
	{
		// Peeked before scanning so that an unknown-hint error points at the hint name itself.
		Token t = ts.peek();
		String hintName = ts.scanIdentIgnoreKW();
		// Names match ignoring case, so NOINLINE and noinline both give the noInline hint.
		if (hintName.equalsIgnoreCase(XmlHintKeywords.INLINE_HINT))
		{
			return XmlHint.createInline();
		}
		if (hintName.equalsIgnoreCase(XmlHintKeywords.NO_ATTR_HINT))
		{
			return XmlHint.createNoAttr();
		}
		if (hintName.equalsIgnoreCase(XmlHintKeywords.NO_INLINE_HINT))
		{
			return XmlHint.createNoInline();
		}
		if (hintName.equalsIgnoreCase(XmlHintKeywords.CONVERSION_HINT)) 
		{
			return parseConversion(ts);
		}
		if (hintName.equalsIgnoreCase(XmlHintKeywords.RENAME_HINT))
		{
			return parseRename(ts);
		}
		if (hintName.equalsIgnoreCase(XmlHintKeywords.DEFAULT_VALUE_HINT))
		{
			return parseDefVal(ts);
		}
		throw ts.syntax(t, "Unknown hint for target " + 
			XmlHintKeywords.TARGET_NAME + ": " + hintName);
	}
	

	private static XmlHint parseRename(TokenScan ts) 
	{
		String name = ts.scanString();
		return XmlHint.createRename(name);
	}
	

	private static XmlHint parseConversion(TokenScan ts) 
	{
		String name = ts.scanString();
		return XmlHint.createConversion(name);
	}
	

	private static XmlHint parseDefVal(TokenScan ts) 
	{
		// A def with no parseable value after it, where tryParse gives null, becomes a
		// default-type-value hint instead of an error.
		SchemaValue defVal = SchemaValueParser.tryParse(ts);
		if (defVal != null)
			return XmlHint.createDefaultValue(defVal);
		else
			return XmlHint.createDefaultTypeValue();
	}
	
	
}
