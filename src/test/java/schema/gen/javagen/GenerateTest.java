/*
 * Round trip from generation to running code: the output must compile and run, and its meta
 * classes must hold schema values equal to what the parser produces from the same sources. The
 * test checks the exact set of files written for shop and compiles everything with the system
 * compiler. It then loads the classes through a child class loader and compares their SCHEMA
 * fields by reflection.
 */
package schema.gen.javagen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import schema.gen.parser.SchemaParserUtils;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaDictBody;
import schema.runtime.types.SchemaDictBodyElem;
import schema.runtime.types.SchemaRef;

/**
 * Generates the schemas under test resources gen/, compiles the output together with
 * gen/Exercise.java against the test classpath, and runs the exercise.
 */
public class GenerateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static File resource(String path) throws Exception {
        return new File(GenerateTest.class.getResource("/gen/" + path).toURI());
    }

    @Test
    public void generatedClassesCompileAndBehave() throws Exception {
        // The source root is the parent of gen/shop, so schema paths are relative to gen/.
        File src = resource("shop").getParentFile();
        File out = tmp.newFolder("out");
        assertTrue(JavaGen.generateFiles(src.getPath(), out.getPath(),
            new String[] {"common/money/money.sch", "shop/shop.sch", "plain/plain.sch"}));
        // Sorted sets make listing order irrelevant, while any extra or missing file still fails.
        assertEquals(new TreeSet<String>(Arrays.asList("Box.java", "Color.java", "Item.java", "Items.java",
            "MetaSchemaShop.java", "Names.java", "Pair.java", "Pt.java", "Pts.java", "Shape.java",
            "Shelf.java", "Stock.java", "Tags.java")),
            new TreeSet<String>(Arrays.asList(new File(out, "shop").list())));

        // -proc:none skips annotation processing; the test classpath lets generated code link to
        // the runtime library, and classes land in out beside the sources.
        List<String> args = new ArrayList<String>(Arrays.asList("-nowarn", "-proc:none",
            "-d", out.getPath(), "-cp", System.getProperty("java.class.path"), resource("Exercise.java").getPath()));
        collectSources(out, args);
        // getSystemJavaCompiler returns null on a runtime without a compiler, which would make the
        // next line throw.
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        assertEquals("javac", 0, javac.run(null, null, null, args.toArray(new String[args.size()])));

        // The test's loader is the parent, so generated classes see the same runtime types the
        // assertions compare; try-with-resources closes the loader.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {out.toURI().toURL()},
                GenerateTest.class.getClassLoader())) {
            loader.loadClass("exercise.Exercise").getMethod("run").invoke(null);

            // The meta classes hold the schemas the program parsed.
            Schema money = SchemaParserUtils.parseFile(resource("common/money/money.sch")).asSchema();
            assertEquals(money, metaSchema(loader, "common.money.MetaSchemaMoney"));
            Schema shop = SchemaParserUtils.parseFile(resource("shop/shop.sch")).asSchema();
            SchemaRef shopRef = SchemaRef.EMPTY.add("shop");
            // money is compared with its raw parse, but shop only after fillReferences over both
            // schemas, which is the form its meta class holds.
            SchemaDictBody filled = JavaGen.fillReferences(SchemaDictBody.EMPTY
                .add(SchemaDictBodyElem.create(SchemaRef.EMPTY.add("common").add("money"), money))
                .add(SchemaDictBodyElem.create(shopRef, shop)));
            for (int i = 0; i < filled.size(); i++) {
                if (filled.get(i).getRef().eq(shopRef)) {
                    assertEquals(filled.get(i).getSchema(), metaSchema(loader, "shop.MetaSchemaShop"));
                }
            }
            // plain is generated without meta, so its Item class has no public SCHEMA field.
            assertTrue("no meta without generateMeta",
                Arrays.stream(loader.loadClass("plain.Item").getFields()).noneMatch(f -> f.getName().equals("SCHEMA")));
        }
    }

    /**
     * get(null) reads the static SCHEMA field.
     */
    private static Object metaSchema(ClassLoader loader, String cls) throws Exception {
        return loader.loadClass(cls).getField("SCHEMA").get(null);
    }

    /**
     * Recursive walk that collects every .java path under dir; only directories are passed in, so
     * listFiles is never called on a plain file.
     */
    private static void collectSources(File dir, List<String> into) {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                collectSources(f, into);
            } else if (f.getName().endsWith(".java")) {
                into.add(f.getPath());
            }
        }
    }
}
