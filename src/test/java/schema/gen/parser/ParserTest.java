/*
 * Checks the schema parser on a small shop schema. It covers the parsed types, including names
 * generated for inline types, and the row and column map recorded by the observing parse. It also
 * covers warnings, syntax errors, the file-based entry points and the value syntax used in hints.
 */
package schema.gen.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import schema.gen.intf.types.SchemaFileMap;
import schema.gen.intf.types.SchemaMsg;
import schema.gen.intf.types.TypeFileMapping;
import schema.gen.intf.types.ValidationMsgs;
import schema.gen.lexer.Token;
import schema.gen.lexer.TokenizerUtils;
import schema.gen.parser.common.Keywords;
import schema.gen.parser.schemavalue.SchemaValueParser;
import schema.gen.parser.types.ParsedSchema;
import schema.gen.parser.types.ParsedSchemaResult;
import schema.runtime.SchemaCopy;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaValue;
import schema.runtime.types.TypeDef;

public class ParserTest {

    /**
     * The number after each line is its row, which the row asserts below refer to.
     */
    static final String SHOP =
        "immschema Shop {\n" +                          // 1
        "  using common.money as m\n" +                 // 2
        "  string = [java string] primitive\n" +        // 3
        "  Item = {\n" +                                // 4
        "    name: string\n" +                          // 5
        "    tags: array of string\n" +                 // 6
        "    cost: m.Amount\n" +                        // 7
        "  }\n" +                                       // 8
        "  Stock = dict of Item\n" +                    // 9
        "  Shape = variant { circle of Item | none }\n" +  // 10
        "}\n";

    @Test
    public void observingParseMapsEveryDefinitionToItsPosition() throws Exception {
        ParsedSchemaResult res = SchemaParserUtils.parseStringObserving(SHOP);
        assertTrue(res.toString(), res.isSchema());
        ParsedSchema ps = res.asSchema();
        Schema schema = ps.getSchema();
        assertEquals("Shop", schema.getName());
        // Inline types get generated names in order of appearance: the array of string for tags is
        // .aType1, and the external m.Amount becomes .aType2.
        TypeDef tags = schema.getTypeDefs().tryGet(".aType1");
        assertEquals("string", tags.getType().asArray());
        // The generated typedef keeps the name of the field it came from.
        assertEquals("tags", tags.tryGetFieldName());
        assertEquals(".aType1", schema.getTypeDefs().tryGet("Item").getType().asStruct().get(1).getType());
        assertTrue(schema.getTypeDefs().tryGet(".aType2").getType().isExtern());

        SchemaFileMap map = ps.getTokensMap();
        TypeFileMapping item = map.getTypeDefMap().tryGet("Item");
        assertEquals(4, item.getRowNumber());
        assertEquals(3, item.getColNumber());
        assertEquals(5, item.tryGetFieldMap().tryGet("name").getRowNumber());
        assertEquals(7, item.tryGetFieldMap().tryGet("cost").getRowNumber());
        assertEquals(6, map.getTypeDefMap().tryGet(".aType1").getRowNumber());
        // string is used twice: by name for name, and inside tags' array.
        assertEquals(2, map.getTypeUsageMap().tryGet("string").size());
        assertEquals(7, map.getExternalTypeMap().tryGet("m.Amount").get(0).getRowNumber());
        // Column 13 is Amount, after the m. prefix that starts at column 11 in '    cost:
        // m.Amount'.
        assertEquals(13, map.getExternalTypeMap().tryGet("m.Amount").get(0).getColNumber());
        // The alias map is keyed by the full package; its entry carries the short alias m.
        assertEquals("common.money", map.getAliasMap().tryGet("common.money").getPackageName());
        assertEquals("m", map.getAliasMap().tryGet("common.money").getAliasName());
        // Variants are mapped by case name; the type name Shape has no entry.
        assertEquals(10, map.getVariantMap().tryGet("none").getRowNumber());
        assertNull(map.getVariantMap().tryGet("Shape"));

        ValidationMsgs warnings = ps.getWarnings();
        assertEquals(1, warnings.size());
        // The dict of declaration gives a dictOf warning naming Stock.
        assertEquals("Stock", warnings.get(0).asDictOf());

        // The file map is a meta object too: walked and rebuilt, it comes back equal.
        assertEquals(map, SchemaCopy.copy(map));
        assertEquals(ps, SchemaCopy.copy(ps));
    }

    @Test
    public void syntaxErrorGivesLineColumnAndToken() {
        ParsedSchemaResult res = SchemaParserUtils.parseStringObserving("immschema S {\n  A = { x: }\n}\n");
        assertTrue(res.isError());
        SchemaMsg msg = res.asError().get(0);
        assertEquals(2, msg.tryGetToken().getLine());
        // Column 12 is the '}' in '  A = { x: }', where a type should be.
        assertEquals(12, msg.tryGetToken().getPos());
        assertEquals("}", msg.tryGetToken().getText());

        // These fail in turn on an undefined type, a duplicate definition, and a prefix n with no
        // using.
        assertTrue(SchemaParserUtils.parseString("immschema S { A = { x: Nope } }").isError());
        assertTrue(SchemaParserUtils.parseString("immschema S { A = {}\n A = {} }").isError());
        assertTrue(SchemaParserUtils.parseString("immschema S { A = { x: n.T } }").isError());
    }

    @Test
    public void parseFileAndLexFile() throws Exception {
        File f = File.createTempFile("shop", ".sch");
        f.deleteOnExit();
        Files.write(f.toPath(), SHOP.getBytes("UTF-8"));
        // Parsing a file must give the same result as parsing the same text, both plain and
        // observing.
        assertEquals(SchemaParserUtils.parseString(SHOP).asSchema(), SchemaParserUtils.parseFile(f).asSchema());
        assertEquals(SchemaParserUtils.parseStringObserving(SHOP), SchemaParserUtils.parseFileObserving(f));
        // lexFile returns the whole token array, ending with the eof token.
        Token[] tokens = TokenizerUtils.lexFile(f, Keywords.KEYWORDS);
        assertEquals("immschema", tokens[0].value);
        assertTrue(tokens[tokens.length - 1].isEof());
    }

    @Test
    public void schemaValues() {
        // Array items need no commas, and an unquoted y is a simple value just like the number 1.
        SchemaValue v = SchemaValueParser.tryParse(
            TokenizerUtils.lexString("{a=1, b=[\"x\" y], c=<some of {}>, d=<none>}", Keywords.KEYWORDS));
        assertEquals("1", v.asStruct().get(0).getValue().asSimple());
        assertEquals("y", v.asStruct().get(1).getValue().asArray().get(1).asSimple());
        assertEquals("some", v.asStruct().get(2).getValue().asVariant().getName());
        assertNull(v.asStruct().get(3).getValue().asVariant().tryGetValue());
        // Input that cannot start a value gives null rather than an error.
        assertNull(SchemaValueParser.tryParse(TokenizerUtils.lexString(")", Keywords.KEYWORDS)));
    }
}
