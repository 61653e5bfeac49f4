/*
 * Entry points for lexing: raw Chars pass through UnicodeEscapes, then LineTerminators, then the
 * Tokenizer, and lexFile collects a whole file's tokens into an array.
 */
package schema.gen.lexer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TokenizerUtils {

  public static Token[] toArray(TokenStream ts) {

    ArrayList list = new ArrayList();
    TokenPos t;
    while ((t = ts.next()) != null) {
      // Every token is also printed to standard error; the EOF or error token is included before
      // the null that ends the loop.
      System.err.println("" + t.token);
      list.add(t.token);
    }

    return (Token[])list.toArray(new Token[list.size()]);
  }

  public static TokenStream lexChars(Chars chars, KeywordMap kwMap) {
    // Escapes are decoded before line ends are normalised, so an escaped CR or LF also counts as a
    // line end.
    return Tokenizer.getTokenLinePosStream(new LineTerminators(new UnicodeEscapes(chars)), kwMap);
  }

  public static TokenStream lexString(String s, KeywordMap kwMap) {
    return lexChars(new StringChars(s), kwMap);
  }

  public static Token[] lexFile(File file, KeywordMap kwMap) {

    InputStreamReader reader = openFile(file);
    try {
      return toArray(lexChars(new ReaderChars(reader), kwMap));
    } finally {
      // Runs even when lexing throws, so the reader is closed.
      closeFile(reader);
    }
  }

  public static void closeFile(InputStreamReader reader) throws TokenizerException {
    try {
      reader.close();
    } catch (IOException e) {
      throw new TokenizerException(e);
    }
  }

  public static InputStreamReader openFile(String filename) {
    return openFile(new File(filename));
  }

  public static InputStreamReader openFile(File file) throws TokenizerException {
    try {
      // No charset is given, so the platform default decodes the file.
      return new InputStreamReader(new FileInputStream(file));
    } catch (FileNotFoundException e) {
      throw new TokenizerException(e);
    }
  }

}
