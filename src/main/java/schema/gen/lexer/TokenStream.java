/*
 * Supplies tokens with their start line and column; null ends the stream.
 */
package schema.gen.lexer;

/**
 * 带有Token位置信息的Token流。
 */
public interface TokenStream {
  public TokenPos next();
}
