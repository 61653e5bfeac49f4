/*
 * Implements SchemaGen by passing each call unchanged to the matching static method of JavaGen.
 * Loading, validation, generation and extern-reference extraction therefore behave the same here
 * as on the command-line path.
 */
package schema.gen.javagen;

import schema.gen.intf.SchemaGen;
import schema.gen.intf.types.FileAssociations;
import schema.gen.intf.types.FileErrors;
import schema.gen.intf.types.GeneratedSchemasResult;
import schema.gen.intf.types.GeneratedTypesResult;
import schema.gen.intf.types.SchemaRefs;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaDictBody;

/**
 * The generator for programs that call it: each method runs through JavaGen.
 */
public class JavaSchemaGen implements SchemaGen {

    /**
     * File paths are relative to baseDir, as when the tests pass "example" with paths like
     * shop/shop.sch.
     */
    public GeneratedSchemasResult loadSchemaFiles(String baseDir, String[] filepaths) {
        return JavaGen.parseSchemas(baseDir, filepaths);
    }

    public FileErrors validate(SchemaDictBody allSchemas, FileAssociations fileAssociations) {
        return JavaGen.validate(allSchemas, fileAssociations);
    }

    public GeneratedTypesResult generateFiles(SchemaDictBody allSchemas, SchemaRefs usedSchemas, String outdir) {
        return JavaGen.generateFiles(allSchemas, usedSchemas, outdir);
    }

    public SchemaRefs extractExternRefs(Schema s) {
        return JavaGen.extractExternRefs(s);
    }
}
