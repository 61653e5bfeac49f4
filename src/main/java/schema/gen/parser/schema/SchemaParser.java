/*
 * Parses a token stream for one `immschema Name { ... }` declaration into a Schema of named type
 * definitions, then checks the result with SchemaChecker. Each public static entry point builds a
 * private parser instance that primes the TokenScan and runs parse. Syntax errors travel as
 * SchemaParserException and become an error SchemaResult. While parsing, the instance fills the
 * shared typeDefs map and usings table. Nested inline types that are more than a plain alias are
 * hoisted into typeDefs under generated names. Source positions are reported to an observer, with
 * beginType/endType calls around the parse of each type.
 */
package schema.gen.parser.schema;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import ocean.common.Err;

import schema.gen.intf.types.AliasFileMapping;
import schema.gen.intf.types.ExternalTypeFileMapping;
import schema.gen.intf.types.FieldFileMapping;
import schema.gen.intf.types.FieldMap;
import schema.gen.intf.types.SchemaMsgs;
import schema.gen.intf.types.TypeFileMapping;
import schema.gen.intf.types.ValidationMsg;
import schema.gen.intf.types.VariantFileMapping;
import schema.gen.lexer.Token;
import schema.gen.lexer.TokenStream;
import schema.gen.parser.common.Keywords;
import schema.gen.parser.common.SchemaParserException;
import schema.gen.parser.common.TokenScan;
import schema.gen.parser.hints.HintParser;
import schema.gen.parser.types.ParsedSchemaResult;
import schema.gen.parser.types.SchemaResult;
import schema.runtime.types.ExternTypeRef;
import schema.runtime.types.Field;
import schema.runtime.types.FieldArray;
import schema.runtime.types.Hint;
import schema.runtime.types.HintArray;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaRef;
import schema.runtime.types.Type;
import schema.runtime.types.TypeDef;
import schema.runtime.types.TypeDefMap;
import schema.runtime.types.VariantLabel;
import schema.runtime.types.VariantLabelArray;

public class SchemaParser {
	/**
	 * Generated type names are this prefix plus anonymCnt, so the first hoisted type is ".aType1",
	 * then ".aType2", and so on.
	 */
	public static final String ANONYM_TYPE_PREFIX= ".aType";
	
    private final TokenScan ts;
    /**
     * Collects every named and hoisted type; the result of each put is assigned back here, so the
     * field must be reassigned after every put.
     */
    private TypeDefMap typeDefs;
    /**
     * Counter per parser instance, so generated names start at 1 again for each parse.
     */
    private int anonymCnt = 1;
    /**
     * Maps a using alias (the last path segment or the `as` name) to its SchemaRef; read when
     * resolving `alias.Type` references.
     */
    private Hashtable usings = new Hashtable();
	/**
	 * Receives name, position and warning events as they are met; EMPTY_OBSERVER discards them.
	 */
	private final ParserObserverIntf myObserver;
    
    
    
    /**
     * Uses a collecting ParserObserver; on success the schema is packed with the observer's
     * positions and warnings, errors pass through, and any other result kind is raised through
     * Err.errM.
     */
    public static ParsedSchemaResult parseSchemaObserving(TokenStream ts) {
    	ParserObserver obs = new ParserObserver();
        SchemaParser parser = new SchemaParser(ts, obs);
        SchemaResult schemaResult = parser.parse();
        if (schemaResult.isSchema()) {
        	return ParsedSchemaResult.mkSchema(
        		schemaResult.asSchema(), 
        		obs.getResult(),
				obs.getWarnings());
        } else if (schemaResult.isError()) {
            return ParsedSchemaResult.createError(schemaResult.asError());
        } else {
        	throw Err.errM(schemaResult);
        }
    }
    
    /**
     * Parses with EMPTY_OBSERVER, so positions are parsed but not kept.
     */
    public static SchemaResult parseSchema(TokenStream ts) {
        SchemaParser parser = new SchemaParser(ts, EMPTY_OBSERVER);
        return parser.parse();
    }
    

    public static SchemaResult parseSchema(TokenStream ts, ParserObserverIntf observer) {
        SchemaParser parser = new SchemaParser(ts, observer);
        return parser.parse();
    }
    
    
    private SchemaParser(TokenStream tokens, ParserObserverIntf observer) {
        ts = new TokenScan(tokens);
        myObserver = observer;
        // Loads the first token; every parse method expects the current token to be the next
        // unread one.
        ts.next();
    }

    
    
    /**
     * A SchemaParserException aborts parsing with its errors. A schema that parses is still
     * semantic-checked, and tryCheck returning null means no problems, so only then is the schema
     * returned.
     */
    private SchemaResult parse() {
        Schema schema = null;
        try {        
        	schema = parseSchema();
        	
        } catch (SchemaParserException spe) {
        	return SchemaResult.createError(spe.getErrors());
        }

        SchemaMsgs errors = SchemaChecker.tryCheck(schema);
        if (errors == null) {
            return SchemaResult.createSchema(schema);
        } else {
            return SchemaResult.createError(errors);
        }
    }
    
    

    /**
     * The grammar is `immschema Name { usings hints declarations }`; usings must come before
     * schema-level hints, which come before declarations, since each is parsed only once in that
     * order.
     */
    private Schema parseSchema() {
        typeDefs = TypeDefMap.create();
        ts.scanKW(Keywords.KW_IMMSCHEMA);

        String schemaName = ts.scanIdent();

        HintArray hints = null;
        ts.scanOp("{");
        
        parseUsings();
        hints = parseHints();        
        
        while (!ts.tryScanOp("}"))
            parseDeclaration();
        
        Schema schema = Schema.create(schemaName, typeDefs, hints);
        return schema;
    }
    
    
    
    /**
     * For `using a.b.c as x`, packageName becomes "a.b.c", schref holds the segments a, b, c, and
     * the alias is x; without `as` the alias would be "c".
     */
    private void parseUsings() {
        while (ts.tryScanKW(Keywords.KW_USING)) {
        	SchemaRef schref = SchemaRef.EMPTY;
            String packageName = "";
            while (true) {
                String s = ts.scanIdentOrString();
                packageName += s;
                schref = schref.add(s);
                if (ts.tryScanOp(".")) {
                   packageName += "."; 
                } else
                    break;
            }
            
            // The default alias is the last segment; the loop above guarantees at least one
            // segment.
            String name = schref.get(schref.size()-1);
            
            if (ts.tryScanKW(Keywords.KW_AS))
                name = ts.scanIdent();
            
            // A repeated alias is rejected, and the error points at the token following the alias.
            if (usings.containsKey(name))
                throw ts.syntax(ts.peek(), "using '" + name + "' already defined");
            
            myObserver.aliasFound( AliasFileMapping.create(name, packageName) );
            
            usings.put(name, schref);
        }
    }
    
    
    
    /**
     * The `type` keyword is optional, so `type T = ...` and `T = ...` both reach parseTypeDecl;
     * `const` is rejected explicitly.
     */
    private String parseDeclaration() {
        Token t = ts.peek();

        if (t.isKeyword(Keywords.KW_CONST))
        	throw ts.syntax(t, "const declarations not yet implemented"); 

        if (ts.tryScanKW(Keywords.KW_TYPE))
        	return parseTypeDecl();                      
        else if (t.isIdentifier()) {
        	return parseTypeDecl();                
        } else
        	throw ts.syntax(t, "schema type declaration expected"); 
    }
    
    
    /**
     * A semicolon after a declaration is accepted, with a warning through warnOnce.
     */
    private String parseTypeDecl() {
        String typeDecl = parseNamedType();
        if (ts.tryScanOp(";"))
            ts.warnOnce("unneccessary semicolon after type declaration");
        return typeDecl;
    }
    
    
    
    /**
     * The name's line and position are captured before scanning it. The observer hears about the
     * type before the redeclaration check. The TypeDef is put only after the whole spec is parsed,
     * so named types nested inside it are registered first.
     */
    private String parseNamedType() {
        Token t = ts.peek();
        int line = ts.getLine();
        int pos = ts.getPos();
        String typeName = ts.scanIdent();        
        myObserver.namedTypeDefFound( TypeFileMapping.create(typeName, line, pos, FieldMap.EMPTY) );
        myObserver.beginType();
        if (typeDefs.hasKey(typeName))
            throw ts.syntax(t, "redeclaration of type " + typeName);
        ts.scanOp("=");
        TypeDef hintedType = parseHintedTypeSpec(typeName);        
        
        typeDefs = typeDefs.put( 
                TypeDef.create(typeName, hintedType.getType(), hintedType.getHints(), null) );
        
        myObserver.endType(typeName);
        return typeName;
    }    
    
    
    
    /**
     * Hints may come before the type spec. Hints after it use the deprecated form and are appended
     * after the leading ones, so `[a] T [b]` yields hints a then b, plus a warning.
     */
    private TypeDef parseHintedTypeSpec(String typeName) {
        HintArray hints = parseHints();
        Type type = parseTypeSpec(typeName);
        HintArray trailingHints = parseHints();
        
        if (!noHints(trailingHints)) {
            ts.warnOnce("Deprecated syntax `type hints`, use `hints type` instead");
            hints = (hints != null ? hints : HintArray.EMPTY);
            for (int i = 0; i < trailingHints.size(); i++)
                hints = hints.add(trailingHints.get(i));
        }
        
        return TypeDef.create(typeName, type, hints, null);
    }
    
    
    
    
    /**
     * Handles an inline type in a field, array, dict or variant label and returns the type name to
     * reference. Example: field `x: array of T` reaches here with fName "x". The array is not an
     * alias, so it is stored as ".aTypeN" with fName "x", and the field refers to ".aTypeN". A
     * bare `T` returns "T" itself.
     */
    private String parseAnonymousType(String fName) {
        int line = ts.getLine();
        int pos = ts.getPos();
        
        myObserver.beginType();
        
        // The "dummy" name is discarded; only the parsed type and hints are used.
        TypeDef hintedType = parseHintedTypeSpec("dummy");
        Type type = hintedType.getType();
        HintArray hints = hintedType.getHints();
        
        // a plain alias without hints needs no anonymous type of its own
        if (type.isAlias() && noHints(hints) ) {
            myObserver.endType("");
            String alias = type.asAlias();
            myObserver.typeUsageFound( TypeFileMapping.create(alias, line, pos, null) );
            return alias;
        } else {                    
            // The name is taken before the parse of a later sibling, so nested hoisted types
            // parsed inside this spec get lower numbers than this one.
            String typeName = genAnonymType();
            typeDefs = typeDefs.put( 
                    TypeDef.create(typeName, type, hints, fName) );
            
            myObserver.endType(typeName);
            myObserver.anonymousTypeDefFound( TypeFileMapping.create(typeName, line, pos, FieldMap.EMPTY) );
            
            return typeName;
        }
    }
    
    
    private String genAnonymType() {
        // Post-increment, so the counter value used is the one before this call.
        return ANONYM_TYPE_PREFIX + anonymCnt++;
    }
    
    
    
    
    /**
     * Expects a non-null array; parseHints returns EMPTY rather than null when there are none.
     */
    private boolean noHints(HintArray hints) {
        return hints.size() == 0;
    }
    
    
    
    /**
     * Each `[...]` group holds one hint, and consecutive groups are gathered. Groups whose target
     * is unknown are dropped, but their closing bracket is still scanned.
     */
    private HintArray parseHints() {
        if (!ts.peek().isOperator("["))
            return HintArray.EMPTY;
        
        HintArray hints = HintArray.EMPTY;
        
        while (ts.tryScanOp("[")) {
            Hint hint = tryParseHint();
            if (hint != null)
            	hints = hints.add(hint);
            ts.scanOp("]");
        }
        
        return hints;
    }
    

    private Hint tryParseHint() {
    	// The target may be a keyword; HintParser parses the rest of the hint and returns null for
    	// an unknown target.
    	String target = ts.scanIdentIgnoreKW();
        Hint hint = HintParser.tryParseHint(target, ts);
        if (hint == null) {
        	ts.warnOnce("Unknown hint's target '" + target + "'. Hints with this target have been skipped.");
        	return null;
        } else
        	return hint;
    }
    
    

    private String parseType() {
        return parseType(null);
    }
    
    
    /**
     * Uses one token of lookahead to tell an inline named type `Name = spec` from any other type.
     * `T = {...}` registers T and returns "T", while a bare `T` goes to parseAnonymousType and
     * comes back as "T".
     */
    private String parseType(String fName) {
        Token t1 = ts.peek();
        
        if (!t1.isIdentifier())
            return parseAnonymousType(fName);
        
        // look one token ahead: `name =` starts an inline named type
        Token t2 = ts.next();
        // Pushing the token back undoes the lookahead, so parseNamedType or parseAnonymousType
        // scans the identifier again.
        ts.pushBack();
        
        if (t2.isOperator("="))
            return parseNamedType();
        else
            return parseAnonymousType(fName);
    }

            
    /**
     * typeName is used only for the dict-of warning. `record` must be followed by `{`. An
     * identifier followed by `.` is an external reference, and a leading string starts the
     * deprecated simple variant form.
     */
    private Type parseTypeSpec(String typeName) {
        Token t = ts.peek();

        if (t.isKeyword(Keywords.KW_PRIMITIVE)) {
            ts.next();
            return Type.createPrimitive();
            
        } else if (t.isKeyword(Keywords.KW_DICT)) {
        	return parseDictType(typeName);
        	
        } else if (t.isKeyword(Keywords.KW_ARRAY))
            return parseArrayType();
        
        else if (t.isKeyword(Keywords.KW_RECORD)) {
            ts.next();
            t = ts.peek();
            if (t.isOperator("{"))
                return parseStructType();            
            else
            	throw ts.syntax(t, "expected `of` or `{` after `record`"); 
        
        } else if (t.isOperator("{"))
            return parseStructType();           
                                                
        else if (t.isKeyword(Keywords.KW_VARIANT))
            return parseVariantType();
        
        else if (t.isIdentifier()) {        	
        	String s = ts.scanIdent();
        	
        	// `module.Type` refers to a type of a schema imported by `using`
        	if (ts.tryScanOp(".")) {
        		// Line and position are taken after the dot, so they mark the referenced type name
        		// rather than the module.
        		int line = ts.getLine();
        		int pos = ts.getPos();
            	String type = ts.scanIdent();
            	
            	// The module check runs after the type name is scanned, but the error points at
            	// the module token t.
            	if (!usings.containsKey(s))
            		throw ts.syntax(t, "Unkown module: '" + s + "'");
        		myObserver.externTypeFound( ExternalTypeFileMapping.create(type, s, line, pos) );   
            	SchemaRef ref = (SchemaRef) usings.get(s);
            	return Type.createExtern( ExternTypeRef.create(ref, null, type) );        		
        		
        	} else
        		return Type.createAlias(s);                               
        	
        } else if (t.isString())
        	return parseVariantTypeSimple();
        
        else
            throw ts.syntax(t, "expected type specification");   
    }
    
    
    
    /**
     * Deprecated form `"a" | "b"`: the first label may be an identifier or a string, and later
     * labels must be strings; all labels share one set for duplicate detection.
     */
    private Type parseVariantTypeSimple() {
    	VariantLabelArray vls = VariantLabelArray.EMPTY;
        HashSet labelSet = new HashSet();
        
        vls = vls.add(parseVariant(labelSet));
        
		while (ts.tryScanOp("|"))
		    vls = vls.add(parseVariantDepr(labelSet));
		
		return Type.createVariant(vls);
    }
    
    
    /**
     * Parses `variant { a | b of T | c }`, with at least one label and labels separated by `|`.
     */
    private Type parseVariantType() {
    	ts.scanKW(Keywords.KW_VARIANT);    	
    	
    	ts.scanOp("{");
    	VariantLabelArray vls = VariantLabelArray.EMPTY;
        HashSet labelSet = new HashSet();
        
        vls = vls.add(parseVariant(labelSet));
		
		while (ts.tryScanOp("|")) {
			VariantLabel variant = parseVariant(labelSet);		    
		    vls = vls.add(variant);
		}
		
		Type result = Type.createVariant(vls);
		
		// A missing closing brace still throws here, after the variant type has been built.
		ts.scanOp("}");
		
		return result;
    }
    
    
    /**
     * Records the name, or throws at the token on a repeat. For `{ a, a: T }` the second `a`
     * fails. Each struct or variant has its own set, so two structs may share field names.
     */
    private void ensureUnique(HashSet labelSet, String name, Token token) {
    	if (labelSet.contains(name)) {
    		String msg = "Duplicated name '" + name + "'";
    		throw ts.syntax(token, msg);
        }
    	labelSet.add(name);
    }
   
    
    /**
     * Labels must be string literals here; a payload given with `of` is still accepted, with a
     * deprecation warning.
     */
    private VariantLabel parseVariantDepr(HashSet labelNames) {
        Token idToken = ts.peek();
    	int line = ts.getLine();
    	int pos = ts.getPos();
        String label = ts.scanString();
        ensureUnique(labelNames, label, idToken);
        myObserver.variantFound(VariantFileMapping.create(label, line, pos));
        HintArray hints = parseHints();
        String typeRef = parseVariantLabelType();
        if (typeRef != null)
            ts.warnOnce("deprecated syntax `label of type` in enumeration; use `variant { ... }` instead");
        return VariantLabel.create(label, typeRef, hints);
    }
    
    private VariantLabel parseVariant(HashSet labelNames) {
        Token idToken = ts.peek();
    	int line = ts.getLine();
    	int pos = ts.getPos();
        String label = ts.scanIdentOrString();
        ensureUnique(labelNames, label, idToken);
        
        myObserver.variantFound( VariantFileMapping.create(label, line, pos) );
        HintArray hints = parseHints();
        String typeRef = parseVariantLabelType();        
        return VariantLabel.create(label, typeRef, hints);
    }
    
    
    /**
     * Returns null when no `of` follows, meaning the label carries no payload type.
     */
    private String parseVariantLabelType() {
        if (ts.peek().isKeyword(Keywords.KW_OF)) {
        	ts.next();
        	return parseType();
        } else
        	return null;
    }
    
    
    
    /**
     * Fields are read until `}`. A separator is needed only between fields, so the last field
     * needs none. One declaration may yield several fields.
     */
    private Type parseStructType() {
        HashSet fieldNames = new HashSet();
         
        ts.scanOp("{");
        
        FieldArray fields = FieldArray.EMPTY;
        while (!ts.peek().isOperator("}")) {
            FieldArray newFields = parseStructField(fieldNames);
            if (!ts.peek().isOperator("}"))
                parseFieldsSeparator();
            
            for (int i=0; i<newFields.size(); i++) 
                fields = fields.add(newFields.get(i));            
        }
        
        ts.scanOp("}");
        return Type.createStruct(fields);
    }
    
    
    // fields are separated by a line break or a semicolon
    private void parseFieldsSeparator() {
        // `a: T; b: U` on one line is fine, but a missing `;` there is an error. `;` followed by a
        // line break gives a warning, and a line break alone is enough.
        boolean wasSemicolon = ts.tryScanOp(";");
        if (!ts.peekPrecededByEoln()) {
            if (! wasSemicolon )
                throw ts.syntax(ts.peek(), "Semicolon ';' expected");
        } else if (wasSemicolon)
            ts.warnOnce("unneccessary semicolon after field declaration");
    }

    
    
    /**
     * `? a, b [h] : T` yields two fields sharing type, optional flag and hints. The type is parsed
     * once with the first name as fName, so a hoisted type is credited to the first name. A
     * default value turns optional off.
     */
    private FieldArray parseStructField(HashSet fieldNames) {
        boolean optional = parseOptionalFieldModifier();
        String[] names = parseNamesList(fieldNames);
        HintArray hints = parseHints();
        String typeRef = parseFieldType(names[0]);
        
        FieldArray fields = FieldArray.EMPTY;
        
        if (optional && hasDefault(hints)) {
        	ts.warn("the field `" + names[0] + "` cannot be optional, because it has a default value;"
        			+ " the field is assumed to be non-optional");
        	optional = false;
        }
        
        for (int i=0; i< names.length; i++) {
            Field field = Field.create(names[i], typeRef, optional, hints);
            fields = fields.add(field);
        }
        
        return fields;
    }
    
    
    /**
     * True when any XML hint marks a default value.
     */
    private boolean hasDefault(HintArray hints) {
    	for (int i=0; i< hints.size(); i++)
    		if (hints.get(i).isXml() && hints.get(i).asXml().isDefaultValue())
    			return true;
    	return false;
    }


    private String parseFieldType(String fName) {
        ts.scanOp(":");
        return parseType(fName);
    }

    
    /**
     * Reads at least one name, then more after each comma; each name is checked for uniqueness in
     * this struct and reported with its position.
     */
    private String[] parseNamesList(HashSet fieldNames) {
        Vector names = new Vector();
        
        int line = ts.getLine();
        int pos = ts.getPos();
        Token nameToken = ts.peek();
        String name = ts.scanIdentOrString();
        ensureUnique(fieldNames, name, nameToken);
        myObserver.fieldDefFound(FieldFileMapping.create(name, line, pos));
        names.add(name);
        
        while (ts.peek().isOperator(",")) {
            ts.scanOp(",");
            nameToken = ts.peek();
            line = ts.getLine();
            pos = ts.getPos();
            name = ts.scanIdentOrString();
            ensureUnique(fieldNames, name, nameToken);
            myObserver.fieldDefFound(FieldFileMapping.create(name, line, pos));
            names.add(name);
        }
        
        return (String[]) names.toArray(new String[names.size()]);
    }
    
    
    
    /**
     * The keyword `optional` and `?` mean the same, and the modifier is consumed when present.
     */
    private boolean parseOptionalFieldModifier() {
        Token t = ts.peek();
        
        if (t.isKeyword(Keywords.KW_OPTIONAL) || t.isOperator("?")) {
            ts.next();
            return true;
        } else 
            return false;
    }
    
    
    
    
    /**
     * `array of T`; the element type is hoisted when it is more than a plain alias.
     */
    private Type parseArrayType() {
        ts.scanKW(Keywords.KW_ARRAY);
        ts.scanKW(Keywords.KW_OF);
        String typeRef = parseType();
        return Type.createArray(typeRef);
    }
    
    
    /**
     * `dict of T` becomes a dict with an external key type. It also emits a dict-of warning under
     * the name passed in from parseTypeSpec.
     */
    private Type parseDictType(String dictTypeName) {
        ts.scanKW(Keywords.KW_DICT);
        ts.scanKW(Keywords.KW_OF);
        String typeRef = parseType();
        
        myObserver.warning(ValidationMsg.createDictOf(dictTypeName));
        
        return Type.createDictExtKey(typeRef);
    }
    
    
    // observer that ignores all events
    private static final ParserObserverIntf
    EMPTY_OBSERVER = new ParserObserverIntf() {
        
        public void namedTypeDefFound(TypeFileMapping mapping) { }
        
        public void anonymousTypeDefFound(TypeFileMapping mapping) { }
        
        public void beginType() { }
        
        public void endType(String name) { }
        
        public void typeUsageFound(TypeFileMapping mapping) { }

        public void externTypeFound(ExternalTypeFileMapping mapping) { }
        
        public void fieldDefFound(FieldFileMapping mapping) { }
        
        public void aliasFound(AliasFileMapping mapping) { }
        
        public void variantFound(VariantFileMapping mapping) { }		
        
        // Warnings such as the dict-of notice are dropped here; warnings issued through ts.warn
        // and warnOnce go through TokenScan instead.
        public void warning(ValidationMsg warning) { }
    };
    
}
