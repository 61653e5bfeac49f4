/*
 * Runs the generator end to end on small schema sources written into a temporary folder and checks
 * how it fails. Each case writes files and calls JavaGen.generateFiles with System.out captured.
 * It then asserts a false result, an expected fragment of the printed report, and that the output
 * folder was never created. Further tests check that warnings are still printed when the check
 * fails, and that validate maps errors back to file paths.
 */
package schema.gen.javagen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import schema.gen.intf.types.FileAssoc;
import schema.gen.intf.types.FileAssociations;
import schema.gen.intf.types.FileErrors;
import schema.gen.intf.types.GeneratedSchemasResult;
import schema.gen.parser.SchemaParserUtils;
import schema.runtime.types.SchemaDictBody;
import schema.runtime.types.SchemaDictBodyElem;
import schema.runtime.types.SchemaRef;

public class CheckTest {

    /**
     * Each test gets a fresh temporary folder; every sources call makes a new subfolder under it,
     * while out is a fixed name in its root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes each (path, text) pair under the source folder. */
    File sources(String... pathsAndTexts) throws Exception {
        File src = tmp.newFolder();
        // Arguments alternate path then text, so an odd count makes the i + 1 read throw.
        for (int i = 0; i < pathsAndTexts.length; i += 2) {
            File f = new File(src, pathsAndTexts[i]);
            // Creates directories such as b/ for b/b.sch before writing.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), pathsAndTexts[i + 1].getBytes("UTF-8"));
        }
        return src;
    }

    /** Runs the program's generation on the files and returns what it printed. */
    String generate(File src, File out, String... paths) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Stdout goes to a buffer so the report can be asserted; the finally restores the real
        // stream even when generation throws.
        System.setOut(new PrintStream(buf));
        try {
            lastResult = JavaGen.generateFiles(src.getPath(), out.getPath(), paths);
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    /**
     * Set by generate; callers read it right after each call.
     */
    boolean lastResult;

    private void assertFails(String expected, String... pathsAndTexts) throws Exception {
        File out = new File(tmp.getRoot(), "out");
        // Every even-indexed entry is a path; e.g. d/x.sch, text, d/y.sch, text gives paths
        // {d/x.sch, d/y.sch}.
        String[] paths = new String[pathsAndTexts.length / 2];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = pathsAndTexts[2 * i];
        }
        String printed = generate(sources(pathsAndTexts), out, paths);
        assertFalse(printed, lastResult);
        assertTrue(printed, printed.contains(expected));
        // Every call in one test reuses the same out path, so this holds only while each earlier
        // case also wrote nothing.
        assertFalse("nothing is written", out.exists());
    }

    @Test
    public void programReportsSchemaErrorsAndWritesNothing() throws Exception {
        // Column 7 of '  A = = }' is the second '='.
        assertFails("Error in file b/b.sch: \nline 2, col 7 on token '='",
            "b/b.sch", "immschema B {\n  A = = }\n");
        assertFails("ERROR: Two schemas in the same directory: d/y.sch",
            "d/x.sch", "immschema X { }", "d/y.sch", "immschema Y { }");
        assertFails("cannot find referenced schema: nope",
            "c/c.sch", "immschema C {\n using nope\n T = { x: nope.T }\n}\n");
        assertFails("Cyclic schemas dependencies",
            "a/a.sch", "immschema A {\n using b\n T = { x: b.T }\n}\n",
            "b/b.sch", "immschema B {\n using a\n T = { x: a.T }\n}\n");
        // Only the cycle itself, b->c->b, is named, and it is reported against x, whose chain
        // x->y->b leads into it.
        assertFails("Error in schema x: Cyclic schemas dependencies: b->c->b\n",
            "x/x.sch", "immschema X {\n using y\n T = { v: y.T }\n}\n",
            "y/y.sch", "immschema Y {\n using b\n T = { v: b.T }\n}\n",
            "b/b.sch", "immschema B {\n using c\n T = { v: c.T }\n}\n",
            "c/c.sch", "immschema C {\n using b\n T = { v: b.T }\n}\n");
        assertFails("cannot find referenced type: a.Missing",
            "a/a.sch", "immschema A { T = {} }",
            "b/b.sch", "immschema B {\n using a\n T = { x: a.Missing }\n}\n");
        assertFails("Invalid xml hint",
            "p/p.sch", "immschema P {\n string = [xml def \"a\"] [java string] primitive\n}\n");
        assertFails("Default value 'simple(abc)' does not match the type K.Ints",
            "k/k.sch", "immschema K {\n int = [java int] primitive\n"
                + " T = { x [xml def \"abc\"]: Ints }\n Ints = array of int\n}\n");
        assertFails("Hint for primitive type mapping expected",
            "v/v.sch", "immschema V {\n int = primitive\n T = { x: int }\n}\n");
        // A dict hint keyed by field id needs that field to be a string; here it is int.
        assertFails("Field 'id' must have 'string' type to be a dictionary key",
            "k/k.sch", "immschema K {\n int = [java int] primitive\n"
                + " R = { id: int }\n M = [java dict[id]] array of R\n}\n");
    }

    @Test
    public void warningsAreListedEvenWhenTheCheckFails() throws Exception {
        // int has no java mapping hint, so the check fails, yet the dictOf warning for S is still
        // printed in the Warnings block.
        File src = sources("w/w.sch", "immschema W {\n int = primitive\n S = dict of int\n}\n");
        String printed = generate(src, new File(tmp.getRoot(), "out"), "w/w.sch");
        assertFalse(printed, lastResult);
        assertTrue(printed, printed.contains(
            "<Warnings>\n{'filePath'='w/w.sch', 'msg'={'type'='dictOf', 'dictOf'='S'}}\n</Warnings>"));
    }

    @Test
    public void validateReturnsTheFilesWithErrors() {
        // Validate input is built by hand: one schema under ref a, associated with a/a.sch, so
        // errors come back keyed by that path.
        SchemaRef a = SchemaRef.EMPTY.add("a");
        SchemaDictBody body = SchemaDictBody.EMPTY.add(SchemaDictBodyElem.create(a,
            SchemaParserUtils.parseString("immschema A {\n string = [java string] primitive\n"
                + " T = { x [xml def 1]: Missing }\n Missing = [xml noattr] string\n}\n").asSchema()));
        FileErrors errs = JavaGen.validate(body, FileAssociations.EMPTY.put(FileAssoc.create(a, "a/a.sch")));
        assertEquals(1, errs.size());
        assertEquals("a/a.sch", errs.get(0).getFilePath());
        assertEquals("Invalid xml hint: noAttr, type: 'Missing", errs.get(0).getErrors().get(0).getMsg());

        // An empty file list gives zero schemas, even for a base directory that does not exist.
        GeneratedSchemasResult loaded = JavaGen.parseSchemas("/nowhere", new String[0]);
        assertEquals(0, loaded.asSchemas().size());
    }
}
