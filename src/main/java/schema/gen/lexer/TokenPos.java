package schema.gen.lexer;

/**
 * A token with the line and column (from 1) where it starts.
 */
public class TokenPos {

  public final Token token;
  public final int line;
  public final int pos;

  public TokenPos(Token token, int line, int pos) {
    this.token = token;
    this.line = line;
    this.pos = pos;
  }
}
