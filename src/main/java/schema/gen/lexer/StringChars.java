/*
 * Serves a string's characters one per getc and then EOF on every later call; asString reads any
 * Chars until EOF and collects the result.
 */
package schema.gen.lexer;

public final class StringChars implements Chars {

  private final String str;
  private int ix = 0;
  
  public StringChars(String str) {
    this.str = str;
  }
  
  public int getc() {
    if (ix < str.length()) {
      return str.charAt(ix++);
    } else {
      return EOF;
    }
  }
  
  public static String asString(Chars chars) {
    
    StringBuffer sb = new StringBuffer();
    int c;
    while ((c = chars.getc()) != EOF) {
      sb.append((char)c);
    }
    return sb.toString();
  }
  
}
