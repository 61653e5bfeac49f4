package schema.gen.javagen.gener;

import schema.gen.javagen.helpers.SchemaHelper;
import schema.gen.javagen.types.JavaClassMaps;
import schema.gen.javagen.types.JgField;
import schema.gen.javagen.types.JgFieldArray;
import schema.gen.javagen.types.JgSchema;
import schema.gen.javagen.types.JgType;
import schema.gen.javagen.types.JgTypeDef;
import schema.gen.javagen.types.JgTypeDefMap;
import schema.gen.javagen.types.TemplatedType;
import schema.gen.javagen.validation.hints.XmlHintValidator;
import schema.runtime.types.FieldArray;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaRef;
import schema.runtime.types.SchemaValue;

/**
 * Gives the record fields of a resolved schema the default value of their [xml def VALUE] hint,
 * built against the field's type. The schema's class map must already be in classMaps.
 */
public class DefaultValueResolver {

    public static JgSchema resolve(Schema schema, JgSchema jgschema, SchemaRef ref, JavaClassMaps classMaps) {
        JgTypeDefMap defs = jgschema.getJgTypeDefs();
        JgTypeDef[] all = defs.getAll();
        for (int i = 0; i < all.length; i++) {
            JgType type = all[i].getType();
            if (type.isTemplated() && type.asTemplated().isStruct()) {
                // The struct's own schema fields, reached through any aliases; the resolved
                // fields keep their order.
                FieldArray fields = SchemaHelper.getType(all[i].getSchemaTypeName(), schema)
                    .getTypeDef().getType().asStruct();
                JgFieldArray jgFields = type.asTemplated().asStruct();
                for (int j = 0; j < jgFields.size(); j++) {
                    SchemaValue value = XmlHintValidator.tryAsDefaultValue(fields.get(j).getHints());
                    if (value != null) {
                        JgField field = jgFields.get(j);
                        jgFields = jgFields.put(j, field.setDefaultValue(
                            JValueResolver.build(value, field.getType(), jgschema, ref, classMaps)));
                    }
                }
                defs = defs.put(all[i].setType(JgType.createTemplated(TemplatedType.createStruct(jgFields))));
            }
        }
        return jgschema.setJgTypeDefs(defs);
    }
}
