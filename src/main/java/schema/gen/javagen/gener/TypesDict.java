/*
 * Assigns a Java class to every type definition of a resolved schema and produces a map from
 * schema type name to class. Templated types get generated class names in the given package, kept
 * unique within this schema by UniqueNamesGen. External, Java and primitive types reuse the class
 * already known for them. All the work happens in the constructor, and createDict returns the
 * finished map.
 */
package schema.gen.javagen.gener;

import ocean.common.Err;

import schema.gen.intf.types.JavaClass;
import schema.gen.javagen.types.JavaClassMap;
import schema.gen.javagen.types.JavaClassMapEntry;
import schema.gen.javagen.types.JgSchema;
import schema.gen.javagen.types.JgType;
import schema.gen.javagen.types.JgTypeDef;

/**
 * Builds an internal dictionary for a schema,
 * which maps schema (string) type names to their java classes.
 *  
 * Fills java class names to map, generates unique class names 
 */
public class TypesDict
{
    public static JavaClassMap createDict(JgSchema jgSchema, String packageName)
    {
        TypesDict dict = new TypesDict(jgSchema, packageName);
        return dict.jcMap;
    }

    private final UniqueNamesGen uniqueNamesGen = new UniqueNamesGen();
    private final String packageName;
    private final JavaNamePolicy javaNamePolicy;
    /**
     * Reassigned with the result of each put, one entry per type definition.
     */
    private JavaClassMap jcMap = JavaClassMap.create();

    private TypesDict(JgSchema jgSchema, String packageName)
    {
        this.packageName = packageName;
        javaNamePolicy = new JavaNamePolicy(jgSchema);

        // analyze all types
        JgTypeDef[] entries= jgSchema.getJgTypeDefs().getAll();
        for(int i=0; i<entries.length; ++i)
        {
            analyzeTypeDef(entries[i]);
        }
    }

    private void analyzeTypeDef(JgTypeDef typeDef)
    {
        String key = typeDef.getSchemaTypeName();
        JgType type = typeDef.getType();

        JavaClass jc;
        if( type.isTemplated() )
        {
            // generated class
            String sugName = typeDef.tryGetSuggestedName();
            // The field-derived suggestion is preferred; otherwise the name policy derives a name
            // from the schema type name.
            if( sugName == null ) sugName = javaNamePolicy.suggestName(key);

            /*
             * #TODO: consider to use CamelCase naming
             */
            sugName = JavaGenUtils.firstUp(sugName);

            // #TODO: add proper name conflict resolution
            String className = uniqueNamesGen.genUniqueName(sugName);
            // A renamed class only prints a warning to stderr, and generation goes on with the
            // suffixed name, e.g. Point then Point1.
            if( !className.equals(sugName) )
                System.err.println("warning: class name " + sugName +
                        " not unique, changed to " + className);
            jc = JavaClass.create(packageName, className);
        }
        else if( type.isExternal() )
        {
            jc = type.asExternal().getExtClass();
        }
        else if( type.isJava() )
        {
            jc = JgBuiltInClasses.getJavaClass(type.asJava());
        }
        else if( type.isPrimitive() )
        {
            jc = JgBuiltInClasses.getJavaClass(type.asPrimitive());
        }
        else
            throw Err.err(); // no other alternatives

        jcMap = jcMap.put(JavaClassMapEntry.create(key, jc));
    }

}
