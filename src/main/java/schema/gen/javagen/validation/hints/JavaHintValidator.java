/*
 * Checks the java hints of a schema, first at schema level and then on each type definition,
 * chosen by the definition's kind. Messages are never thrown; they are built up through concat and
 * add, which return new message sets. For schema, variant, array and primitive hint lists,
 * tryGetUnique picks out the one permitted java hint, and a second java hint is reported as
 * unexpected. Struct, alias, extern and dict-ext-key definitions, struct fields and variant labels
 * may carry no java hint at all. Apart from hint placement, containers, fields and labels whose
 * element type maps to the imm type hint each get an imm-usage message.
 */
package schema.gen.javagen.validation.hints;

import ocean.common.Err;

import schema.gen.intf.types.ValidationMsg;
import schema.gen.intf.types.ValidationMsgs;
import schema.gen.javagen.helpers.SchemaHelper;
import schema.gen.javagen.validation.types.UniqueJavaHint;
import schema.runtime.types.Field;
import schema.runtime.types.FieldArray;
import schema.runtime.types.FullType;
import schema.runtime.types.Hint;
import schema.runtime.types.HintArray;
import schema.runtime.types.JavaHint;
import schema.runtime.types.PrimitiveTypeHint;
import schema.runtime.types.Schema;
import schema.runtime.types.Type;
import schema.runtime.types.TypeDef;
import schema.runtime.types.TypeDefMap;
import schema.runtime.types.VariantLabel;
import schema.runtime.types.VariantLabelArray;

public class JavaHintValidator {
    /**
     * The schema being checked. It is shared by all checks so they can resolve type references and
     * read the schema-level hints.
     */
    private final Schema schema;

    /**
     * This is the only entry point, since the constructor is private. Schema hints are checked
     * first, then every definition returned by getAll.
     */
    public static ValidationMsgs validate(Schema schema) {
        JavaHintValidator v = new JavaHintValidator(schema);
        ValidationMsgs msgs = ValidationMsgs.EMPTY;

        TypeDefMap typeDefs = schema.getTypeDefs();

        msgs = msgs.concat(v.validateSchemaHints());

        TypeDef[] all = typeDefs.getAll();
        for (int i = 0; i < all.length; i++) {
            msgs = msgs.concat(v.validate(all[i]));
        }

        return msgs;
    }

    private JavaHintValidator(Schema schema) {
        this.schema = schema;
    }

    /**
     * The only java hint allowed at schema level is generateMeta, and a schema without any java
     * hint passes. A second java hint, or any other single one, yields one "Unexpected hint"
     * message.
     */
    private ValidationMsgs validateSchemaHints() {
        UniqueJavaHint hint = tryGetUnique(schema.getHints());
        if (hint != null) {
            JavaHint unexpected = null;
            if (hint.isUnexpected()) {
                unexpected = hint.asUnexpected();
            }
            else {
                if (!hint.isUnique()) {
                    // tryGetUnique only ever builds the unexpected or unique form, so reaching
                    // this throw means the UniqueJavaHint is inconsistent.
                    throw Err.err();
                }
                JavaHint h = hint.asUnique();
                if (!h.isGenerateMeta()) {
                    unexpected = h;
                }
            }
            return errIfNotNull(unexpected, "schema " + schema.getName());
        }
        return ValidationMsgs.EMPTY;
    }

    /**
     * Each kind has its own rule. A type kind not listed here throws Err.errM with the type rather
     * than passing unchecked.
     */
    private ValidationMsgs validate(TypeDef def) {
        Type type = def.getType();

        if (type.isPrimitive()) {
            return validatePrimitive(def);
        } else if (type.isArray()) {
            return validateArray(def, type.asArray());
        } else if (type.isDictExtKey()) {
            return validateDictExtKey(def, type.asDictExtKey());
        } else if (type.isStruct()) {
            return validateStruct(def, type.asStruct());
        } else if (type.isVariant()) {
            return validateVariant(def, type.asVariant());
        } else if (type.isAlias()) {
            return validateAlias(def);
        } else if (type.isExtern()) {
            return validateExtern(def);
        } else {
            throw Err.errM(type);
        }
    }

    /**
     * Rejects any java hint on the struct itself and on each field. It also flags fields whose
     * type maps to the imm type hint.
     */
    private ValidationMsgs validateStruct(TypeDef def, FieldArray fields) {
        ValidationMsgs msgs = ValidationMsgs.EMPTY;

        msgs = msgs.concat(ensureNone(def));

        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);

            ValidationMsgs labelMsgs = ensureNone
                    (field.getHints(),
                            "record " + def.getName() +", field " + field.getName());

            // For each field the imm message comes before that field's hint messages. It names the
            // struct, not the field, so two imm fields give two identical messages.
            if (isImm(field.getType())) {
                msgs = msgs.add(mkImmMsg(def.getName()));
            }

            msgs = msgs.concat(labelMsgs);
        }

        return msgs;
    }

    /**
     * A variant may carry at most one java hint, and it must be modelManipulator. Labels may carry
     * none.
     */
    private ValidationMsgs validateVariant(TypeDef def, VariantLabelArray labels) {
        ValidationMsgs msgs = ValidationMsgs.EMPTY;

        UniqueJavaHint hint = tryGetUnique(def.getHints());
        if (hint != null) {
            JavaHint unexpected = null;
            if (hint.isUnexpected()) {
                unexpected = hint.asUnexpected();
            } else {
                if (!hint.isUnique()) {
                    throw Err.err();
                }
                JavaHint h = hint.asUnique();
                if (!h.isModelManipulator()) {
                    unexpected = h;
                }
            }
            msgs = msgs.concat(errIfNotNull(unexpected, def.getName()));
        }

        for (int i = 0; i < labels.size(); i++) {
            VariantLabel label = labels.get(i);

            ValidationMsgs labelMsgs = ensureNone
                    (label.getHints(),
                            "variant " + def.getName() + ", label " + label.getLabel());

            // A label without a payload type is still checked for hints, but the imm check needs a
            // type to resolve, so it is skipped.
            String labelType = label.tryGetType();
            if (labelType != null) {
                if (isImm(labelType)) {
                    msgs = msgs.add(mkImmMsg(def.getName()));
                }
            }

            msgs = msgs.concat(labelMsgs);
        }

        return msgs;
    }

    private ValidationMsgs validateAlias(TypeDef def) {
        return ensureNone(def);
    }

    private ValidationMsgs validateExtern(TypeDef def) {
        return ensureNone(def);
    }

    /**
     * The imm check on the element type runs before the hint check. A flagged definition therefore
     * reports imm usage first.
     */
    private ValidationMsgs validateDictExtKey(TypeDef def, String elemTypeRef) {
        ValidationMsgs msgs = ValidationMsgs.EMPTY;

        if (isImm(elemTypeRef)) {
            msgs = msgs.add(mkImmMsg(def.getName()));
        }

        msgs = msgs.concat(ensureNone(def));

        return msgs;
    }

    /**
     * An array may be mapped either as a dictionary or as a list through a single java hint. Any
     * other java hint, or a second one, is reported.
     */
    private ValidationMsgs validateArray(TypeDef def, String elemTypeRef) {
        ValidationMsgs msgs = ValidationMsgs.EMPTY;

        if (isImm(elemTypeRef)) {
            msgs = msgs.add(mkImmMsg(def.getName()));
        }

        UniqueJavaHint hint = tryGetUnique(def.getHints());
        if (hint != null) {
            JavaHint unexpected = null;

            if (hint.isUnexpected()) {
                unexpected = hint.asUnexpected();
            } else {
                if (!hint.isUnique()) {
                    throw Err.err();
                }
                JavaHint h = hint.asUnique();
                if (!(h.isDictionary() || h.isList())) {
                    unexpected = h;
                }
            }

            msgs = msgs.concat(errIfNotNull(unexpected, def.getName()));
        }

        return msgs;
    }

    /**
     * A primitive must carry exactly one java hint, and it must be a type hint. If it has none,
     * that is an error too, unlike every other kind.
     */
    private ValidationMsgs validatePrimitive(TypeDef def) {
        UniqueJavaHint hint = tryGetUnique(def.getHints());
        if (hint != null) {
            JavaHint unexpected = null;

            if (hint.isUnexpected()) {
                unexpected = hint.asUnexpected();
            } else {
                if (!hint.isUnique()) {
                    throw Err.err();
                }
                JavaHint h = hint.asUnique();
                // only a PrimitiveTypeHint is allowed for a primitive type
                PrimitiveTypeHint prim = tryAsTypeHint(h);
                if (prim != null) {
                    if (isImmHint(prim)) {
                        // The imm type mapping conflicts with a schema-level generateMeta hint.
                        // This early return stands in for errIfNotNull, which would give nothing
                        // here because unexpected is still null.
                        if (hasHint(schema.getHints(), JavaHint.createGenerateMeta())) {
                            return error("imm hint not allowed together with generateMeta");
                        }
                    }
                } else {
                    unexpected = h;
                }
            }

            return errIfNotNull(unexpected, def.getName());
        } else {
            return error("Hint for primitive type mapping expected");
        }
    }


    private ValidationMsg mkImmMsg(String typeRef) {
        return ValidationMsg.createImmUsage(typeRef);
    }

    /**
     * Resolves the reference through SchemaHelper and looks only at the first java hint of the
     * target definition. For example, a field of a primitive whose hint is the imm type hint
     * yields true, while a field of a struct with no java hint yields false.
     */
    private boolean isImm(String typeRef) {
        FullType fullType = SchemaHelper.getType(typeRef, schema);
        TypeDef typeDef = fullType.getTypeDef();
        JavaHint hint = tryGetAny(typeDef.getHints());
        if (hint != null) {
            return isImmHint(hint);
        } else {
            return false;
        }
    }

    /**
     * Non-type hints such as list or generateMeta can never mean imm. An unknown hint kind still
     * throws inside tryAsTypeHint.
     */
    private boolean isImmHint(JavaHint h) {
        PrimitiveTypeHint prim = tryAsTypeHint(h);
        if (prim == null) { // not a type hint
            return false;
        }
        return isImmHint(prim);
    }

    private boolean isImmHint(PrimitiveTypeHint prim) {
        return prim.eq(PrimitiveTypeHint.createImmRef());
    }

    /**
     * Every JavaHint kind must be listed here. A new kind that is missing makes any check reaching
     * this throw Err.err() instead of being treated as "not a type hint".
     */
    private static PrimitiveTypeHint tryAsTypeHint(JavaHint h) {
        if (h.isType()) {
            return h.asType();
        } else if (h.isDictionary() || h.isGenerateMeta() || h.isList() || h.isModelManipulator()) {
            return null;
        } else {
            throw Err.err();
        }
    }

    /**
     * This is an equality search: the java hint is wrapped into a general Hint and found through
     * find, where -1 means absent.
     */
    private boolean hasHint(HintArray hints, JavaHint jhint) {
        return hints.find(Hint.createJava(jhint)) != -1;
    }

    private static ValidationMsgs errIfNotNull(JavaHint hintOrNull, String msg) {
        if (hintOrNull != null) {
            return error("Unexpected hint: " + hintOrNull + " for " + msg);
        }
        return ValidationMsgs.EMPTY;
    }

    /**
     * Scans only java hints and stops at the second one. For example, [xml, java A, java B, java
     * C] gives unexpected(B) without looking at C, [xml, java A] gives unique(A), and a list with
     * no java hint gives null.
     */
    private static UniqueJavaHint tryGetUnique(HintArray allHints) {
        JavaHint h = null;
        for (int i = 0; i < allHints.size(); i++) {
            if (allHints.get(i).isJava()) {
                JavaHint jh = allHints.get(i).asJava();
                if (h != null) {
                    return UniqueJavaHint.createUnexpected(jh);
                }
                h = jh;
            }
        }
        if (h == null) {
            return null;
        } else {
            return UniqueJavaHint.createUnique(h);
        }
    }

    /**
     * Uses the definition's name as the context of the message.
     */
    private static ValidationMsgs ensureNone(TypeDef def) {
        return ensureNone(def.getHints(), def.getName());
    }

    /**
     * Only the first java hint is reported, so a list with three java hints still produces a
     * single message.
     */
    private static ValidationMsgs ensureNone(HintArray hints, String context) {
        JavaHint h = tryGetAny(hints);
        if (h != null) {
            return notAllowed(h, context);
        } else {
            return ValidationMsgs.EMPTY;
        }
    }

    /**
     * Returns the first java hint and ignores any later ones. Returns null when the list has none.
     */
    private static JavaHint tryGetAny(HintArray hints) {
        for (int i = 0; i < hints.size(); i++) {
            if (hints.get(i).isJava()) {
                return hints.get(i).asJava();
            }
        }
        return null;
    }

    private static ValidationMsgs notAllowed(JavaHint hint, String context) {
        String userMsg = "Invalid java hint: " + hint.toString() + " for: " + context;

        return error(userMsg);
    }

    /**
     * Wraps one free-text message into a message set of its own, so callers can concat it
     * directly.
     */
    private static ValidationMsgs error(String msg) {
        return ValidationMsgs.EMPTY.add(ValidationMsg.createOther(msg));
    }
}
