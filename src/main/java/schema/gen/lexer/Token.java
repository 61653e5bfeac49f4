package schema.gen.lexer;

/**
 * Token 实体
 *
 * Class diagram: Token -< TokenPos
 *
 * Token 在Lexer/Syntax/Compiler中间位置连接前面和后面的各个环节。
 *
 * 从不同的角度有不同类型的Token分类。
 *
 * <pre>
 * Token结构：
 *
 * Comment <-- T_COMMENT+ type (C/CPP/Doc)
 * Eoln    <-- T_EOLN
 * Error   <-- T_ERROR+ text
 * Eof     <-- T_EOF
 * token
 *   +- Operator
 *      +- T_OPERATOR + value
 *      +- T_SINGLE_CHAR_OP + code
 *   +- Keyword
 *      +- T_KEYWORD + code + value
 *   +- Name <-- T_IDENTIFIER / T_KEYWORD + text + value
 *   +- Literal
 *       +- String <-- T_STRING + value
 *       +- Number <-- Integer / FloatingPoint
 * </pre>
 */
public class Token {

  public static final int T_EOF = 0;
  public static final int T_ERROR = 1;
  public static final int T_WHITESPACES = 2;
  public static final int T_COMMENT = 3;
  public static final int T_IDENTIFIER = 6;
  public static final int T_KEYWORD = 7;
  public static final int T_STRING = 8;
  public static final int T_INTEGER = 9;
  public static final int T_FLOATING_POINT = 10;
  public static final int T_SINGLE_CHAR_OP = 12;
  public static final int T_OPERATOR = 13; // auxiliary token
  public static final int T_EOLN = 14;     // auxiliary token

  /**
   * Comment token 的类型 (code)
   */
  public static final int COMMENT_C   = 1;
  public static final int COMMENT_CPP = 2;
  public static final int COMMENT_DOC = 3;

  /**
   * @see TokenFactory
   */
  Token(int type, int code, String text, String value) {

    this.type = type;
    this.code = code;
    this.text = text;
    this.value = value;

  }

  public final int type;

  /**
   * Keyword code for T_KEYWORD, comment kind for T_COMMENT, the character itself for
   * T_SINGLE_CHAR_OP; 0 otherwise.
   */
  public final int code;
  /**
   * Null for EOF, EOLN, whitespace and single-character operator tokens.
   */
  public final String value;
  /**
   * Display form, e.g. a string literal keeps its quotes and EOF shows as <EOF>.
   */
  public final String text;

  public String toString() {
    return "Token[" + type + "," + code + ",`" + text + "`]";
  }

  public String displayString() {
    return "`" + text + "`";
  }

  public boolean isKeyword(int kw_code) {
    return type == T_KEYWORD && code == kw_code;
  }

  public boolean isIdentOrString() {
    return type == T_IDENTIFIER || type == T_STRING;
  }

  public boolean isIdentifier() {
    return type == T_IDENTIFIER;
  }

  /**
   * Also true for keywords, for places where a keyword may serve as a name.
   */
  public boolean isIdentIgnoreKW() {
    return type == T_IDENTIFIER || type == T_KEYWORD;
  }

  /**
   * A single character matches by code because such tokens have a null value; longer strings match
   * only T_OPERATOR values, e.g. ">=".
   */
  public boolean isOperator(String opChars) {
    if (opChars.length() == 1) {
      return type == T_SINGLE_CHAR_OP && code == opChars.charAt(0);
    } else {
      return type == T_OPERATOR && value.equals(opChars);
    }
  }

  public boolean isEof() {
    return type == T_EOF;
  }

  public boolean isEoln() {
    return type == T_EOLN;
  }

  /**
   * @see #T_STRING
   */
  public boolean isString() {
    return type == T_STRING;
  }

  /**
   * @see #T_INTEGER
   */
  public boolean isInteger() {
    return type == T_INTEGER;
  }

  public boolean isFloat() {
    return type == T_FLOATING_POINT;
  }

}
