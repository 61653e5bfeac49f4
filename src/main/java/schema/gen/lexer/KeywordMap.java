/*
 * Maps keyword spellings to integer codes and back, filled once in the constructor; the Tokenizer
 * calls hasKey and getCode to decide whether a word becomes a keyword token.
 */
package schema.gen.lexer;

import java.util.HashMap;
import java.util.Map;

/**
 * Immutable
 */
public class KeywordMap {
  
  private final Map map = new HashMap();
  private final Map names = new HashMap();
  
  public static class Entry {
    public Entry(String ident, int code) {
      this.ident = ident;
      this.code = code;
    }
    public final String ident;
    public final int code;
  }
  
  public KeywordMap(Entry[] entries) { 
    for (int i = 0; i < entries.length; i++) {
      Entry entry = entries[i];
      map.put(entry.ident, new Integer(entry.code));
      // A later entry with the same spelling or code replaces the earlier mapping in that
      // direction.
      names.put(new Integer(entry.code), entry.ident);
    }
  }
  
  public KeywordMap() {
    this(new Entry[0]);
  }
  
  public boolean hasKey(String ident) {
    return map.containsKey(ident);
  }
  
  /**
   * @precondition hasKey(ident)
   */
  public int getCode(String ident) {
    // An absent ident gives null here, and unboxing it throws NullPointerException.
    return ((Integer)map.get(ident)).intValue();
  }
  
  public String getIdent(int code) {
    return (String)names.get(new Integer(code));
  }
}
