/*
 * Runs the xml-hint checks and then the java-hint checks on the schema, and joins both message
 * sets in that order. An error in the first pass does not stop the second.
 */
package schema.gen.javagen.validation;

import schema.gen.intf.types.ValidationMsgs;
import schema.gen.javagen.validation.hints.JavaHintValidator;
import schema.gen.javagen.validation.hints.XmlHintValidator;
import schema.runtime.types.Schema;

public class HintValidator {
    public final static ValidationMsgs validate(Schema schema) {
        ValidationMsgs msgs = ValidationMsgs.EMPTY;

        msgs = msgs.concat(XmlHintValidator.validate(schema));

        msgs = msgs.concat(JavaHintValidator.validate(schema));

        return msgs;
    }
}
