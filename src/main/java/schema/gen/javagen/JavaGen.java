/*
 * Turns a set of schema source files into generated Java sources. Each file is parsed into a
 * schema keyed by a ref built from the file's directory. The schemas are checked for module
 * dependency and hint problems, then processed in dependency order. Extern type references are
 * filled with the schema they point to, and each schema is resolved against those resolved before
 * it. Templated type definitions, plus an optional schema meta class, are rendered through one
 * shared Velocity generator. Expected errors come back as result values with per-file messages;
 * warnings go to a message stream that is either collected and printed or discarded.
 */
package schema.gen.javagen;

import java.io.File;
import java.io.PrintStream;

import ocean.common.Err;

import schema.gen.intf.types.FileAssoc;
import schema.gen.intf.types.FileAssociations;
import schema.gen.intf.types.FileErr;
import schema.gen.intf.types.FileErrKind;
import schema.gen.intf.types.FileErrors;
import schema.gen.intf.types.FilePath;
import schema.gen.intf.types.FileValidationMsg;
import schema.gen.intf.types.FileValidationMsgs;
import schema.gen.intf.types.GeneratedSchema;
import schema.gen.intf.types.GeneratedSchemas;
import schema.gen.intf.types.GeneratedSchemasResult;
import schema.gen.intf.types.GeneratedTypes;
import schema.gen.intf.types.GeneratedTypesResult;
import schema.gen.intf.types.JavaClass;
import schema.gen.intf.types.JavaSchemaMap;
import schema.gen.intf.types.JavaTypeEntry;
import schema.gen.intf.types.JavaTypeMap;
import schema.gen.intf.types.SchemaMsg;
import schema.gen.intf.types.SchemaMsgs;
import schema.gen.intf.types.SchemaRefs;
import schema.gen.intf.types.ValidationMsg;
import schema.gen.intf.types.ValidationMsgs;
import schema.gen.javagen.common.JavaGenException;
import schema.gen.javagen.gener.DefaultValueResolver;
import schema.gen.javagen.gener.DepsChecker;
import schema.gen.javagen.gener.ExternRefsExtractor;
import schema.gen.javagen.gener.Generator;
import schema.gen.javagen.gener.JValueExprPrinter;
import schema.gen.javagen.gener.JavaFileUtils;
import schema.gen.javagen.gener.JavaGenUtils;
import schema.gen.javagen.gener.JavaImports;
import schema.gen.javagen.gener.JgSchemaDict;
import schema.gen.javagen.gener.SchemaClassBuilder;
import schema.gen.javagen.gener.SchemaResolver;
import schema.gen.javagen.gener.TypesDict;
import schema.gen.javagen.helpers.ErrPrettyPrinter;
import schema.gen.javagen.helpers.MsgStream;
import schema.gen.javagen.helpers.SchemaDict;
import schema.gen.javagen.types.GeneratedFiles;
import schema.gen.javagen.types.JValueWithClasses;
import schema.gen.javagen.types.JavaClassMap;
import schema.gen.javagen.types.JavaClassMapEntry;
import schema.gen.javagen.types.JavaClassMapWithSchema;
import schema.gen.javagen.types.JavaClassMaps;
import schema.gen.javagen.types.JavaFile;
import schema.gen.javagen.types.JavaFiles;
import schema.gen.javagen.types.JavaTypeFile;
import schema.gen.javagen.types.JavaTypeFiles;
import schema.gen.javagen.types.JgSchema;
import schema.gen.javagen.types.JgTypeDef;
import schema.gen.javagen.types.ModuleDepErr;
import schema.gen.javagen.types.ModuleDepErrors;
import schema.gen.javagen.types.SchemaFiles;
import schema.gen.javagen.types.TemplatedType;
import schema.gen.javagen.validation.HintValidator;
import schema.gen.javagen.velocity.JavaClassCtx;
import schema.gen.javagen.velocity.VelocityGen;
import schema.gen.parser.SchemaParserUtils;
import schema.gen.parser.types.ParsedSchema;
import schema.gen.parser.types.ParsedSchemaResult;
import schema.runtime.types.ExternTypeRef;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaDictBody;
import schema.runtime.types.SchemaDictBodyElem;
import schema.runtime.types.SchemaRef;
import schema.runtime.types.Type;
import schema.runtime.types.TypeDef;
import schema.runtime.types.TypeDefMap;

public class JavaGen {

    /**
     * Hands straight to ExternRefsExtractor; the same extraction drives the dependency ordering
     * further down.
     */
    public static SchemaRefs extractExternRefs(Schema schema) {
        return ExternRefsExtractor.extractSchemaRefs(schema);
    }

    /**
     * Public entry that discards all parser warnings by passing a stream whose add does nothing.
     */
    public static GeneratedSchemasResult parseSchemas(String srcdir, String[] paths) {
        return parseSchemas(srcdir, paths, MyMsgStream.createDummy());
    }

    /**
     * Parses the files in the given order. Syntax errors are collected per file so that every file
     * is tried before failing. The one early exit is a second file that maps to an already seen
     * schema ref. That exit returns only that single error, drops any syntax errors already
     * gathered and prints no report.
     */
    private static GeneratedSchemasResult parseSchemas(
        final String srcdir,
        final String[] paths,
        final MsgStream msgStream) {
        GeneratedSchemas schemas = GeneratedSchemas.EMPTY;

        int errCounter = 0;
        FileErrors errors = FileErrors.EMPTY;

        SchemaRefs generated = SchemaRefs.EMPTY;
        for (int i = 0; i < paths.length; i++) {
            // The path is normalised before the ref is built, so mixed separators in the input
            // still yield the same ref for the same directory.
            final String filePath = normalizePath(paths[i]);
            final SchemaRef schemaRef = createSchemaRef(filePath);
            // Two files in one directory give equal refs, since the file name is not part of the
            // ref. For example, a/x.s and a/y.s both give [a].
            if (generated.find(schemaRef) != -1) {
                return errOneFileExpected(filePath);
            }

            File file = new File(srcdir, filePath);
            System.out.println("Loading: "+filePath);
            // The file is resolved against srcdir, but the ref and every message use the relative
            // path, so reports stay independent of the source root.
            ParsedSchemaResult res = SchemaParserUtils.parseFileObserving(file);
            if (res.isSchema()) {
                ParsedSchema ps = res.asSchema();
                addWarnings(msgStream, filePath, ps.getWarnings());
                GeneratedSchema gs = GeneratedSchema.create(
                    schemaRef,
                    ps.getSchema(),
                    ps.getTokensMap(),
                    filePath
                );
                schemas = schemas.add(gs);
            } else if (res.isError()) {
                SchemaMsgs errMsgs = res.asError();
                errCounter += errMsgs.size();
                errors = errors.add(syntaxErr(filePath, errMsgs));
            } else {
                // The parse result is expected to be either a schema or an error; any other
                // variant is raised as an internal failure instead of being skipped.
                throw Err.errM(res);
            }

            // The ref is recorded even when parsing failed, so a later file in the same directory
            // is still caught as a duplicate.
            generated = generated.add(schemaRef);
        }

        // The report is printed on both outcomes. The result carries either all schemas or only
        // the errors, never a mix of the two.
        printReport(schemas, errors, errCounter);
        if (errors.size() > 0) {
            return GeneratedSchemasResult.createError(errors);

        } else {
            return GeneratedSchemasResult.createSchemas(schemas);
        }
    }

    /**
     * Forwards each warning tagged with its file path; with the dummy stream the warnings vanish.
     */
    private static void addWarnings(
        MsgStream msgStream,
        final String filePath,
        ValidationMsgs msgs) {

        for (int i = 0; i < msgs.size(); i++) {
            msgStream.add(filePath, msgs.get(i));
        }
    }

    private static FileErr syntaxErr(final String filePath, SchemaMsgs errMsgs) {
        return FileErr.create(
            filePath,
            FileErrKind.createSyntax(),
            errMsgs);
    }

    /**
     * With errors, the total is parsed files plus failed files. For example, 3 good and 2 bad
     * files with 5 messages print 5 parsed, 2 with errors, 5 in total.
     */
    private static void printReport(
        GeneratedSchemas schemas,
        FileErrors errors,
        int errCounter) {
        if (errCounter > 0) {
            int total = schemas.size()+errors.size();
            System.out.println(
                "Schemas parsed: "+total+
                ". Schemas with errors: "+errors.size()+
                " (errors in total: "+errCounter+")");
        } else {
            System.out.println("Succesfully loaded all schemas - "+schemas.size()+" files.");
        }
    }

    /**
     * Public entry that drops warnings, so only dependency and hint errors reach the caller.
     */
    public static FileErrors validate(
        SchemaDictBody schemas,
        FileAssociations assocs) {
        return validate(schemas, assocs, MyMsgStream.createDummy());
    }

    /**
     * Dependency errors end validation before references are filled. This order matters because
     * fillReferences throws when no dependency order exists. The filled dictionary is used only
     * for hint validation and is not returned.
     */
    private static FileErrors validate(
        SchemaDictBody schemas,
        FileAssociations assocs,
        MsgStream msgStream) {
        ModuleDepErrors errors = DepsChecker.check(schemas);
        if (errors.size() > 0) {
            return translate(errors, assocs);
        }

        schemas = fillReferences(schemas);

        return validateHints(schemas, assocs, msgStream);
    }

    /**
     * Maps each dependency error to the file of its schema, using the text from DepsChecker.print
     * as the single message.
     */
    private static FileErrors translate(ModuleDepErrors errors, FileAssociations assocs) {
        FileErrors ferrs = FileErrors.EMPTY;
        for (int i = 0; i < errors.size(); i++) {
            ModuleDepErr err = errors.get(i);
            String filePath = findFile(err.getSchemaRef(), assocs);
            FileErr ferr = err(filePath, DepsChecker.print(err));
            ferrs = ferrs.add(ferr);
        }
        return ferrs;
    }

    /**
     * Produces one error entry per file whose hint messages still contain errors after warnings
     * have been split off. A schema whose messages are all warnings adds nothing here.
     */
    private static FileErrors validateHints(
        SchemaDictBody schemaDict,
        FileAssociations assocs,
        MsgStream msgStream) {
        FileErrors hintErrs = FileErrors.EMPTY;
        for (int i = 0; i < schemaDict.size(); i++) {
            SchemaDictBodyElem dictElem = schemaDict.get(i);
            ValidationMsgs vmsgs = HintValidator.validate(dictElem.getSchema());
            if (vmsgs.size() > 0) {
                String file = findFile(dictElem.getRef(), assocs);
                SchemaMsgs msgs = processMsgs(vmsgs, file, msgStream);
                if (msgs.size() > 0) {
                    hintErrs = hintErrs.add(
                        FileErr.create(file, FileErrKind.createOther(), msgs)
                    );
                }
            }
        }
        return hintErrs;
    }

    /**
     * Splits validation messages. Immutable-usage and dict-of messages become warnings in the
     * stream; other messages become errors with no position attached. Any further variant raises
     * an internal failure.
     */
    private static SchemaMsgs processMsgs(ValidationMsgs vmsgs, String filePath, MsgStream msgStream) {
        SchemaMsgs msgs = SchemaMsgs.EMPTY;
        for (int i = 0; i < vmsgs.size(); i++) {
            ValidationMsg vmsg = vmsgs.get(i);

            if (vmsg.isImmUsage() || vmsg.isDictOf()) {
                msgStream.add(filePath, vmsg);
            } else if (vmsg.isOther()) {
                msgs = msgs.add(
                    SchemaMsg.create(null, vmsg.asOther())
                );
            } else {
                throw Err.errM(vmsg);
            }
        }
        return msgs;
    }

    /**
     * Linear search by ref equality. A ref with no association raises an error, so every validated
     * schema needs a file association built from the same parse.
     */
    private static String findFile(final SchemaRef schemaRef, FileAssociations assocs) {
        FileAssoc[] assocsArr = assocs.getAll();
        for (int i = 0; i < assocs.size(); i++) {
            FileAssoc fa = assocsArr[i];
            if (fa.getSchemaRef().eq(schemaRef)) {
                return fa.getFilePath();
            }
        }
        throw Err.err("Unknown schemaref "+schemaRef);
    }

    /**
     * Keeps the parse order and drops file paths and token maps; only the ref and schema go into
     * the dictionary.
     */
    private static SchemaDictBody extractSchemas(GeneratedSchemas schemas) {
        SchemaDictBody dict = SchemaDictBody.EMPTY;
        for (int i = 0; i < schemas.size(); i++) {
            GeneratedSchema gs = schemas.get(i);
            dict = dict.add(
                SchemaDictBodyElem.create(gs.getSchemaRef(), gs.getSchema())
            );
        }
        return dict;
    }

    /**
     * The platform separator, used both to split paths into refs and to turn package names into
     * output directories.
     */
    private static final char PATH_SEPARATOR = File.separatorChar;

    /**
     * Rewrites both slash kinds to the platform separator. For example, on a platform using '/',
     * a\b/c.s becomes a/b/c.s.
     */
    private final static String normalizePath(String path) {
        path = path.replace('\\', PATH_SEPARATOR);
        path = path.replace('/', PATH_SEPARATOR);
        return path;
    }

    /**
     * The message text is in the result for the duplicate directory case detected in parseSchemas.
     */
    private static GeneratedSchemasResult errOneFileExpected(final String path) {
        FileErr f = err(path, "ERROR: Two schemas in the same directory: "+path);
        return GeneratedSchemasResult.createError(
            FileErrors.EMPTY.add(f)
        );
    }

    /**
     * Wraps one plain text message as a non-syntax error for a file, with no position attached.
     */
    private static FileErr err(final String filePath, final String msg) {
        return FileErr.create(filePath, FileErrKind.createOther(), SchemaMsgs.EMPTY.add(SchemaMsg.create(null, msg)));
    }

    // The schema ref is built from the directory parts of the path; the file name is dropped.
    private static SchemaRef createSchemaRef(String path) {
        // Each pass takes the text before the next separator as one ref part. For example, a/b/c.s
        // yields [a, b], and a top-level file yields the empty ref.
        SchemaRef ref = SchemaRef.EMPTY;
        while (true) {
            int firstSep = path.indexOf(PATH_SEPARATOR);
            if (firstSep == -1) {
                return ref;
            }
            String part = path.substring(0, firstSep);
            path = path.substring(firstSep+1);
            ref = ref.add(part);
        }
    }

    /**
     * Warnings are printed even when parsing or validation fails, before the method returns false.
     * Generation is asked for every parsed schema. On success the type map is dropped and only
     * true is returned.
     */
    public static boolean generateFiles(String srcdir, String outdir, String[] paths) {
        MyMsgStream msgStream = MyMsgStream.create();
        SchemaDictBody schemasDict = tryParseAndValidate(srcdir, paths, msgStream);
        msgStream.print(System.out);
        if (schemasDict == null) {
            return false;
        }
        GeneratedTypesResult res = generateFiles(
            schemasDict,
            extractRefs(schemasDict),
            outdir
        );
        if (res.isClasses()) {
            return true;
        } else if (res.isError()) {
            System.out.println(ErrPrettyPrinter.print(res.asError()));
            return false;
        } else {
            throw Err.errM(res);
        }
    }

    /**
     * Returns null on any parse or validation error after printing it. Otherwise it returns the
     * parsed dictionary in parse order, with extern references not yet filled.
     */
    private static SchemaDictBody tryParseAndValidate(
        String srcdir,
        String[] paths,
        MsgStream msgStream) {

        GeneratedSchemas schemas;
        GeneratedSchemasResult schemasRes = parseSchemas(srcdir, paths, msgStream);
        if ((schemas = tryGetSchemas(schemasRes)) == null) {
            return null;
        }

        SchemaDictBody schemasDict = extractSchemas(schemas);
        FileAssociations fileAssocs = extractFileAssocs(schemas);

        FileErrors ferrs = validate(schemasDict, fileAssocs, msgStream);

        if (ferrs.size() > 0) {
            print(ferrs);
            return null;
        }

        return schemasDict;
    }

    /**
     * Builds the ref-to-file table that validation uses to attach messages to files.
     */
    private static FileAssociations extractFileAssocs(GeneratedSchemas res) {
        FileAssociations assocs = FileAssociations.EMPTY;
        for (int i = 0; i < res.size(); i++) {
            GeneratedSchema gs = res.get(i);
            assocs = assocs.put(
                FileAssoc.create(gs.getSchemaRef(), gs.getSchemaFilePath())
            );
        }
        return assocs;
    }

    /**
     * Prints parse errors and signals them with null. A result that is neither schemas nor error
     * raises an internal failure.
     */
    private static GeneratedSchemas tryGetSchemas(GeneratedSchemasResult schemasRes) {
        if (schemasRes.isSchemas()) {
            return schemasRes.asSchemas();
        } else if (schemasRes.isError()) {
            print(schemasRes.asError());
            return null;

        } else {
            throw Err.errM(schemasRes);
        }
    }

    private static void print(FileErrors errs) {
        System.out.println(ErrPrettyPrinter.print(errs));
    }

    /**
     * Collects refs in the dictionary's own order.
     */
    private static SchemaRefs extractRefs(SchemaDictBody schemasDict) {
        SchemaRefs refs = SchemaRefs.EMPTY;

        for (int i = 0; i < schemasDict.size(); i++) {
            refs = refs.add(schemasDict.get(i).getRef());
        }
        return refs;
    }


    // Orders schemas so that each one comes after all schemas it references.
    private static SchemaRefs getSchemasResolvingOrder(SchemaDict schemas) {
        SchemaRefs result = SchemaRefs.EMPTY;
        SchemaRefs list = extractRefs(schemas.getBody());

        // Each outer pass places at most one schema: the first remaining one whose external refs
        // are all placed. The pass count equals the schema count, so every schema is placed only
        // if such a choice exists at each step. Whatever remains is reported as a fatal error.
        for (int j = 0; j < schemas.size(); j++) {
            for (int i = 0; i < list.size(); i++) {
                SchemaRef ref = list.get(i);
                SchemaRefs extrefs = ExternRefsExtractor.extractSchemaRefs(schemas.get(ref));
                if (isSubSchemaRefs(extrefs, result)) {
                    result = result.add(ref);
                    // The break restarts the scan from the front after a removal, so index i never
                    // skips the element shifted into its slot.
                    list = list.remove(i);
                    break;
                }
            }
        }
        if (list.size() > 0) {
            throw Err.err("FATAL ERROR (cycle in deps): "+list);
        }
        return result;
    }

    /**
     * True when every ref in sub is found in refs; an empty sub is always contained.
     */
    private static boolean isSubSchemaRefs(SchemaRefs sub, SchemaRefs refs) {
        for (int i = 0; i < sub.size(); i++) {
            if (refs.find(sub.get(i)) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces each extern type definition with one whose extern ref carries the referenced
     * schema, taken from usedSchemas. The callers pass only schemas that come earlier in
     * dependency order. The array is taken once before the loop, so replacing entries in the map
     * does not disturb the iteration.
     */
    private static Schema fillReferences(Schema schema, SchemaDict usedSchemas) {
        TypeDefMap typeDefs = schema.getTypeDefs();
        TypeDef[] types = typeDefs.getAll();

        for (int i = 0; i < types.length; i++) {
            TypeDef def = types[i];
            if (def.getType().isExtern()) {
                ExternTypeRef extRef = def.getType().asExtern();
                Schema extSchema = usedSchemas.get(extRef.getSchemaRef());
                TypeDef newDef = def.setType(Type.createExtern(
                    extRef.setSchema(extSchema)
                ));
                typeDefs = typeDefs.remove(def.getName()).put(newDef);
                schema = schema.setTypeDefs(typeDefs);
            }
        }
        return schema;
    }

    /**
     * Fills references schema by schema in dependency order, so each lookup finds an already
     * filled schema. The returned body follows that dependency order, not the input order.
     */
    public static SchemaDictBody fillReferences(SchemaDictBody schemasBody) {
        SchemaDict schemas = SchemaDict.create(schemasBody);

        SchemaRefs order = getSchemasResolvingOrder(schemas);
        SchemaDict newSchemas = SchemaDict.create();

        for (int i = 0; i < order.size(); i++) {
            SchemaRef ref = order.get(i);
            Schema schema = schemas.get(ref);
            Schema newSchema = fillReferences(schema, newSchemas);
            newSchemas = newSchemas.add(ref, newSchema);
        }
        return newSchemas.getBody();
    }

    /**
     * One Velocity generator shared by all instances and both rendering paths.
     */
    private static final VelocityGen velocity = new VelocityGen();

    /**
     * Per-schema state set once in the constructor; an instance renders only the files of that
     * schema.
     */
    private final JgSchema jgSchema;
    private final Schema schema;
    private final SchemaRef schemaRef;
    private final JavaClassMap classMap;
    private final String packageName;

    private JavaGen(
        final SchemaRef ref,
        final JgSchema jgSchema,
        final Schema schema,
        final JavaClassMap classMap) {

        this.jgSchema = jgSchema;
        this.schema = schema;
        this.schemaRef = ref;
        // The package is derived from the schema ref, so every class of one schema lands in one
        // package.
        this.packageName = JavaGenUtils.getPackageName(ref);
        this.classMap = classMap;
    }

    /**
     * Generation and saving are separate steps. A generation failure saves nothing, and a save
     * failure is reported apart. Both are reported against the file name unknown, since the
     * exception has no file. On success the result carries the type map of the generated schemas.
     */
    public static GeneratedTypesResult generateFiles(
        SchemaDictBody allSchemas,
        SchemaRefs refsToGenerate,
        String outdir) {

        GeneratedFiles gfiles;
        JavaFiles files;
        try {
            gfiles = tryGenImms(allSchemas, refsToGenerate);
            System.out.println("Generated classes");
            files = gfiles.getFiles();
        } catch (JavaGenException e) {
            return GeneratedTypesResult.createError(
                err("unknown", e.getMessage())
            );
        }

        try {
            JavaFileUtils.saveFiles(files, outdir);
        } catch (JavaGenException e) {
            return GeneratedTypesResult.createError(
                err("unknown", "Error while saving files: "+e.getMessage())
            );
        }

        System.out.println("Saved "+files.size()+" files");
        return GeneratedTypesResult.createClasses(gfiles.getTypes());
    }

    /**
     * Resolves every schema in dependency order but writes files only for refs in refsToGenerate.
     * This lets schemas that are not generated still feed class maps and resolved schemas to those
     * that depend on them.
     */
    private static GeneratedFiles tryGenImms(
        SchemaDictBody schemasBody,
        SchemaRefs refsToGenerate) {

        GeneratedTypes types = GeneratedTypes.EMPTY;

        schemasBody = fillReferences(schemasBody);
        SchemaDict schemas = SchemaDict.create(schemasBody);

        JavaFiles files = JavaFiles.EMPTY;
        SchemaRefs order = getSchemasResolvingOrder(schemas);
        JgSchemaDict jgSchemas = JgSchemaDict.create();
        JavaClassMaps classMaps = JavaClassMaps.EMPTY;
        for (int i = 0; i < order.size(); i++) {
            SchemaRef ref = order.get(i);
            Schema schema = schemas.get(ref);

            // Resolution sees only schemas processed earlier, which the ordering guarantees are
            // all its dependencies.
            JgSchema jgschema = SchemaResolver.resolve(schema, jgSchemas, classMaps);

            JavaClassMap classMap = TypesDict.createDict(jgschema, JavaGenUtils.getPackageName(ref));
            // The schema's own class map is added before default values are resolved, so defaults
            // can name classes of this schema as well as of earlier ones.
            classMaps = classMaps.add(
                JavaClassMapWithSchema.create(ref, classMap)
            );

            jgschema = DefaultValueResolver.resolve(schema, jgschema, ref, classMaps);

            if (refsToGenerate.find(ref) != -1) {

                SchemaFiles sfiles = new JavaGen(ref, jgschema, schema, classMap).genImms();

                files = files.concat(sfiles.getFiles());
                JavaTypeMap typeMap = merge(types, sfiles.getTypes(), classMap);
                types = types.add(
                    JavaSchemaMap.create(ref, typeMap)
                );
            }
            // The resolved schema becomes visible to later schemas only after its own files are
            // generated.
            jgSchemas = jgSchemas.add(ref, jgschema);
        }
        return GeneratedFiles.create(types, files);
    }

    /**
     * Joins each generated type file with the Java class from the schema's class map, keyed by
     * schema type name. Err.errN is applied to the entry before its class is read.
     */
    private static JavaTypeMap merge(
        GeneratedTypes gtypes,
        JavaTypeFiles types,
        JavaClassMap classMap) {

        JavaTypeMap typeMap = JavaTypeMap.EMPTY;
        JavaTypeFile[] all = types.getAll();
        for (int i = 0; i < all.length; i++) {
            final FilePath filePath = all[i].getFile();
            final String typeRef = all[i].getKey();
            JavaClassMapEntry javaClassEntry = classMap.tryGet(typeRef);

            Err.errN(javaClassEntry);

            JavaTypeEntry entry = JavaTypeEntry.create(
                typeRef,
                filePath,
                javaClassEntry.getJavaClass()
            );
            typeMap = typeMap.put(entry);
        }
        return typeMap;
    }

    /**
     * Only templated type definitions give files. The meta class file is added when the schema
     * asks for it, but it is not listed in the type map.
     */
    private SchemaFiles genImms() {
        JavaTypeFiles types = JavaTypeFiles.EMPTY;
        JavaFiles files = JavaFiles.EMPTY;

        JgTypeDef[] typeDefs = jgSchema.getJgTypeDefs().getAll();
        for (int i = 0; i < typeDefs.length; i++) {
            JavaFile jfile = tryGenImm(typeDefs[i]);
            if (jfile != null) {
                files = files.add(jfile);
                String typeRef = typeDefs[i].getSchemaTypeName();
                types = types.put(
                    JavaTypeFile.create(typeRef, extractFilePath(jfile))
                );
            }
        }
        if (jgSchema.getGenerateMeta()) {
            JavaFile metaFile = genSchemaFile(jgSchema.getName(), schemaRef, schema);
            files = files.add(metaFile);
        }
        return SchemaFiles.create(types, files);
    }

    private FilePath extractFilePath(JavaFile jfile) {
        return FilePath.create(jfile.getPackageDir(), jfile.getFilename());
    }

    /**
     * Non-templated definitions return null, which genImms treats as producing no file.
     */
    private JavaFile tryGenImm(JgTypeDef typeDef) {
        String typeRef = typeDef.getSchemaTypeName();

        if (!typeDef.getType().isTemplated()) {
            return null;
        }

        TemplatedType type = typeDef.getType().asTemplated();
        JavaClass jdt = classMap.tryGet(typeRef).getJavaClass();
        return toJavaFile(jdt, type, typeDef);
    }

    /**
     * The output directory comes from the class's package. For example, package a.b with class C
     * gives a/b and C.java.
     */
    private JavaFile toJavaFile(final JavaClass jdt,
                                final TemplatedType type,
                                final JgTypeDef typeDef) {
        String content = Generator.genClassContent(velocity, jgSchema, classMap, jdt, type, typeDef);
        return JavaFile.create(
            jdt.getClassName()+".java",
            jdt.getPackageName().replace('.',PATH_SEPARATOR),
            content
        );
    }

    /**
     * The meta class is placed in the schema's package under the given class name.
     */
    private JavaFile genSchemaFile(String className, SchemaRef ref, Schema schema) {
        String content = getSchemaClassContent(className, schema);
        return JavaFile.create(
            className+".java",
            packageName.replace('.',PATH_SEPARATOR),
            content
        );
    }

    /**
     * Builds the schema value together with the classes it uses. Those classes are imported
     * relative to the schema's package, and the value is printed at indent 2. The result fills the
     * schema.vm template with the expression, the import lines and the name Err.
     */
    private String getSchemaClassContent(String clsName, Schema schema) {
        JValueWithClasses jvc = SchemaClassBuilder.build(schema);
        JavaImports imports = new JavaImports(packageName);
        for (int i = 0; i < jvc.getUsedClasses().size(); i++) {
            imports.doImport(jvc.getUsedClasses().get(i));
        }
        String schemaExpr = JValueExprPrinter.print(jvc.getValue(), imports, 2);
        JavaClassCtx vc = new JavaClassCtx(JavaClass.create(packageName, clsName));
        vc.put("schemaObjExpr", schemaExpr);
        vc.put("imports", imports.getImportLines());
        vc.put("err", "Err");
        return velocity.transform("schema.vm", vc);
    }

    //  MyMsgStream

    private static class MyMsgStream implements MsgStream {
        /**
         * Collects warnings in the order they are added, for printing once at the end.
         */
        public static final MyMsgStream create() {
            return new MyMsgStream();
        }

        /**
         * Wraps all collected warnings in Warnings tags, one record per line.
         */
        public void print(PrintStream out) {
            out.println("<Warnings>");
            out.println(asImmTxt());
            out.println("</Warnings>");
        }

        /**
         * An anonymous stream that ignores every add, used by the public parse and validate
         * entries.
         */
        public static final MsgStream createDummy() {
            return new MsgStream() { public void add( String filePath, ValidationMsg warning){} };
        }

        private FileValidationMsgs msgs;

        private MyMsgStream() {
            msgs = FileValidationMsgs.EMPTY;
        }

        /**
         * Writes one record per warning, with newlines only between records. For example:
         * {'filePath'='a/x.s', 'msg'={'type'='dictOf', 'dictOf'='T'}}.
         */
        private String asImmTxt() {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < msgs.size(); i++) {
                FileValidationMsg msg = msgs.get(i);

                recOpen(sb);
                field(sb, "filePath", quote(msg.getFilePath()));
                fieldSep(sb);
                field(sb, "msg", asImmTxt(msg.getMsg()));
                recClose(sb);

                if (i < msgs.size() - 1) {
                    sb.append("\n");
                }

            }
            return sb.toString();
        }

        /**
         * Adds single quotes only; quotes inside the string are not escaped.
         */
        private String quote(String string) {
            StringBuffer sb = new StringBuffer();
            sb.append("'");
            sb.append(string);
            sb.append("'");
            return sb.toString();
        }

        /**
         * Writes the variant name both as the type field and as the key of its value. An unknown
         * variant raises an internal failure.
         */
        private String asImmTxt(final ValidationMsg msg) {
            StringBuffer sb = new StringBuffer();
            if (msg.isImmUsage()) {
                variant(sb, "immUsage", quote(msg.asImmUsage()));
            } else if (msg.isDictOf()) {
                variant(sb, "dictOf", quote(msg.asDictOf()));
            } else if (msg.isOther()) {
                variant(sb, "other", quote(msg.asOther()));
            } else {
                throw Err.errM(msg);
            }

            return sb.toString();
        }

        private void variant(StringBuffer sb, String variantLabel, final String value) {
            recOpen(sb);
            field(sb, "type", quote(variantLabel));

            fieldSep(sb);
            field(sb, variantLabel, value);
            recClose(sb);
        }

        private void field(StringBuffer sb, String fieldName, String fieldValue) {
            sb.append(quote(fieldName));
            sb.append("=");
            sb.append(fieldValue);
        }

        private void fieldSep(StringBuffer sb) {
            sb.append(", ");
        }

        private void recOpen(StringBuffer sb) {
            sb.append('{');
        }

        private void recClose(StringBuffer sb) {
            sb.append('}');
        }

        /**
         * Appends rather than replaces, so repeated warnings for one file are all kept.
         */
        public void add(String filePath, ValidationMsg warning) {
            msgs = msgs.add(
                FileValidationMsg.create(filePath, warning)
            );
        }
    }

}
