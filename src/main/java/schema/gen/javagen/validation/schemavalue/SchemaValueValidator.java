/*
 * Checks a schema value against a type description by recursive descent over the value and the
 * type together. validate runs check and turns a thrown ValidationException into an error result,
 * or returns ok when nothing was thrown. check dispatches on the kind of the resolved type. The
 * array, struct, variant, alias and extern handlers resolve child or referenced type names through
 * SchemaHelper and call check again. A mismatch throws at once with the offending sub-value and
 * its expected type, so the recursion unwinds and only the first mismatch is reported.
 */
package schema.gen.javagen.validation.schemavalue;

import ocean.common.BaseRuntimeException;
import ocean.common.Err;

import schema.gen.javagen.helpers.SchemaHelper;
import schema.gen.javagen.validation.types.ValidationError;
import schema.gen.javagen.validation.types.ValidationResult;
import schema.runtime.types.ExternTypeRef;
import schema.runtime.types.Field;
import schema.runtime.types.FieldArray;
import schema.runtime.types.FullType;
import schema.runtime.types.SchemaFieldValue;
import schema.runtime.types.SchemaStructValue;
import schema.runtime.types.SchemaValue;
import schema.runtime.types.SchemaValues;
import schema.runtime.types.SchemaVariantValue;
import schema.runtime.types.Type;
import schema.runtime.types.VariantLabel;
import schema.runtime.types.VariantLabelArray;

public class SchemaValueValidator {

  /**
   * Only ValidationException becomes an error result; exceptions raised through Err, such as an
   * unknown type kind, propagate to the caller.
   */
  public static final ValidationResult validate(SchemaValue value, FullType spec) {
    try {
      SchemaValueValidator.check(value,spec);
    } catch (ValidationException exc) {
      return ValidationResult.createError(exc.getErr());
    }
    return ValidationResult.createOk();
  }

  /**
   * Exactly one branch runs, chosen by the first kind test that matches on the type's definition.
   */
  private static void check(SchemaValue value, FullType fullType) {
    final Type type = fullType.getTypeDef().getType();
    if (type.isPrimitive()) {
      validatePrimitive(value,fullType);
    } else if (type.isArray()) {
      validateArray(value,fullType,type.asArray());
    } else if (type.isDictExtKey()) {
      validateDictExtKey(value,fullType,type.asDictExtKey());
    } else if (type.isStruct()) {
      validateStruct(value,fullType,type.asStruct());
    } else if (type.isVariant()) {
      validateVariant(value,fullType,type.asVariant());
    } else if (type.isAlias()) {
      validateAlias(value,fullType,type.asAlias());
    } else if (type.isExtern()) {
      validateExtern(value,type.asExtern());
    } else {
      throw Err.errM(type);
    }
  }

  /**
   * The alias name is resolved in the schema of the enclosing type, and checking continues against
   * the target type, so a failure below reports the target type rather than the alias.
   */
  private static void validateAlias(SchemaValue value, FullType ctx, String aliasType) {
    final FullType fullType = SchemaHelper.getType(aliasType,ctx.getSchema());
    check(value,fullType);
  }

  /**
   * Unlike aliases, the referenced type is resolved in the schema carried by the reference, not in
   * the context schema.
   */
  private static void validateExtern(SchemaValue value, ExternTypeRef ref) {
    final FullType fullType = SchemaHelper.getType(ref.getType(), ref.tryGetSchema());
    check(value,fullType);
  }

  /**
   * The value must be a variant whose label exists in the schema. A label with no type must carry
   * no payload, and a typed label must carry one that checks against that type. For example, with
   * labels none and some(int), some without a payload fails, and none(5) fails.
   */
  private static void validateVariant(SchemaValue value,FullType ctx,VariantLabelArray variantSchema) {
    if (value.isVariant()) {
      final SchemaVariantValue variantVal = value.asVariant();
      final VariantLabel labelSchema = tryFindLabel(variantVal.getName(),variantSchema);
      if (labelSchema != null) {
        final SchemaValue labelValue = variantVal.tryGetValue();
        final String labelTypeRef = labelSchema.tryGetType();
        if (labelTypeRef == null) {
          if (labelValue != null) {
            throw invalid(value,ctx);
          }
        } else {
          if (labelValue == null) {
            throw invalid(value,ctx);
          }
          final FullType labelType = SchemaHelper.getType(labelTypeRef , ctx.getSchema());
          check(labelValue,labelType);
        }
      } else {
        throw invalid(value,ctx);
      }
    } else {
      throw invalid(value,ctx);
    }
  }

  /**
   * This is a linear scan by exact name that returns the first match, or null when no label has
   * that name.
   */
  private static VariantLabel tryFindLabel(String labelName,VariantLabelArray variantSchema) {
    for(int i=0;i<variantSchema.size();i++) {
      if (variantSchema.get(i).getLabel().equals(labelName)) {
        return variantSchema.get(i);
      }
    }
    return null;
  }

  /**
   * Fields are matched by position, so the count must be equal and each name must agree in order.
   * With schema fields (a, b), the value (b, a) fails at index 0 even though the same names are
   * present.
   */
  private static void validateStruct(SchemaValue value,FullType ctx,FieldArray fieldsSchema) {
    if (value.isStruct()) {
      final SchemaStructValue fieldsValues = value.asStruct();
      if (fieldsValues.size() != fieldsSchema.size()) {
        throw invalid(value,ctx);
      } else {
        for(int i =0 ; i<fieldsValues.size();i++) {
          final SchemaFieldValue fieldValue = fieldsValues.get(i);
          final Field fieldSchema = fieldsSchema.get(i);
          if (!fieldSchema.getName().equals(fieldValue.getName())) {
            throw invalid(value,ctx);
          }
          // Each field type is resolved in the schema of the enclosing struct before recursing.
          final FullType fieldType = SchemaHelper.getType(fieldSchema.getType(),ctx.getSchema());
          check(fieldValue.getValue(),fieldType);
        }
      }
    } else {
      throw invalid(value,ctx);
    }
  }

  /**
   * Only an empty struct value passes. A non-empty struct, array, simple or variant value is
   * reported as invalid, and any other kind of value raises Err.err, which validate does not
   * catch.
   */
  private static void validateDictExtKey(SchemaValue value,FullType ctx,String elemTypeRef) {
    if (value.isStruct()) {
      final SchemaStructValue struct = value.asStruct();
      if (struct.size() > 0) {
        throw invalid(value,ctx);
      }
    } else if (value.isArray() || value.isSimple() || value.isVariant()) {
      throw invalid(value,ctx);
    } else {
      throw Err.err();
    }
  }

  /**
   * An empty array always passes. The element type is resolved once, and every element is checked
   * against it in order.
   */
  private static void validateArray(SchemaValue value,FullType ctx,String elemTypeRef) {
   if (value.isArray()) {
      final FullType elemType = SchemaHelper.getType(elemTypeRef ,ctx.getSchema());
      final SchemaValues array = value.asArray();
      for(int i =0;i<array.size();i++) {
        check(array.get(i),elemType);
      }
    } else {
     throw invalid(value,ctx);
   }
  }

  /**
   * Only checks that the value is simple; which primitive it is, is not compared.
   */
  private static void validatePrimitive(SchemaValue value,FullType fullType) {
    if (!value.isSimple())
      throw invalid(value,fullType);
  }


  /**
   * Returns the exception instead of throwing it, so callers write throw invalid(...) and the
   * compiler sees that the branch ends.
   */
  private static ValidationException invalid(SchemaValue value, FullType fullType) {
    return new ValidationException(ValidationError.create(value,fullType));
  }

  /**
   * Carries the ValidationError up through the recursive calls to validate.
   */
  private static class ValidationException extends BaseRuntimeException {
    private final ValidationError err;

    public ValidationException(ValidationError err) {
      this.err = err;
    }

    public final ValidationError getErr() {
      return err;
    }
  }
}
