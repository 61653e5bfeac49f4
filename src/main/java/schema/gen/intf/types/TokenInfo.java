package schema.gen.intf.types;

import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;

/**
 * Information about a token.
 * <pre>
 * Original schema fragment:
 * --------------------------------
 * types TokenInfo = {
 *   line : int,   // The line offset of the token
 *   pos : int,    // The line char position of the token
 *   text : string // The token text.
 * }
 */
public class TokenInfo extends SchemaTraverser implements ImmObject {
  public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
  public static final String TYPE_NAME = "TokenInfo";

  private static final int TYPE_HASH = 2145127975;

  private int hash = 0;

  private final int line;

  private final int pos;

  private final String text;

  private TokenInfo(int line, int pos, String text) {
    this.line = line;
    this.pos = pos;
    this.text = text;
  }

  public static TokenInfo create(int line, int pos, String text) {
    SchemaException.ensure(true);
    SchemaException.ensure(true);
    SchemaException.ensure(text != null);
    return new TokenInfo(line, pos, text);
  }

  /**
   * Returns the <i>line</i> field of this object.
   * <p>
   * The line offset of the token
   */
  public int getLine() { return line; }

  /**
   * Returns the <i>pos</i> field of this object.
   * <p>
   * The line char position of the token
   */
  public int getPos() { return pos; }

  /**
   * Returns the <i>text</i> field of this object.
   * <p>
   * The token text.
   */
  public String getText() { return text; }

  /**
   * It returns a new TokenInfo object with the <i>line</i> field changed to <i>line</i>.
   * @param line the new value of line
   * @return a new TokenInfo object
   *         with <i>line</i> field equal to <i>line</i>
   */
  public TokenInfo setLine(int line) {
    SchemaException.ensure(true);
    return new TokenInfo(line, pos, text);
  }

  /**
   * It returns a new TokenInfo object with the <i>pos</i> field changed to <i>pos</i>.
   * @param pos the new value of pos
   * @return a new TokenInfo object
   *         with <i>pos</i> field equal to <i>pos</i>
   */
  public TokenInfo setPos(int pos) {
    SchemaException.ensure(true);
    return new TokenInfo(line, pos, text);
  }

  /**
   * It returns a new TokenInfo object with the <i>text</i> field changed to <i>text</i>.
   * @param text the new value of text
   * @return a new TokenInfo object
   *         with <i>text</i> field equal to <i>text</i>
   */
  public TokenInfo setText(String text) {
    SchemaException.ensure(text != null);
    return new TokenInfo(line, pos, text);
  }

  public boolean equals(Object obj) {
    return (obj instanceof TokenInfo) && eq((TokenInfo) obj);
  }

  /**
   * Is the given object deep-equal to <i>this</i> object?
   * They are equal, if the type of object is TokenInfo,
   * and every field has the same value.
   */
  public boolean eq(TokenInfo obj) {
    if(obj == null) { return false; }
    if(this == obj) { return true; }
    return eqLine(this, obj) &&
           eqPos(this, obj) &&
           eqText(this, obj);
  }

  private static boolean eqLine(TokenInfo o1, TokenInfo o2) {
    int f1; int f2;
    f1 = o1.getLine();
    f2 = o2.getLine();
    return f1 == f2;
  }

  private static boolean eqPos(TokenInfo o1, TokenInfo o2) {
    int f1; int f2;
    f1 = o1.getPos();
    f2 = o2.getPos();
    return f1 == f2;
  }

  private static boolean eqText(TokenInfo o1, TokenInfo o2) {
    String f1; String f2;
    f1 = o1.getText();
    f2 = o2.getText();
    return (f1 == null) ? (f2 == null) : ((f2 != null) && f1.equals(f2));
  }

  public String toString() {
    StringBuffer out = new StringBuffer();
    out.append("{");
    out.append("line="); out.append(getLine()); out.append(", ");
    out.append("pos="); out.append(getPos()); out.append(", ");
    out.append("text="); out.append(getText());
    out.append("}");
    return out.toString();
  }

  public int hashCode() {
    if(hash == 0) {
      int h = TYPE_HASH;
      h = h ^ (line - 605876924);
      h = h ^ (pos + 1227385604);
      h = h ^ (text.hashCode() - 605642115);
      hash = (h == 0) ? TYPE_HASH : h;
    }
    return hash;
  }

  /**
   * Schema traversal methods.
   */

  public boolean schemaIsStruct() {
    return true;
  }

  public StructTraverser schemaStructTrav() {
    return new StructTraverser() {
      @Override
      public boolean isDefault(int fieldNo) {
        return false;
      }

      @Override
      public SchemaTraverser tryGetField(int fieldNo) {
        switch(fieldNo) {
          case 0:
            return new SchemaTraverser() {
              @Override
              public boolean schemaIsSimple() {
                return true;
              }
              @Override
              public SimpleVal schemaSimpleTrav() {
                return SimpleVal.createInt(TokenInfo.this.getLine());
              }
            };
          case 1:
            return new SchemaTraverser() {
              @Override
              public boolean schemaIsSimple() {
                return true;
              }
              @Override
              public SimpleVal schemaSimpleTrav() {
                return SimpleVal.createInt(TokenInfo.this.getPos());
              }
            };
          case 2:
            return new SchemaTraverser() {
              @Override
              public boolean schemaIsSimple() {
                return true;
              }
              @Override
              public SimpleVal schemaSimpleTrav() {
                return SimpleVal.createString(TokenInfo.this.getText());
              }
            };
          default: throw SchemaException.err();
        }
      }
    };
  }

  public static class Constr {
    private int next = 0;
    private boolean isDone = false;
    private Constr() {}

    private SimpleConstr lineConstrOrNull = null;
    private int lineVal;

    private SimpleConstr posConstrOrNull = null;
    private int posVal;

    private SimpleConstr textConstrOrNull = null;
    private String textVal;

    public UntypedConstr asUntyped() {
      return new StructConstr() {
        private void disposePrevious() {
          switch(next-1) {
            case -1:
              break;
            case 0:
              SchemaException.errN(lineConstrOrNull);
              lineVal = lineConstrOrNull.dispose().asInt();
              lineConstrOrNull = null;
              break;
            case 1:
              SchemaException.errN(posConstrOrNull);
              posVal = posConstrOrNull.dispose().asInt();
              posConstrOrNull = null;
              break;
            case 2:
              SchemaException.errN(textConstrOrNull);
              textVal = textConstrOrNull.dispose().asString();
              textConstrOrNull = null;
              break;
            default: throw SchemaException.err();
          }
        }

        @Override
        public UntypedConstr nextFieldConstr() {
          disposePrevious();
          switch(next++) {
            case 0:
              lineConstrOrNull = SimpleConstr.create();
              return lineConstrOrNull;
            case 1:
              posConstrOrNull = SimpleConstr.create();
              return posConstrOrNull;
            case 2:
              textConstrOrNull = SimpleConstr.create();
              return textConstrOrNull;
            default:
              throw SchemaException.err();
          }
        }

        @Override
        public void skipNextOptField() {
          disposePrevious();
          switch(next++) {
            default: throw SchemaException.err();
          }
        }

        @Override public void skipNextDefField() { throw SchemaException.err(); }

        @Override
        public void done() {
          SchemaException.ensure(!isDone);
          SchemaException.ensure(next == 3);
          disposePrevious();
          isDone = true;
        }
      };
    }

    /*
     *  Methods for typed constructors.
     */
    public TokenInfo dispose() {
      SchemaException.ensure(isDone);
      return create(lineVal, posVal, textVal);
    }
  }

  /**
   * Entry point for methods from the inner class Constr.
   * All constructors start from here.
   *
   * @return the new empty Constr object.
   */
  public static final Constr constructor() {
    return new Constr();
  }
}
