/*
 * Names the xml hint target and the hint keywords that XmlHintParser compares, ignoring case,
 * against the identifier after a hint.
 */
package schema.gen.parser.hints.xml;

public class XmlHintKeywords
{
	public static final String TARGET_NAME = "xml";
	public static final String CONVERSION_HINT = "conversion";
	public static final String RENAME_HINT = "rename";
	public static final String NO_INLINE_HINT = "noInline";
	public static final String NO_ATTR_HINT = "noAttr";
	public static final String INLINE_HINT = "inline";
	public static final String DEFAULT_VALUE_HINT = "def";
}
