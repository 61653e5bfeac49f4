/*
 * Builds every kind of Token through the package-private constructor and fixes which fields each
 * kind fills: text is a display form, value the payload, and code a keyword code, comment kind or
 * operator character.
 */
package schema.gen.lexer;

/**
 * Creator of token.
 */
public class TokenFactory {

  public static Token createEOF() {
    return new Token(Token.T_EOF, 0, "<EOF>", null);
  }

  public static Token createEOLN() {
    return new Token(Token.T_EOLN, 0, "<newline>", null);
  }

  public static Token createError(String errmsg) {
    return new Token(Token.T_ERROR, 0, "Error: " + errmsg, errmsg);
  }

  public static Token createWhitespaces() {
    return new Token(Token.T_WHITESPACES, 0, "<whitespaces>", null);
  }

  /**
   * @param comment 注释的内容（不含注释符号）
   * @param ctype COMMENT_C/COMMENT_CPP/COMMENT_DOC
   */
  public static Token createComment(int ctype, String comment) {
    switch (ctype) {
    case Token.COMMENT_C:
    case Token.COMMENT_CPP:
    case Token.COMMENT_DOC:
      return new Token(Token.T_COMMENT, ctype, "<comment>", comment);
    default:
      // Any other kind is rejected at once rather than producing a comment token with an unknown
      // code.
      throw new TokenizerException("Token.createComment invalid ctype=" + ctype);
    }
  }

  public static Token createIdentifier(String ident) {
    return new Token(Token.T_IDENTIFIER, 0, ident, ident);
  }

  /**
   * @param keyword should not be null
   * @param code 由外部提供 keyword code 映射
   */
  public static Token createKeyword(String keyword, int code) {
    return new Token(Token.T_KEYWORD, code, keyword, keyword);
  }

  /**
   * @param str 字符串的内容
   */
  public static Token createString(String str) {
    // Text gets added double quotes for display, even for apostrophe-quoted literals, while value
    // holds the bare content.
    return new Token(Token.T_STRING, 0, "\"" + str + "\"", str);
  }

  public static Token createInteger(String str) {
    return new Token(Token.T_INTEGER, 0, str, str);
  }

  public static Token createFloatingPoint(String str) {
    return new Token(Token.T_FLOATING_POINT, 0, str, str);
  }

  /**
   * @param op 多字符运算符
   */
  public static Token createOperator(String op) {
    return new Token(Token.T_OPERATOR, 0, op, op);
  }

  public static Token createOperator(char c) {
    // The character itself becomes the code, which Token.isOperator compares for one-character
    // operator strings; value stays null.
    return new Token(Token.T_SINGLE_CHAR_OP, c, "" + c, null);
  }

}
