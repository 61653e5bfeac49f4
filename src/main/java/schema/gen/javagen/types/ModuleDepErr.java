/*
 * Records one module dependency problem as a schema reference paired with a ModuleDependErrKind.
 * Both parts are required: create and each setter check them, and the setters return a new record
 * instead of changing this one. eq compares the reference and then the kind, each through its own
 * eq, and hashCode caches a mix of the two.
 */
package schema.gen.javagen.types;

import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.SchemaRef;

public class ModuleDepErr implements ImmObject {
    private static final int TYPE_HASH = 993019010;
    private int hash = 0;
    private final SchemaRef schemaRef;
    private final ModuleDependErrKind kind;

    /**
     * Unchecked constructor; create and the setters perform the non-null checks before reaching
     * it.
     */
    private
    ModuleDepErr(SchemaRef schemaRef, ModuleDependErrKind kind) {
        this.schemaRef = schemaRef;
        this.kind = kind;
    }

    public static ModuleDepErr create(SchemaRef schemaRef, ModuleDependErrKind kind) {
        SchemaException.ensure(schemaRef != null);
        SchemaException.ensure(kind != null);
        return new ModuleDepErr(schemaRef, kind);
    }

    public SchemaRef getSchemaRef() {return this.schemaRef;}
    public ModuleDependErrKind getKind() {return this.kind;}

    public ModuleDepErr setSchemaRef(SchemaRef schemaRef) {
        SchemaException.ensure(schemaRef != null);
        return new ModuleDepErr(schemaRef, this.kind);
    }

    public ModuleDepErr setKind(ModuleDependErrKind kind) {
        SchemaException.ensure(kind != null);
        return new ModuleDepErr(this.schemaRef, kind);
    }

    public boolean
    equals(Object obj) {
       return (obj instanceof ModuleDepErr) && eq((ModuleDepErr) obj);
    }

    public boolean
    eq(ModuleDepErr obj) {
       if (obj == null) return false;
       if (this == obj) return true;
       // The reference is compared first; the kind is checked only when the references match.
       return eqSchemaRef(this, obj) &&
              eqKind(this, obj);
    }

    private static boolean
    eqSchemaRef(ModuleDepErr o1, ModuleDepErr o2) {
        SchemaRef f1 = o1.getSchemaRef();
        SchemaRef f2 = o2.getSchemaRef();
        return f1 == null ? f2 == null :
               (f2 != null && f1.eq(f2));
    }

    private static boolean
    eqKind(ModuleDepErr o1, ModuleDepErr o2) {
        ModuleDependErrKind f1 = o1.getKind();
        ModuleDependErrKind f2 = o2.getKind();
        return f1 == null ? f2 == null :
               (f2 != null && f1.eq(f2));
    }

    public String
    toString() {
        // Output reads {schemaRef=..., kind=...}, using each part's own toString.
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("schemaRef=");
        out.append(this.getSchemaRef());
        out.append(", ");
        out.append("kind=");
        out.append(this.getKind());
        out.append("}");
        return out.toString();
    }

    public int
    hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;
            // Both fields are non-null, so their hashes are read directly, each shifted by a fixed
            // offset before the XOR.
            h ^= this.schemaRef.hashCode() + 610701282;
            h ^= this.kind.hashCode() - 605906716;
            // Zero is replaced with TYPE_HASH to keep 0 as the uncomputed marker.
            hash = (h == 0 ? TYPE_HASH : h);
        }
        return hash;
    }
}
