/*
 * Immutable message record that pairs an optional TokenInfo with a required string. It has the
 * same read, copy-on-set, compare, hash and build machinery as the other generated records. The
 * token may be null throughout: create, setToken, tryGetToken, equality and hashCode all accept
 * that, while msg is checked non-null. The traverser exposes the token at index 0 and the text at
 * index 1 as a simple string value. The nested Constr takes them in that order and lets the token
 * be skipped.
 */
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

public class SchemaMsg extends SchemaTraverser implements ImmObject {


    // TYPE INFO

    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "SchemaMsg";
    
    /**
     * Seed for hashCode, also used in place of a computed result of zero, since zero in the cache
     * means not yet computed.
     */
    private static final int TYPE_HASH = 1850944000;
    private int hash = 0;
    

    // NORMAL FIELDS
    private final TokenInfo token;
    /**
     * token may hold null; msg never does once the object is built through create or setMsg.
     */
    private final String msg;
    


    // METHODS

    private SchemaMsg(
            TokenInfo token,
            String msg) {
        this.token = token;
        this.msg = msg;
    }


    /**
     * Only msg is checked; a null tokenOrNull is stored as is.
     */
    public static SchemaMsg create(
            TokenInfo tokenOrNull,
            String msg) {
        SchemaException.ensure(msg != null);
        return new SchemaMsg(tokenOrNull, msg);
    }


    // normal field getters

    public TokenInfo tryGetToken() { return this.token; }
    public String getMsg() { return this.msg; }


    // with methods

    public SchemaMsg setToken(TokenInfo tokenOrNull) {
        // Nothing is checked here, so passing null gives a copy with no token.
        return new SchemaMsg(tokenOrNull, this.msg);
    }


    public SchemaMsg setMsg(String msg) {
        SchemaException.ensure(msg != null);
        return new SchemaMsg(this.token, msg);
    }


    // comparison functions

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SchemaMsg && eq((SchemaMsg) obj);
    }


    public boolean eq(SchemaMsg obj) {
        if (obj == null) return false;
        if (this == obj) return true;

        return
            eqToken(this, obj) &&
            eqMsg(this, obj);
    }


    private static boolean eqToken(SchemaMsg left, SchemaMsg right) {
        TokenInfo leftVal = left.tryGetToken();
        TokenInfo rightVal = right.tryGetToken();
        return leftVal == null
            ? rightVal == null
            : rightVal != null && leftVal.eq(rightVal);
    }


    private static boolean eqMsg(SchemaMsg left, SchemaMsg right) {
        String leftVal = left.getMsg();
        String rightVal = right.getMsg();
        // The text is compared by content through String.equals.
        return leftVal == null
            ? rightVal == null
            : rightVal != null && leftVal.equals(rightVal);
    }


    // tostring

    @Override
    public String toString() {
        StringBuffer out = new StringBuffer();

        out.append("{");
        out.append("token=");
        // A missing token prints as null, through StringBuffer.append.
        out.append(this.tryGetToken());
        out.append(", ");

        out.append("msg=");
        out.append(this.getMsg());
        out.append("}");

        return out.toString();
    }


    // hash

    @Override
    public int hashCode() {
        if (this.hash == 0) {
            int h = TYPE_HASH;

            // An absent token contributes just the offset constant. Example: a token whose
            // hashCode is 0 gives 0 - 1594751319, the same value as null.
            h = h ^ (token == null
                ? -1594751319
                : token.hashCode() - 1594751319);
            h = h ^ (msg.hashCode() + 1227382833);
    
            this.hash = h == 0 ? TYPE_HASH : h;
        }
        return this.hash;
    }


    // SCHEMA FUNCTIONS

    public boolean schemaIsStruct() { return true; }

    public StructTraverser schemaStructTrav() {
        return new StructTraverser() {
    
            public SchemaTraverser tryGetField(int fieldIndex) {
                switch(fieldIndex) {
                    // Returns null when no token was set.
                    case 0: return tryGetToken();
                    // The string has no traverser of its own. On each call it is wrapped in a
                    // SchemaTraverser that reports itself simple and yields a string SimpleVal.
                    case 1: return new SchemaTraverser() {
                        public SimpleVal schemaSimpleTrav() {
                            return SimpleVal.createString(getMsg());
                        }
                        public boolean schemaIsSimple() { return true; }
                    };
                    default: throw SchemaException.err();
                }
            }
    
            public boolean isDefault(int fieldIndex) {
                return false;
            }
    
        };
    }


    // CONSTRUCTOR

    public static class Constr {

        private int next;
        private boolean isDone;

        // constructed fields
        private TokenInfo.Constr tokenConstrOrNull;
        private SimpleConstr msgConstrOrNull;

        // values
        private TokenInfo tokenVal;
        private String msgVal;

        private Constr() {
            next = 0;
            isDone = false;
            tokenConstrOrNull = null;
            msgConstrOrNull = null;
        }

        public UntypedConstr asUntyped() {
            return new StructConstr() {

                private void disposePrevious() {
                    switch(next-1) {
                        case -1: break;
                        case 0:
                            // The token child exists only if field 0 was started with
                            // nextFieldConstr. After skipNextOptField it is null, and tokenVal
                            // keeps the null set there.
                            if (tokenConstrOrNull != null) {
                                tokenVal = tokenConstrOrNull.dispose();
                                tokenConstrOrNull = null;
                            }
                            break;
                        case 1:
                            SchemaException.errN(msgConstrOrNull);
                            // The value built by the simple constructor is read back as a string.
                            msgVal = msgConstrOrNull.dispose().asString();
                            msgConstrOrNull = null;
                            break;
                        default: throw SchemaException.err();
                    }
                }

                @Override
                public UntypedConstr nextFieldConstr() {
                    disposePrevious();

                    switch(next++) {
                        case 0:
                            tokenConstrOrNull = TokenInfo.constructor();
                            return tokenConstrOrNull.asUntyped();
                        case 1:
                            // The text is filled through a SimpleConstr, which is returned
                            // directly rather than through an asUntyped view.
                            msgConstrOrNull = SimpleConstr.create();
                            return msgConstrOrNull;
                        default: throw SchemaException.err();
                    }
                }

                @Override
                public void skipNextOptField() {
                    disposePrevious();

                    // Only index 0, the token, may be skipped; at index 1 the text is required and
                    // the default throws.
                    switch(next++) {
                        case 0:
                            tokenVal = null;
                            return;
                        default: throw SchemaException.err();
                    }
                }

                @Override
                public void skipNextDefField() {
                    throw SchemaException.err();
                }

                public void done() {
                    SchemaException.ensure(! isDone);
                    // Both fields must have been started or skipped before done; a second done
                    // fails the isDone guard.
                    SchemaException.ensure(next == 2);

                    disposePrevious();
                    isDone = true;
                }
            };
        }

        public SchemaMsg dispose() {
            SchemaException.ensure(isDone);
            // create rejects a missing msgVal, so a message whose text was never built cannot be
            // disposed.
            return SchemaMsg.create(
                tokenVal,
                msgVal);
        }
    }

    public static final Constr constructor() {
        return new Constr();
    }

}
