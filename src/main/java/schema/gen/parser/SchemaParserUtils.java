/*
 * Lexes schema text from a string or a file with the keyword table in Keywords and hands the token
 * stream to SchemaParser. It returns either a plain SchemaResult or, through the observing
 * variants, a ParsedSchemaResult. The file variants open a reader, lex and parse, then close the
 * reader in a finally block, so the reader is released whether parsing returns or throws.
 */
package schema.gen.parser;

import java.io.File;
import java.io.InputStreamReader;

import schema.gen.lexer.ReaderChars;
import schema.gen.lexer.TokenStream;
import schema.gen.lexer.TokenizerUtils;
import schema.gen.parser.common.Keywords;
import schema.gen.parser.schema.SchemaParser;
import schema.gen.parser.types.ParsedSchemaResult;
import schema.gen.parser.types.SchemaResult;

public class SchemaParserUtils {

	public static SchemaResult parseString(String data) {
		return parse(getStream(data));
	}
	
	public static ParsedSchemaResult parseStringObserving(String data) {
		return parseObserving(getStream(data));
	}
	
	public static SchemaResult parseFile(File file) {
		InputStreamReader fileReader = TokenizerUtils.openFile(file);
		// The try wraps both building the stream and parsing, so a SchemaParserException raised by
		// either still reaches closeFile.
		try {
			return parse(getStream(fileReader));
		} finally {
			TokenizerUtils.closeFile(fileReader);
		}
	}
	
	public static ParsedSchemaResult parseFileObserving(File file) {
		InputStreamReader fileReader = TokenizerUtils.openFile(file);
		try {
			return parseObserving(getStream(fileReader));
		} finally {
			TokenizerUtils.closeFile(fileReader);
		}
	}
	
	private static SchemaResult parse(final TokenStream ts) {
		return SchemaParser.parseSchema(ts);
	}
	
	private static ParsedSchemaResult parseObserving(final TokenStream ts) {
		return SchemaParser.parseSchemaObserving(ts);
	}
		
	/**
	 * Both getStream overloads use the same Keywords.KEYWORDS table, so string and file input
	 * tokenize keywords identically.
	 */
	private static TokenStream getStream(String data) {
		return TokenizerUtils.lexString(data, Keywords.KEYWORDS);
	}

	private static TokenStream getStream(InputStreamReader fileReader) {
		return TokenizerUtils.lexChars(new ReaderChars(fileReader), Keywords.KEYWORDS);
	}
	
	/**
	 * A type counts as anonymous only when its name starts with SchemaParser.ANONYM_TYPE_PREFIX; a
	 * null name throws NullPointerException.
	 */
	public static boolean isAnonymous(String typeName) {
		return typeName.startsWith(SchemaParser.ANONYM_TYPE_PREFIX);
	}
	
}
