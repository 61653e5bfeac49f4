/*
 * Runs the command-line start in a separate JVM and the SchemaGen interface in-process, both on
 * the example directory. start builds a java command from the running JVM's home and classpath and
 * merges stderr into stdout. It stores the combined text in output and returns the exit code. The
 * in-process test chains load, extern-reference extraction, validation and generation as a caller
 * of SchemaGen would.
 */
package schema.gen.javagen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import schema.gen.intf.SchemaGen;
import schema.gen.intf.types.FileAssoc;
import schema.gen.intf.types.FileAssociations;
import schema.gen.intf.types.GeneratedSchema;
import schema.gen.intf.types.GeneratedSchemas;
import schema.gen.intf.types.GeneratedSchemasResult;
import schema.gen.intf.types.GeneratedTypes;
import schema.gen.intf.types.GeneratedTypesResult;
import schema.gen.intf.types.JavaTypeEntry;
import schema.gen.intf.types.SchemaRefs;
import schema.runtime.types.SchemaDictBody;
import schema.runtime.types.SchemaDictBodyElem;

/** The start, run as a user runs it, and the SchemaGen entry points, on the shipped example. */
public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Text from the latest start call, used as the assert message.
     */
    private String output;

    private int start(String... args) throws Exception {
        // Four slots come before the user arguments: the java binary, -cp, the classpath and the
        // main class.
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = Main.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        // With the error stream merged, one reader drains everything; reading to the end before
        // waitFor keeps the child from blocking on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        try (InputStream in = p.getInputStream()) {
            output = new String(in.readAllBytes(), "UTF-8");
        }
        return p.waitFor();
    }

    @Test
    public void startGeneratesTheExample() throws Exception {
        File out = tmp.newFolder("out");
        // "example" is resolved against the working directory, which the child process inherits.
        assertEquals(output, 0, start("example", out.getPath(), "common/money/money.sch", "shop/shop.sch"));
        assertTrue(output, output.contains("Saved 10 files"));
        assertTrue(new File(out, "shop/Item.java").isFile());
        assertTrue(new File(out, "common/money/MetaSchemaMoney.java").isFile());
    }

    @Test
    public void startReportsSyntaxErrorsAndBadUsage() throws Exception {
        File src = tmp.newFolder("src");
        new File(src, "b").mkdir();
        Files.write(new File(src, "b/bad.sch").toPath(), "immschema Bad {\n  X = { a: }\n}\n".getBytes("UTF-8"));
        assertEquals(output, 1, start(src.getPath(), tmp.newFolder("out").getPath(), "b/bad.sch"));
        assertTrue(output, output.contains("Error in file b/bad.sch: \nline 2, col 12 on token '}'"));
        // One argument is fewer than the three required, so Main prints usage and exits with 1.
        assertEquals(1, start("example"));
        assertTrue(output, output.startsWith("Usage:"));
    }

    @Test
    public void schemaGenLoadsValidatesAndGenerates() throws Exception {
        SchemaGen gen = new JavaSchemaGen();
        GeneratedSchemasResult loaded = gen.loadSchemaFiles("example",
            new String[] {"shop/shop.sch", "common/money/money.sch"});
        GeneratedSchemas schemas = loaded.asSchemas();
        SchemaDictBody body = SchemaDictBody.EMPTY;
        SchemaRefs refs = SchemaRefs.EMPTY;
        FileAssociations assocs = FileAssociations.EMPTY;
        // Each loaded schema goes into the body, into the refs to generate, and into the
        // ref-to-file associations that validate uses for its messages.
        for (int i = 0; i < schemas.size(); i++) {
            GeneratedSchema gs = schemas.get(i);
            body = body.add(SchemaDictBodyElem.create(gs.getSchemaRef(), gs.getSchema()));
            refs = refs.add(gs.getSchemaRef());
            assocs = assocs.put(FileAssoc.create(gs.getSchemaRef(), gs.getSchemaFilePath()));
        }
        // schemas.get(0) must be shop, the schema that uses common.money; an extern ref is a list
        // of name parts, here common then money.
        assertEquals("common.money", gen.extractExternRefs(schemas.get(0).getSchema()).get(0).get(0)
            + "." + gen.extractExternRefs(schemas.get(0).getSchema()).get(0).get(1));
        assertEquals(0, gen.validate(body, assocs).size());

        File out = tmp.newFolder("out");
        GeneratedTypesResult res = gen.generateFiles(body, refs, out.getPath());
        GeneratedTypes types = res.asClasses();
        // One entry per schema; index 1 is the one that holds shop's Item.
        assertEquals(2, types.size());
        JavaTypeEntry item = types.get(1).getTypeMap().tryGet("Item");
        assertEquals("shop", item.getJclass().getPackageName());
        assertEquals("Item.java", item.getFile().getFileName());
        // getDir is relative to out, so the file is found by joining the two.
        assertTrue(new File(new File(out, item.getFile().getDir()), "Item.java").isFile());
    }
}
