/*
 * Validates a set of schemas against one another and returns every dependency error found, without
 * throwing. The static check wraps the input in a SchemaDict and runs three passes in order: every
 * referenced schema must exist, the references must form no cycle, and every external type must
 * exist in its target schema. Each later pass runs only if the earlier ones passed, because it
 * looks up referenced schemas that the first pass confirmed. Errors build up in the errors field,
 * and the print methods turn one error into a message.
 */
package schema.gen.javagen.gener;

import ocean.common.Err;

import schema.gen.intf.types.SchemaRefs;
import schema.gen.javagen.helpers.ErrPrettyPrinter;
import schema.gen.javagen.helpers.SchemaDict;
import schema.gen.javagen.types.ExternTypeRefs;
import schema.gen.javagen.types.ModuleDepErr;
import schema.gen.javagen.types.ModuleDepErrors;
import schema.gen.javagen.types.ModuleDependErrKind;
import schema.gen.javagen.types.UnknownExtTypeErr;
import schema.runtime.types.ExternTypeRef;
import schema.runtime.types.Schema;
import schema.runtime.types.SchemaDictBody;
import schema.runtime.types.SchemaRef;
import schema.runtime.types.TypeDef;

public class DepsChecker {

    /** deps checker (checks each module is self-sufficient). */
    public static ModuleDepErrors check(SchemaDictBody schemas) {
        // Each call gets a fresh checker, so errors never carry over from one check to the next.
        return new DepsChecker(SchemaDict.create(schemas)).check();
    }

    private final SchemaDict schemas;
    private ModuleDepErrors errors;

    private DepsChecker(SchemaDict schemas) {
        this.schemas = schemas;
        errors = ModuleDepErrors.EMPTY;
    }

    private ModuleDepErrors check() {
        // The && short-circuits: unknown schema references skip the cycle walk, and a found cycle
        // skips the type pass, which would otherwise recurse or look up schemas that may be
        // missing.
        boolean schemasRefsOk = checkExtSchemaRefsCorrect() && checkNotCyclic();
        if (schemasRefsOk) checkExtTypesRefCorrect();
        return errors;
    }

    /**
     * Does not stop at the first miss, so every unknown reference from every schema is reported
     * against the schema that holds it.
     */
    private boolean checkExtSchemaRefsCorrect() {
        boolean res = true;
        for (int i = 0; i < schemas.size(); i++) {
            SchemaRefs extrefs = ExternRefsExtractor.extractSchemaRefs(schemas.getSchema(i));
            for (int j = 0; j < extrefs.size(); j++) {
                SchemaRef extref = extrefs.get(j);
                if (schemas.tryGet(extref) == null) {
                    addErr(schemas.getRef(i), ModuleDependErrKind.createUnknownSchemaRef(extref));
                    res = false;
                }
            }
        }
        return res;
    }

    /**
     * Starts a walk from every schema and stops at the first cycle, so at most one cycle error is
     * ever reported.
     */
    private boolean checkNotCyclic() {
        for (int i = 0; i < schemas.size(); i++) {
            if (!checkNotCyclicSchema(schemas.getRef(i), SchemaRefs.EMPTY)) return false;
        }
        return true;
    }

    /**
     * Depth-first walk in which visited is the path from the start to ref; finished schemas are
     * not remembered, so shared dependencies are walked again, but the walk ends because only a
     * repeat on the current path stops it.
     */
    private boolean checkNotCyclicSchema(SchemaRef ref, SchemaRefs visited) {
        if (visited.find(ref) != -1) {
            // The error is attached to the start of the walk, which need not lie on the cycle.
            // The path before the repeated schema is dropped: with path [A, B, C] reaching B again,
            // the cycle is recorded as [B, C, B].
            SchemaRefs cycle = visited;
            // The start index is read once when the loop begins, so removing elements from the
            // front does not change how many are removed.
            for (int i = visited.find(ref); i > 0; i--) cycle = cycle.remove(0);
            addErr(visited.get(0), ModuleDependErrKind.createCycle(cycle.add(ref)));
            return false;
        }
        visited = visited.add(ref);
        // Uses schemas.get rather than tryGet because the first pass has confirmed that every
        // referenced schema is present.
        SchemaRefs extrefs = ExternRefsExtractor.extractSchemaRefs(schemas.get(ref));
        for (int i = 0; i < extrefs.size(); i++) {
            if (!checkNotCyclicSchema(extrefs.get(i), visited)) return false;
        }
        return true;
    }

    /**
     * Checks each external type reference against the type map of its target schema and reports
     * every missing type, not just the first.
     */
    private boolean checkExtTypesRefCorrect() {
        boolean res = true;
        for (int i = 0; i < schemas.size(); i++) {
            Schema schema = schemas.getSchema(i);
            ExternTypeRefs typerefs = ExternRefsExtractor.extractTypeRefs(schema);
            for (int j = 0; j < typerefs.size(); j++) {
                ExternTypeRef typeRef = typerefs.get(j);
                SchemaRef extSchemaRef = typeRef.getSchemaRef();
                Schema extSchema = schemas.get(extSchemaRef);
                String extTypeRef = typeRef.getType();
                TypeDef extdef = extSchema.getTypeDefs().tryGet(extTypeRef);
                if (extdef == null) {
                    addErr(schemas.getRef(i), ModuleDependErrKind.mkUnknownExtType(extSchemaRef, extTypeRef));
                    res = false;
                }
            }
        }
        return res;
    }

    /**
     * The errors field is replaced by the result of add.
     */
    private void addErr(SchemaRef ref, ModuleDependErrKind errKind) {
        errors = errors.add(ModuleDepErr.create(ref, errKind));
    }

    /**
     * Produces "Error in schema <ref>: " followed by the message for the error's kind.
     */
    public static String print(ModuleDepErr err) {
        StringBuffer sb = new StringBuffer();
        sb.append("Error in schema "+ErrPrettyPrinter.print(err.getSchemaRef())+": ");
        sb.append(print(err.getKind()));
        return sb.toString();
    }

    /**
     * Covers the three kinds this class creates; any other kind throws through Err.errM.
     */
    private static String print(ModuleDependErrKind kind) {
        if (kind.isUnknownSchemaRef()) return "cannot find referenced schema: "+ErrPrettyPrinter.print(kind.asUnknownSchemaRef()); else
        if (kind.isCycle()) return "Cyclic schemas dependencies: "+ErrPrettyPrinter.print(kind.asCycle()); else
        if (kind.isUnknownExtType()) {
            UnknownExtTypeErr type = kind.asUnknownExtType();
            // The type is shown as its schema, a dot, and then the type name.
            return "cannot find referenced type: "+ErrPrettyPrinter.print(type.getSchemaRef())+"."+type.getTypeRef();
        } else throw Err.errM(kind);
    }
}
