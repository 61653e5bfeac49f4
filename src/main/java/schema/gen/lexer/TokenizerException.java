/*
 * Unchecked tokenizer failure carrying either a message or a cause.
 */
package schema.gen.lexer;

public class TokenizerException extends RuntimeException {

  public TokenizerException(String msg) {
    super(msg);
  }

  public TokenizerException(Throwable t) {
    super(t);
  }
}
