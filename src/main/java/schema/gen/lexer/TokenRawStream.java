/*
 * Supplies tokens one by one; Tokenizer's streams give null after EOF or an error.
 */
package schema.gen.lexer;

/**
 * 没有Filter处理的Token流。
 */
public interface TokenRawStream {
  public Token next();
}
