/*
 * Decodes Java-style Unicode escapes from the wrapped Chars and passes everything else through; a
 * one-character buffer holds the character read after a lone backslash.
 */
package schema.gen.lexer;

public class UnicodeEscapes implements Chars {

  private static final int SLASH  = '\\';
  private static final int UCHAR  = 'u';

  private final Chars chars;
  private int charBuf;
  private boolean charBufEmpty = true;
  public UnicodeEscapes(Chars chars) {
    this.chars = chars;
  }

  public int getc() {

    boolean wasSlash = false;

    if (!charBufEmpty) {
      return charBufGet();
    }

    for (;;) {

      int c = chars.getc();

      if (wasSlash) {

        wasSlash = false;

        if (c == UCHAR) {

          while (c == UCHAR) {
            c = chars.getc();
          }

        int h1 = hex(c);
        int h2 = hex(chars.getc());
        int h3 = hex(chars.getc());
        int h4 = hex(chars.getc());

        // Example: the hex digits 0041 give (0<<12) + (0<<8) + (4<<4) + 1 = 65, which is 'A'.
        return h4 + (h3<<4) + (h2<<8) + (h1<<12);

        } else {
          // The character read after the backslash comes back from the buffer on the next call
          // without any escape check, so in a double backslash followed by u0041 the second
          // backslash stays literal.
          charBufPut(c);
          return SLASH;
        }

      } else if (c == SLASH) {
        wasSlash = true;
      } else {
        return c;
      }

    }
  }

  private int charBufGet() {
    charBufEmpty = true;
    return charBuf;
  }

  private void charBufPut(int c) {
    charBufEmpty = false;
    charBuf = c;
  }

  private int hex(int i) {

    if (i >= '0' && i <= '9') {
      return i - '0';
    } else if (i >= 'A' && i <= 'F') {
      return i - 'A' + 10;
    } else if (i >= 'a' && i <= 'f') {
      return i - 'a' + 10;
    } else {
      throw new TokenizerException("Lexer error: invalid Unicode Escapes");
    }

  }

}
