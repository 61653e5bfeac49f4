/*
 * Turns schema references and error collections into readable text. The print overloads nest: a
 * FileErrors list prints each FileErr in turn, a FileErr prints a header naming its file and then
 * its SchemaMsgs, and each SchemaMsg prints its text, with a line and column prefix when it
 * carries a token. Reference printing is separate: a SchemaRef joins its parts with dots, and
 * SchemaRefs joins those results with arrows.
 */
package schema.gen.javagen.helpers;

import schema.gen.intf.types.FileErr;
import schema.gen.intf.types.FileErrors;
import schema.gen.intf.types.SchemaMsg;
import schema.gen.intf.types.SchemaMsgs;
import schema.gen.intf.types.SchemaRefs;
import schema.gen.intf.types.TokenInfo;
import schema.runtime.types.SchemaRef;

public class ErrPrettyPrinter {
    /**
     * Puts a dot only between parts, never after the last one: parts a, b, c give "a.b.c", and a
     * ref with no parts gives an empty string.
     */
    public static String print(SchemaRef schemaRef) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < schemaRef.size(); i++) {
            sb.append(schemaRef.get(i));
            if (i != schemaRef.size() - 1) {
                sb.append(".");
            }
        }
        return sb.toString();
    }

    /**
     * Each ref is printed with the dotted form first: refs a.b and c give "a.b->c".
     */
    public static String print(SchemaRefs schemaRefs) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < schemaRefs.size(); i++) {
            sb.append(print(schemaRefs.get(i)));
            if (i != schemaRefs.size() - 1) {
                sb.append("->");
            }
        }
        return sb.toString();
    }

    public static String print(FileErrors errors) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < errors.size(); i++) {
            // The FileErr text already ends in a newline after its last message, so this extra
            // newline leaves a blank line between files.
            sb.append(ErrPrettyPrinter.print(errors.get(i)));
            sb.append("\n");
        }
        return sb.toString();
    }

    public static String print(FileErr err) {
        StringBuffer sb = new StringBuffer();
        SchemaMsgs errors = err.getErrors();
        // The plural is used only for more than one message, so a FileErr with zero messages still
        // gets the header "Error".
        String errMsg = errors.size() > 1 ? "Errors" : "Error";
        sb.append(errMsg + " in file " + err.getFilePath() + ": \n");

        sb.append(print(errors));
        return sb.toString();
    }

    public static String print(SchemaMsgs msgs) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < msgs.size(); i++) {
            sb.append(print(msgs.get(i)));
            sb.append("\n");
        }
        return sb.toString();
    }

    public static String print(SchemaMsg msg) {
        StringBuffer sb = new StringBuffer();
        TokenInfo info = msg.tryGetToken();
        // A message without a token gets only its text, with no position prefix.
        if (info != null) {
            sb.append("line " + info.getLine() + ", col " + info.getPos() + " on token '" + info.getText() + "': ");
        }
        sb.append(msg.getMsg());
        return sb.toString();
    }
}
