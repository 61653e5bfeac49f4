/*
 * Splits a Chars stream into tokens for a subset of Java: keywords from the KeywordMap,
 * identifiers, numbers, quoted strings, separators, a few operators, EOLN tokens and JavaDoc
 * comments, while other comments and whitespace are skipped. ScanChars keeps one character of
 * lookahead and tracks line and column; each scan method starts on the peeked character and leaves
 * the first unconsumed one peeked. An EOF or error token sets eof, after which every call yields
 * null.
 */
package schema.gen.lexer;

/**
 * Tokenizer for partial Java language syntax.
 *
 * Error DESIGN: 错误输出被用来作为某阶段的结束。
 *
 * @concurrent_notes Tokenizer is not Thread safe. Immutable Token 是 Thread safe.
 *
 */
public class Tokenizer {

  private static final String OPERATOR_LETTERS = "=>:<!~?+-=*/&|^%";
  /**
   * Every entry is two characters long, so scanOperator never builds a longer operator.
   */
  private static final String COMPLEX_OPERATORS[] = new String[]{">=", "<=", "!=", "<>"};
  private static final String SEPARATORS = "()[]{};,.";

  private static final int EOF   = Chars.EOF;
  private static final char LINE_TERM = '\n';
  private static final char CR    = '\r';
  private static final char FF    = '\f';
  private static final char LF    = '\n';
  private static final char HT    = '\t';
  private static final char BS    = '\b';
  private static final char BACKSLASH = '\\';
  private static final char APOS  = '\'';
  private static final char QUOTE = '"';
  private static final char STAR  = '*';
  private static final char SLASH = '/';

  private final ScanChars sc;
  private final KeywordMap kwMap;

  /**
   * Holds the current character as lookahead; line is one plus the terminators seen, and pos is
   * the column of the peeked character, with a terminator itself at column 0.
   */
  private static class ScanChars {

    private final Chars chars;
    private int currentChar;

    public ScanChars(Chars chars) {
      this.chars = chars;
      next();
    }

    private int line = 1;
    private int pos = 0;

    public int next() {
      currentChar = chars.getc();
      if (currentChar == Chars.LINE_TERMINATOR) {
        line++;
        pos = 0;
      } else {
        pos++;
      }
      return currentChar;
    }

    public int peek() {
      return currentChar;
    }

    public int getLine() {
      return line;
    }

    public int getPos() {
      return pos;
    }
  }

  /**
   * Current line
   */
  public int getLine() {
    return sc.getLine();
  }

  /**
   * Current position (pos start from 1)
   */
  public int getPos() {
    return sc.getPos();
  }

  private Tokenizer(Chars chars, KeywordMap kwMap) {
    this.sc = new ScanChars(chars);
    // A null map is replaced by an empty one, so every word becomes an identifier.
    if (kwMap == null) {
      kwMap = new KeywordMap();
    }
    this.kwMap = kwMap;
    eatWhitechars(); // make state for initial getLine()/getPos()
  }

  public static TokenRawStream getTokenStream(final Chars chars, final KeywordMap kwMap) {
    return new TokenRawStream() {
      private final Tokenizer tokenizer = new Tokenizer(chars, kwMap);
      public Token next() {
        return tokenizer.doNextToken();
      }
    };
  }

  public static TokenStream getTokenLinePosStream(final Chars chars, final KeywordMap kwMap) {
    return new TokenStream() {
      private final Tokenizer tokenizer = new Tokenizer(chars, kwMap);
      public TokenPos next() {
        // Read before the token is scanned; since doNextToken skips whitespace after each token,
        // this is the position reached after the previous token's trailing whitespace.
        int line = tokenizer.getLine();
        int pos = tokenizer.getPos();
        Token token = tokenizer.doNextToken();
        return token == null ? null : new TokenPos(token, line, pos);
      }
    };
  }

  /*
   * @return
   *   null once EOF or an error has been returned
   */
  private Token doNextToken() {

    /// this may set eof
    Token token = tryReadToken();

    /// for Peek (if is EOL)
    eatWhitechars();

    return token;

  }

  private Token tryReadToken() {

    if (eof) {
      return null;
    }

    for (;;) { /// for skip whitespace

      eatWhitechars();

      // Tested before the cast below, since -1 cast to char would be the ordinary character
      // U+FFFF.
      if (sc.peek() == EOF) {
        eof = true;
        return TokenFactory.createEOF();
      }

      char c = (char)sc.peek();

      switch (c) {

      case LINE_TERM:
        sc.next();
        return TokenFactory.createEOLN();
      case QUOTE:
        sc.next();
        return scanQuotedLiteral();
      case APOS:
        sc.next();
        return scanAposLiteral();
      case SLASH: {
        switch (sc.next()) {
        case STAR:
          // After slash and star, a second star marks a doc comment; the empty form slash, star,
          // star, slash is checked first because scanDocComment would otherwise run on to a later
          // closing sequence.
          if (sc.next() == STAR) {
            /// JavaDoc, unless it is the empty C comment "/**/"
            if (sc.next() == SLASH) {
              sc.next();
              continue; /// SKIP
            }
            return scanDocComment();
          } else {
            /// C Comment
            eatCComment();
            continue; /// SKIP
          }
        case SLASH:
          /// C++ Comment
          sc.next();
          eatCPPComment();
          continue; /// SKIP
        default:
          // sc.next() has already moved past the slash, so scanOperator sees the following
          // character.
          return scanOperator('/');
        }
      }
      default:
        break;
      }

      /// other characters
      if (isIdentifierStart(c)) {
        return scanIdent();
      } else if (isDigit(c)) {
        return scanNumber("");
      } else if (isSeparator(c)) {
        sc.next();
        return TokenFactory.createOperator(c);
      } else if (isOperatorLetter(c)) {

        sc.next();

        // A minus directly before a digit starts a negative number, so x-1 lexes as x followed by
        // -1.
        if (c == '-' && isDigit((char)sc.peek())) {
          return scanNumber("-");
        } else {
          return scanOperator(c);
        }

      } else {
        // error sets eof, so lexing stops at the first unknown character.
        return error("invalid character '" + c + "'");
      }

    }
  }

  private Token scanQuotedLiteral() {
    return scanString(QUOTE);
  }

  private Token scanAposLiteral() {
    return scanString(APOS);
  }

  /**
   * @param quotChar 引号字符；返回的 Token 值不含引号
   */
  private Token scanString(char quotChar) {

    // Entered with the opening quote consumed; a newline or EOF before the closing quote is an
    // error.
    StringBuffer sb = new StringBuffer();

    while (sc.peek() != EOF && sc.peek() != LINE_TERM) {

      if (sc.peek() == quotChar) {

        sc.next();
        return TokenFactory.createString(sb.toString());

      } else if (sc.peek() == BACKSLASH) {

        // Advances onto the escape letter, and the sc.next() at the end of the loop steps past it;
        // for example a, backslash, quote, b gives the value a"b.
        Character ch = scanEscapeSequence();

        if (ch == null) {
          return error("invalid escape sequence");
        } else {
          sb.append(ch.charValue());
        }

      } else {
        sb.append((char)sc.peek());
      }

      sc.next();

    }

    /// Here sc.peek() must be EOLN or EOF

    return error("unterminated string literal");
  }

  /**
   * this is used by scan something which should not contain EOF
   * @see #scanDocComment
   */
  private Token error(String errstr) {
    eof = true;
    return TokenFactory.createError(errstr);
  }

  private Character scanEscapeSequence() {

    // Reads the character after the backslash; null means it is not one of the eight listed
    // escapes, octal digits included.
    int c = sc.next();

    if (c == 'b') {
      return new Character('\b');
    } else if (c == 't') {
      return new Character('\t');
    } else if (c == 'n') {
      return new Character('\n');
    } else if (c == 'f') {
      return new Character('\f');
    } else if (c == 'r') {
      return new Character('\r');
    } else if (c == '\"') {
      return new Character('\"');
    } else if (c == '\'') {
      return new Character('\'');
    } else if (c == '\\') {
      return new Character('\\');
    } else if (c >= '0' && c <= '7') {
      return null;
    } else {
      /// any other character is an invalid escape
      return null;
    }
  }

  /**
   * @param first 是不可省略的，如果字符表示的符号都是多字符运算符号，那么不能识别后面的其他字符了。
   */
  private Token scanOperator(char first) {

    // first is already consumed; c is only peeked and is consumed only if it completes an
    // operator.
    char c = (char)sc.peek();

    // Example: less-than then greater-than becomes one T_OPERATOR, while less-than then a yields
    // the single-char operator '<' and leaves a for the next token.
    if (!isComplexOperator("" + first + c)) {
      return TokenFactory.createOperator(first);
    } else {

      StringBuffer sb = new StringBuffer();
      sb.append(first);

      for (;;) {
        sb.append(c);
        c = (char)sc.next();

        if (!isComplexOperator(sb.toString() + c)) {
          break;
        }
      }

      return TokenFactory.createOperator(sb.toString());

    }

  }

  private boolean isComplexOperator(String oper) {
    for (int i=0; i<COMPLEX_OPERATORS.length; i++) {
      if (COMPLEX_OPERATORS[i].equals(oper)) {
        return true;
      }
    }

    return false;
  }

  private boolean isSeparator(char c) {
    return SEPARATORS.indexOf(c) != -1;
  }

  private boolean isOperatorLetter(char c) {
    return OPERATOR_LETTERS.indexOf(c) != -1;
  }

  /**
   * 读取 JavaDoc 注释的内容，直到注释结束。
   */
  private Token scanDocComment() {

    StringBuffer sb = new StringBuffer();
    // star marks a pending '*' that has not been appended yet, held back until the next character
    // shows whether it closes the comment.
    boolean star = false;

    while (sc.peek() != EOF) {

      // Example: a body of a, star, star, slash yields "a*": the first star is written out when
      // the second arrives, and the second star with the slash ends the comment.
      if (star && sc.peek() == SLASH) {
        sc.next();
        return TokenFactory.createComment(Token.COMMENT_DOC, sb.toString());
      } else if (star) {
        sb.append(STAR);
      }

      star = (sc.peek() == STAR);

      if (!star) {
        sb.append((char)sc.peek());
      }

      sc.next();

    }

    return error("unterminated comment");
  }

  /**
   * Reads digits with an optional fractional part after one '.'; exponents and suffixes are not
   * part of the number, and "1." already counts as floating point.
   */
  private Token scanNumber(String prefix) {
    StringBuffer sb = new StringBuffer();

    sb.append(prefix);

    while (sc.peek() != EOF && isDigit((char)sc.peek())) {
      sb.append((char)sc.peek());
      sc.next();
    }

    if (sc.peek() == '.') {

      sb.append((char)sc.peek());
      sc.next();

      while (sc.peek() != EOF && isDigit((char)sc.peek())) {
        sb.append((char)sc.peek());
        sc.next();
      }

      String num = sb.toString();
      return TokenFactory.createFloatingPoint(num);

    }

    String integer = sb.toString();
    return TokenFactory.createInteger(integer);

  }

  private Token scanIdent() {
    StringBuffer sb = new StringBuffer();

    while (isIdentifierPart(sc.peek())) {
      sb.append((char)sc.peek());
      sc.next();
    }

    String ident = sb.toString();

    // The whole word is matched, so a word that only begins with a keyword stays an identifier.
    if (kwMap.hasKey(ident)) {
      return TokenFactory.createKeyword(ident, kwMap.getCode(ident));
    } else {
      return TokenFactory.createIdentifier(ident);
    }
  }

  private void eatCComment() {

    // star records whether the previous character was '*', so only a star followed by a slash ends
    // the comment; at EOF the comment just ends without an error.
    boolean star = false;

    while (sc.peek() != EOF) {

      if (star && sc.peek() == SLASH) {
        sc.next();
        return ;
      }

      star = (sc.peek() == STAR);
      sc.next();
    }

  }

  private void eatCPPComment() {
    // The terminator is left peeked, so it still produces an EOLN token.
    while (sc.peek() != EOF && sc.peek() != LINE_TERM) {
      sc.next();
    }
  }

  private void eatWhitechars() {
    while (isWhitespace(sc.peek())) {
      sc.next();
    }
  }

  private static boolean isIdentifierStart(char c) {
    return Character.isJavaIdentifierStart(c);
  }

  private static boolean isIdentifierPart(int c) {
    return c != Chars.EOF && Character.isJavaIdentifierPart((char)c);
  }

  private static boolean isDigit(char c) {
    return Character.isDigit(c);
  }

  /**
   * Excludes EOF and the line terminator, so newlines reach tryReadToken as EOLN tokens instead of
   * being skipped.
   */
  public static boolean isWhitespace(int c) {
    return c != Chars.EOF && c != Chars.LINE_TERMINATOR && Character.isWhitespace((char)c);
  }

  /**
   * Set once an EOF or error token has been produced; tryReadToken then returns null on every
   * call.
   */
  private boolean eof;

}
