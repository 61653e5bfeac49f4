/*
 * Declares the four operations a schema generator exposes: loading schema files from a base
 * directory and a list of paths, validating a schema dictionary against file associations,
 * generating typed output for the used schemas into a package, and extracting a schema's external
 * references.
 */
package schema.gen.intf;

import schema.gen.intf.types.FileAssociations;
import schema.gen.intf.types.FileErrors;
import schema.gen.intf.types.GeneratedSchemasResult;
import schema.gen.intf.types.GeneratedTypesResult;
import schema.gen.intf.types.SchemaRefs;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaDictBody;

public interface SchemaGen {
  public GeneratedSchemasResult loadSchemaFiles(String baseDir, String[] filepaths);

  public FileErrors validate(SchemaDictBody allSchemas, FileAssociations fileAssociations);

  public GeneratedTypesResult generateFiles(SchemaDictBody allSchemas, SchemaRefs usedSchemas, String objPackage);

  public SchemaRefs extractExternRefs(Schema s);
}
