/*
 * Turns CR, LF and the CR LF pair into one configured line terminator each; wasCR remembers a
 * just-returned CR so that a directly following LF is dropped.
 */
package schema.gen.lexer;

public class LineTerminators implements Chars {

  private static final int LF = '\n';
  private static final int CR = '\r';

  private final Chars chars;
  private final int lineTerminator;
  private boolean wasCR = false;
  
  public LineTerminators(Chars chars, int lineTerminator) {
    this.chars = chars;
    this.lineTerminator = lineTerminator;
  }
  
  public LineTerminators(Chars chars) {
    this(chars, LINE_TERMINATOR);
  }
  
  public int getc() {
    
    int c = chars.getc();
    
    if (c == LF) {
      if (wasCR) {
        wasCR = false;
        // Example: a, CR, LF, b yields a, terminator, b.
        return getc();
      } else { 
        return lineTerminator;
      }
    } else if (c == CR) {
      wasCR = true;
      return lineTerminator;
    } else { 
      wasCR = false;
      return c;
    }
    
  }
  
}
