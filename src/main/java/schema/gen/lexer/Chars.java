package schema.gen.lexer;

/**
 * Java语言文法的字符.
 * 
 * Java Source Code的字符和通常意义的字符是有区别的。分成以下几种类型：
 * <li> 普通字符 ＝ 包括Java语言token所需要的所有字符
 * <li> 行结束符号　＝　根据平台的不同，可能相当与一个或多个字符，被替换成一个LF
 * <li> 字母转义符 = '\' + 'u' + 4 Hex Digits, 替换成 4 Hex Digit所代表的字符
 * 
 */
public interface Chars {
  public static final int EOF = -1;
  public static final int LINE_TERMINATOR = '\n';
  /**
   * Returns the next character as 0..65535, or EOF (-1) at the end.
   */
  public int getc();
}
