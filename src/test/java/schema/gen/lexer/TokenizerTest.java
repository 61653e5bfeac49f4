/*
 * Checks token types, values and positions from TokenizerUtils.lexString with a two-keyword map.
 * lex drains the stream until next returns null, so each list includes the end or error token the
 * stream yields last.
 */
package schema.gen.lexer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TokenizerTest {

    /**
     * Keywords map to the numeric ids that isKeyword checks: 2 for immschema, 3 for of.
     */
    private static final KeywordMap KW = new KeywordMap(new KeywordMap.Entry[] {
        new KeywordMap.Entry("immschema", 2), new KeywordMap.Entry("of", 3)
    });

    private static List<TokenPos> lex(String s) {
        TokenStream ts = TokenizerUtils.lexString(s, KW);
        List<TokenPos> res = new ArrayList<TokenPos>();
        TokenPos t;
        while ((t = ts.next()) != null) {
            res.add(t);
        }
        return res;
    }

    private static void check(TokenPos t, int type, String value, int line, int pos) {
        assertEquals(t.token.toString(), type, t.token.type);
        assertEquals(value, t.token.value);
        assertEquals("line of " + t.token, line, t.line);
        assertEquals("col of " + t.token, pos, t.pos);
    }

    @Test
    public void tokensWithLinesAndColumns() {
        // Comments produce no tokens, but the newline after the line comment still gives an
        // end-of-line token; columns count from 1, so S after 'immschema ' is at 11.
        List<TokenPos> ts = lex("immschema S { // note\n  a: \"x\\ty\\\"\" 12 -3.5 >= of /* c */\n}");
        check(ts.get(0), Token.T_KEYWORD, "immschema", 1, 1);
        assertTrue(ts.get(0).token.isKeyword(2));
        check(ts.get(1), Token.T_IDENTIFIER, "S", 1, 11);
        assertTrue(ts.get(2).token.isOperator("{"));
        assertTrue(ts.get(3).token.isEoln());
        check(ts.get(4), Token.T_IDENTIFIER, "a", 2, 3);
        assertTrue(ts.get(5).token.isOperator(":"));
        check(ts.get(6), Token.T_STRING, "x\ty\"", 2, 6);
        check(ts.get(7), Token.T_INTEGER, "12", 2, 15);
        // The minus sign belongs to the number, giving one token -3.5 at column 18 instead of an
        // operator.
        check(ts.get(8), Token.T_FLOATING_POINT, "-3.5", 2, 18);
        assertTrue(ts.get(9).token.isOperator(">="));
        assertTrue(ts.get(10).token.isKeyword(3));
        assertTrue(ts.get(11).token.isEoln());
        // The closing brace is a single-char operator whose value is null.
        check(ts.get(12), Token.T_SINGLE_CHAR_OP, null, 3, 1);
        assertTrue(ts.get(13).token.isEof());
        assertEquals(14, ts.size());

        ts = lex("a /**/ b");
        assertEquals("b", ts.get(1).token.value);
        assertEquals(3, ts.size());
    }

    @Test
    public void unterminatedStringOrDocCommentEndsWithErrorToken() {
        // A newline inside a string ends lexing with an error token at the opening quote; nothing
        // after it is returned.
        List<TokenPos> ts = lex("a \"open\nb");
        assertEquals(2, ts.size());
        check(ts.get(1), Token.T_ERROR, "unterminated string literal", 1, 3);

        ts = lex("a /** open");
        assertEquals(Token.T_ERROR, ts.get(ts.size() - 1).token.type);

        ts = lex("a \"bad\\q\"");
        assertEquals("invalid escape sequence", ts.get(ts.size() - 1).token.value);
    }

    @Test
    public void invalidCharacterStopsTheStream() {
        TokenStream ts = TokenizerUtils.lexString("a # b", KW);
        ts.next();
        assertEquals(Token.T_ERROR, ts.next().token.type);
        // The stream is exhausted after the error token, so b is never returned.
        assertNull(ts.next());
    }
}
