/*
 * Checks that defaults from xml def hints end up on struct fields as printable Java expressions.
 * The test resolves a schema and registers its class map under ref d. It then runs
 * DefaultValueResolver and prints each default with JValueExprPrinter after importing the classes
 * that default uses.
 */
package schema.gen.javagen.gener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import schema.gen.javagen.types.JValue;
import schema.gen.javagen.types.JavaClassMapWithSchema;
import schema.gen.javagen.types.JavaClassMaps;
import schema.gen.javagen.types.JgFieldArray;
import schema.gen.javagen.types.JgSchema;
import schema.gen.parser.SchemaParserUtils;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaRef;

public class DefaultValueResolverTest {

    @Test
    public void fieldsGetTheirDefaultValues() {
        Schema schema = SchemaParserUtils.parseString(
            "immschema D {\n"
            + " int = [java int] primitive\n"
            + " string = [java string] primitive\n"
            + " P = { x: int; ?y: int }\n"
            + " V = variant { some of P | none }\n"
            + " T = {\n"
            + "  n [xml def 5]: int\n"
            + "  s [xml def \"a\\\"b\"]: string\n"
            + "  xs [xml def [1, 2]]: array of int\n"
            + "  p [xml def {x=1, y=2}]: P\n"
            + "  v [xml def <some of {x=3, y=4}>]: V\n"
            + "  plain: int\n"
            + " }\n"
            + "}\n").asSchema();
        SchemaRef ref = SchemaRef.EMPTY.add("d");
        // Resolution first runs with empty maps; the class map built from its result must then be
        // in maps so that default values can name types such as P.
        JgSchema jg = SchemaResolver.resolve(schema, JgSchemaDict.create(), JavaClassMaps.EMPTY);
        JavaClassMaps maps = JavaClassMaps.EMPTY.add(
            JavaClassMapWithSchema.create(ref, TypesDict.createDict(jg, "d")));
        jg = DefaultValueResolver.resolve(schema, jg, ref, maps);

        JgFieldArray fields = jg.getJgTypeDefs().tryGet("T").getType().asTemplated().asStruct();
        // One imports object collects classes across all print calls.
        JavaImports imports = new JavaImports("d");
        assertEquals("5", print(fields, 0, imports));
        assertEquals("\"a\\\"b\"", print(fields, 1, imports));
        // The inline array type of xs is printed as Xs, built with EMPTY and one add per element.
        assertEquals("Xs.EMPTY\n.add(1)\n.add(2)", print(fields, 2, imports));
        // Optional y is boxed, so 2 prints as new Integer(2), while required x stays 1.
        assertEquals("P.create(\n1,\nnew Integer(2))", print(fields, 3, imports));
        // Each nesting level of the value adds one tab of indent.
        assertEquals("V.createSome(\n\tP.create(\n\t3,\n\tnew Integer(4)))", print(fields, 4, imports));
        assertNull(fields.get(5).tryGetDefaultValue());
        // P is recorded as a used class in package d, so a caller can import it.
        assertEquals("d.P", fields.get(3).tryGetDefaultValue().getUsedClasses().get(0).getPackageName()
            + "." + fields.get(3).tryGetDefaultValue().getUsedClasses().get(0).getClassName());
    }

    private static String print(JgFieldArray fields, int i, JavaImports imports) {
        JValue value = fields.get(i).tryGetDefaultValue().getValue();
        for (int j = 0; j < fields.get(i).tryGetDefaultValue().getUsedClasses().size(); j++) {
            imports.doImport(fields.get(i).tryGetDefaultValue().getUsedClasses().get(j));
        }
        return JValueExprPrinter.print(value, imports);
    }
}
