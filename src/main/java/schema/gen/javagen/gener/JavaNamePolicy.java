/*
 * Chooses Java class names for schema types. An explicit suggested name wins. Otherwise, an
 * anonymous reference, meaning one starting with a dot, gets a name built from its structure, and
 * a named reference is used as given. Templated types recurse on their element reference, so names
 * nest.
 */
package schema.gen.javagen.gener;

import ocean.common.Err;

import schema.gen.javagen.types.JavaSimpleType;
import schema.gen.javagen.types.JgSchema;
import schema.gen.javagen.types.JgType;
import schema.gen.javagen.types.JgTypeDef;
import schema.gen.javagen.types.JgTypeDefMap;
import schema.gen.javagen.types.PrimitiveType;
import schema.gen.javagen.types.TemplatedType;

public class JavaNamePolicy {

    private final JgTypeDefMap jgMap;

    public JavaNamePolicy(JgSchema jgSchema) {
        this.jgMap = jgSchema.getJgTypeDefs();
    }

    /**
     * Prefixes MetaSchema to the schema name after firstUp is applied.
     */
    public static String suggestSchemaClass(String schemaName) {
        return "MetaSchema" + JavaGenUtils.firstUp(schemaName);
    }

    /**
     * The type definition is fetched with tryGet and used directly, so typeRef must exist in the
     * map.
     */
    public String suggestName(String typeRef) {
        JgTypeDef typeDef = jgMap.tryGet(typeRef);
        if (typeDef.tryGetSuggestedName() != null) {
            return JavaGenUtils.firstUp(typeDef.tryGetSuggestedName());
        }
        if (isAnonymous(typeRef)) {
            JgType type = typeDef.getType();
            if (type.isTemplated()) {
                return suggestName(type.asTemplated());
            }
            if (type.isExternal()) {
                return type.asExternal().getExtClass().getClassName();
            }
            if (type.isJava()) {
                return suggestName(type.asJava().getType());
            }
            if (type.isPrimitive()) {
                return suggestName(type.asPrimitive());
            }
            throw Err.err();
        }
        return JavaGenUtils.firstUp(typeRef);
    }

    /**
     * Builds the name from the element type's name plus a suffix for the container kind. For
     * example, an array of a type named Point gives PointArray, and a list of that array gives
     * PointArrayListArray. Anonymous structs and variants get fixed names.
     */
    private String suggestName(TemplatedType type) {
        if (type.isArray()) {
            return suggestName(type.asArray()) + "Array";
        }
        if (type.isList()) {
            return suggestName(type.asList()) + "ListArray";
        }
        if (type.isDictExtKey()) {
            return suggestName(type.asDictExtKey()) + "Dict";
        }
        if (type.isDict()) {
            return suggestName(type.asDict().getType()) + "Map";
        }
        if (type.isStruct()) {
            return "AnonymousStruct";
        }
        if (type.isVariant()) {
            return "AnonymousVariant";
        }
        throw Err.err();
    }

    /**
     * Maps each schema primitive kind to a fixed name and raises an error for any other kind.
     */
    public static String suggestName(PrimitiveType type) {
        if (type.isBinary()) {
            return "Binary";
        }
        if (type.isImmRef()) {
            return "ImmRef";
        }
        throw Err.err();
    }

    /**
     * Boxed-style names are used for every simple type, so int gives Integer.
     */
    public static String suggestName(JavaSimpleType type) {
        if (type.isBoolean()) {
            return "Boolean";
        }
        if (type.isDouble()) {
            return "Double";
        }
        if (type.isInt()) {
            return "Integer";
        }
        if (type.isLong()) {
            return "Long";
        }
        if (type.isString()) {
            return "String";
        }
        throw Err.err();
    }


    private boolean isAnonymous(String typeRef) {
        return typeRef.startsWith(".");
    }
    
}
