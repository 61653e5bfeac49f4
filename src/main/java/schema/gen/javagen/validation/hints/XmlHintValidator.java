/*
 * Checks the xml hints of a schema. Any xml hint at schema level is rejected, and each type
 * definition is then checked by its kind. Array, dict-ext-key, struct and variant definitions may
 * carry a default-value hint, which SchemaValueValidator checks against the definition's own type.
 * Struct fields and typed variant labels have their default values checked against the type they
 * reference. Every definition is wrapped in a FullType together with the schema, so referenced
 * names can be resolved from any check.
 */
package schema.gen.javagen.validation.hints;

import ocean.common.Err;

import schema.gen.intf.types.ValidationMsg;
import schema.gen.intf.types.ValidationMsgs;
import schema.gen.javagen.helpers.SchemaHelper;
import schema.gen.javagen.validation.schemavalue.SchemaValueValidator;
import schema.gen.javagen.validation.types.ValidationError;
import schema.gen.javagen.validation.types.ValidationResult;
import schema.runtime.types.Field;
import schema.runtime.types.FieldArray;
import schema.runtime.types.FullType;
import schema.runtime.types.HintArray;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaValue;
import schema.runtime.types.Type;
import schema.runtime.types.TypeDef;
import schema.runtime.types.TypeDefMap;
import schema.runtime.types.VariantLabel;
import schema.runtime.types.VariantLabelArray;
import schema.runtime.types.XmlHint;

/**
 * Validates xml hints of a schema:
 * 1) default values have to match their types
 * 2) primitive, alias and extern types take no xml hints
 */
public class XmlHintValidator {
    /**
     * This is the only public check, since instances are never created. Schema-level messages come
     * first, then messages for each definition.
     */
    public static ValidationMsgs validate(Schema schema) {
        TypeDefMap typeDefs = schema.getTypeDefs();

        ValidationMsgs msgs = validateSchemaHints(schema);

        TypeDef[] all = typeDefs.getAll();
        for (int i = 0; i < all.length; i++) {
            // Pairing the definition with the schema lets the later SchemaHelper lookups go
            // through fullType.getSchema().
            msgs = msgs.concat(validate(FullType.create(schema, all[i])));
        }

        return msgs;
    }

    private XmlHintValidator() {
    }

    /**
     * An unknown type kind throws Err.errM with the type instead of being skipped.
     */
    private static ValidationMsgs validate(FullType fullType) {
        TypeDef def = fullType.getTypeDef();
        Type type = def.getType();

        if (type.isPrimitive()) {
            return tryValidatePrimitive(fullType);
        } else if (type.isArray()) {
            return validateArray(fullType);
        } else if (type.isDictExtKey()) {
            return validateDictExtKey(fullType);
        } else if (type.isStruct()) {
            return validateStruct(fullType, type.asStruct());
        } else if (type.isVariant()) {
            return validateVariant(fullType, type.asVariant());
        } else if (type.isAlias()) {
            return validateAlias(fullType);
        } else if (type.isExtern()) {
            return validateExtern(fullType);
        } else {
            throw Err.errM(type);
        }
    }

    private static ValidationMsgs validateDictExtKey(FullType fullType) {
        return validateTypeDefVal(fullType);
    }

    private static ValidationMsgs validateExtern(FullType fullType) {
        return ensureNone(fullType);
    }

    private static ValidationMsgs validateAlias(FullType fullType) {
        return ensureNone(fullType);
    }

    /**
     * The variant's own default value is checked against the whole variant type. A label without a
     * payload type is skipped entirely, so its hints are never looked at.
     */
    private static ValidationMsgs validateVariant(FullType fullType, VariantLabelArray labels) {
        ValidationMsgs msgs = ValidationMsgs.EMPTY;

        msgs = msgs.concat(validateTypeDefVal(fullType));

        for (int i = 0; i < labels.size(); i++) {
            VariantLabel label = labels.get(i);

            String labelTypeRef = label.tryGetType();
            if (labelTypeRef != null) {
                FullType fieldType = SchemaHelper.getType(labelTypeRef, fullType.getSchema());

                ValidationMsgs fieldMsgs = validateDefVal(fieldType, label.getHints());

                msgs = msgs.concat(fieldMsgs);
            }
        }

        return msgs;
    }

    /**
     * Each field's default value is checked against the field's resolved type, not against the
     * struct.
     */
    private static ValidationMsgs validateStruct(FullType fullType, FieldArray fields) {
        ValidationMsgs msgs = ValidationMsgs.EMPTY;

        msgs = msgs.concat(validateTypeDefVal(fullType));

        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);

            FullType fieldType = SchemaHelper.getType(field.getType(), fullType.getSchema());

            ValidationMsgs fieldMsgs = validateDefVal(fieldType, field.getHints());

            msgs = msgs.concat(fieldMsgs);
        }

        return msgs;
    }

    private static ValidationMsgs validateArray(FullType fullType) {
        return validateTypeDefVal(fullType);
    }

    /**
     * Only the first xml hint found is reported, however many the schema carries.
     */
    private static ValidationMsgs validateSchemaHints(Schema schema) {
        XmlHint h = tryGetAny(schema.getHints());

        ValidationMsgs msgs = ValidationMsgs.EMPTY;

        if (h != null) {
            msgs = msgs.add(error("Invalid schema hint: " + h.toString()));
        }

        return msgs;
    }

    private static ValidationMsgs validateTypeDefVal(FullType fullType) {
        return validateDefVal(fullType, fullType.getTypeDef().getHints());
    }

    /**
     * Only the first default-value hint takes part, and other xml hints are ignored here. A result
     * that is neither ok nor an error throws, so a new result kind must be handled here.
     */
    private static ValidationMsgs validateDefVal(FullType fullType, HintArray hints) {
        SchemaValue defaultValue = tryAsDefaultValue(hints);
        ValidationMsgs msgs = ValidationMsgs.EMPTY;
        if (defaultValue != null) {
            ValidationResult result = SchemaValueValidator.validate(defaultValue, fullType);
            if (!result.isOk()) {
                if (result.isError()) {
                    msgs = msgs.add(mkMsg(result.asError()));
                } else {
                    throw Err.errM(result);
                }
            }
        }
        return msgs;
    }

    /**
     * The expected type is printed shallowly, as the schema name, a dot and the definition name.
     * For example, for schema "demo" and definition "Point" it reads "...does not match the type
     * demo.Point".
     */
    private static ValidationMsg mkMsg(ValidationError err) {
        String msg = "Default value '" + err.getValue() + "' does not match the type " + printShallow(err.getExpectedType());
        return ValidationMsg.createOther(msg);
    }

    private static ValidationMsgs tryValidatePrimitive(FullType fullType) {
        return ensureNone(fullType);
    }

    /**
     * This is public and stateless. It returns the first xml default-value hint's value, or null
     * when none is present, so later default-value hints are never seen.
     */
    public static SchemaValue tryAsDefaultValue(HintArray hints) {
        for (int i = 0; i < hints.size(); i++) {
            if (hints.get(i).isXml()) {
                XmlHint h = hints.get(i).asXml();
                if (h.isDefaultValue()) {
                    return h.asDefaultValue();
                }
            }
        }
        return null;
    }

    /**
     * Returns the first xml hint of any kind, or null, and does not look past it.
     */
    private static XmlHint tryGetAny(HintArray hints) {
        for (int i = 0; i < hints.size(); i++) {
            if (hints.get(i).isXml()) {
                return hints.get(i).asXml();
            }
        }
        return null;
    }

    /**
     * Only the definition's own hints are checked, and only the first xml hint is reported.
     */
    private static ValidationMsgs ensureNone(FullType fullType) {
        TypeDef typeDef = fullType.getTypeDef();
        XmlHint h = tryGetAny(typeDef.getHints());
        ValidationMsgs msgs = ValidationMsgs.EMPTY;
        if (h != null) {
            msgs = msgs.add(notAllowed(fullType, h));
        }
        return msgs;
    }

    private static ValidationMsg notAllowed(FullType fullType, XmlHint hint) {
        String userMsg = "Invalid xml hint: " + hint.toString() + ", type: '" + fullType.getTypeDef().getName();

        return error(userMsg);
    }

    private static ValidationMsg error(String msg) {
        return ValidationMsg.createOther(msg);
    }

    private static String printShallow(FullType fullType) {
        TypeDef def = fullType.getTypeDef();

        return fullType.getSchema().getName() + "." + def.getName();
    }
}
