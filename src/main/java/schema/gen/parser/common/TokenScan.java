/*
 * Gives the schema parsers a cursor API. Callers peek at the current token and test it with the
 * tryScan and scan helpers, which consume it with next on a match and throw through syntax on a
 * mismatch. peek needs at least one call to next first, because current starts as null. next keeps
 * the prior token so that pushBack can step back once; until the following next, peek, the
 * position getters and error info read that prior token. Warnings are printed to standard output
 * with the current position.
 */
package schema.gen.parser.common;

import java.util.HashSet;

import ocean.common.Err;

import schema.gen.intf.types.SchemaMsg;
import schema.gen.intf.types.SchemaMsgs;
import schema.gen.intf.types.TokenInfo;
import schema.gen.lexer.Token;
import schema.gen.lexer.TokenPos;
import schema.gen.lexer.TokenStream;

/**
 * Cursor over a TokenStream with one token of lookahead and a single step of push-back. Line ends,
 * whitespace and comment tokens are skipped, but each returned token records whether a line end
 * came before it.
 */
public class TokenScan {
	
	private final TokenStream tokens;
	
	/**
	 * current is the token most recently returned by next; previous is the one before it, which
	 * pushBack exposes again.
	 */
	private TokenPos current = null;
	private TokenPos previous = null;
	
	public TokenScan(TokenStream ts) {
		this.tokens = ts;
	}
	
	/**
	 * Returns an empty string before the first next; otherwise it returns " at line L, col P" with
	 * a leading space, ready to append to a message.
	 */
	public String getPosInfo() {
		return 
			getCurrent() == null ? 
				"" 
			: " at line "+getCurrent().line+", col "+getCurrent().pos;
	}
	
	public final int getLine() {
		return getCurrent() == null ? 0 : getCurrent().line;
	}
	
	public final int getPos() {
		return getCurrent() == null ? 0 : getCurrent().pos;
	}
	
	/**
	 * Declared to return the exception so that callers can write throw error(...), but it always
	 * throws itself; syntax works the same way.
	 */
	private SchemaParserException error(String msg) {
		throw new SchemaParserException(createErr(null, msg));
	}
	
	public Token peek() {
		return getCurrent().token;
	}
	
	private TokenPos getCurrent() {
		if (pushedBack) return previous;
		return current;		
	}
	
	private boolean currentPrecededByEoln = false;
	private boolean previousPrecededByEoln = false;
	
	public boolean peekPrecededByEoln() {
		if (pushedBack) return previousPrecededByEoln;
		return currentPrecededByEoln;
	}
	
	/**
	 * After pushBack, next only clears the flag and returns the already read current token without
	 * reading the stream. next always returns the new lookahead token, not the one it moved past.
	 */
	public Token next() {
		if (pushedBack) {
			pushedBack = false;
			return peek();
		}
		
		// Saving the current token before reading lets a later pushBack return to what peek shows
		// now.
		previous = current;
		previousPrecededByEoln = currentPrecededByEoln;
		boolean eolnOccured = false;
		
		while(true) {
			TokenPos tlp = tokens.next();
			// Running out of tokens is always an error here, so callers must stop consuming before
			// the stream returns null.
			if (tlp == null) throw error("Unexpected token stream termination");
			current = tlp; 
			
			Token t = tlp.token;
			if (t.type == Token.T_ERROR) throw error("Tokenizer error: "+t.value);
			// A line end stays recorded across skipped whitespace and comment tokens until the next
			// returned token, which then counts as preceded by a line end.
			currentPrecededByEoln = eolnOccured;
			switch (t.type) {
			case Token.T_EOLN:
				eolnOccured = true;
				break;
			case Token.T_WHITESPACES:
			case Token.T_COMMENT: 
				break;
			default:
				eolnOccured = false;
				return current.token;
			}
		}
	}
	
	private boolean pushedBack;
	
	/**
	 * Only one step back is allowed: a second pushBack before next throws. pushBack also throws
	 * until two tokens have been read, because previous is still null after the first next.
	 */
	public void pushBack() {
		if (pushedBack) throw Err.err("TokenScan error: cannot push back tokens twice ");
		if (previous == null) throw Err.err("TokenScan error: nothing to push back");
		pushedBack = true;		
	}
	
	public void warn(String msg) {
		System.out.println("warning ["+getPosInfo()+" ] : "+msg);
	}
	
	/**
	 * Duplicates are detected by exact message text, so the same message at another position is
	 * not printed again.
	 */
	private HashSet warnings = new HashSet();
	
	//No duplicate warning messages
	public void warnOnce(String msg) {
		if (!warnings.contains(msg)) {
			warnings.add(msg);
			warn(msg);
		}
		
	}
	
	public SchemaParserException syntax(Token t, String msg) {
		throw new SchemaParserException(createErr(t, msg));
	}

	private SchemaMsgs createErr(Token tokenOrNull, String msg) {
		return SchemaMsgs.EMPTY.add(SchemaMsg.create(createTokenInfo(tokenOrNull), msg));
	}

	/**
	 * Line and column always come from the current (or pushed-back) token; tokenOrNull only
	 * supplies the text shown in the error.
	 */
	private TokenInfo createTokenInfo(Token tokenOrNull) {
		int pos = 0;
		int line = 0;
		TokenPos cur = getCurrent();
		if (cur != null) {
			line = getCurrent().line;
			pos = getCurrent().pos;
		}
		String text = tokenOrNull != null ? tokenOrNull.text : cur.token.text;
		return TokenInfo.create(line, pos, text);
	}
	
	/**
	 * Keyword tokens are matched by code; on a mismatch nothing is consumed and false is returned.
	 */
	public boolean tryScanKW(int kw_code) {
		if (!peek().isKeyword(kw_code)) return false;
		next();
		return true;
	}
	
	public void scanKW(int kw_code) {
		if (!tryScanKW(kw_code)) {
			String kwIdent = Keywords.KEYWORDS.getIdent(kw_code);
			// syntax throws, so control never falls out of the if.
			syntax(peek(), "`"+kwIdent+"` expected");
		}
	}
	
	public String scanIdentOrString() {
		Token t = peek();
		if (!t.isIdentOrString()) throw syntax(t, "string or identifier expected");
		next();
		// The value is taken from the token read before next, so the consumed token's value is
		// returned, not the new lookahead's.
		return t.value;
	}
	
	public String scanIdent() {
		Token t = peek();
		if (!t.isIdentifier()) throw syntax(t, "identifier expected");
		next();
		return t.value;
	}
	
	public String scanIdentIgnoreKW() {
		Token t = peek();
		if (!t.isIdentIgnoreKW()) throw syntax(t, "identifier expected");
		next();
		return t.value;
	}
	
	public String scanString() {
		Token t = peek();
		if (!t.isString()) throw syntax(t, "string or identifier expected");
		next();
		return t.value;
	}
	
	public boolean tryScanOp(String opstr) {		
		if (!peek().isOperator(opstr)) return false;
		next();
		return true;
	}
	
	public void scanOp(String opstr) {
		if (!tryScanOp(opstr)) {
			throw syntax(peek(), "`"+opstr+"` expected");
		}
	}
}
