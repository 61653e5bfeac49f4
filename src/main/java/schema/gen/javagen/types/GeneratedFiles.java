/*
 * Immutable pair of generator results: the GeneratedTypes and the JavaFiles. Both parts are
 * required. create and both setters check for null through SchemaException.ensure, and each setter
 * returns a copy with one part replaced. Equality compares both parts with their own eq methods,
 * and the hash is computed once and cached.
 */
package schema.gen.javagen.types;

import schema.gen.intf.types.GeneratedTypes;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class GeneratedFiles implements ImmObject {
    /*
        Helper java classes, used as external types in schemas.
    */
    public GeneratedTypes getTypes() {
        return types;
    }
    public JavaFiles getFiles() {
        return files;
    }
    public GeneratedFiles setTypes(GeneratedTypes types) {
        SchemaException.ensure(types != null);
        return new GeneratedFiles(types, files);
    }
    public GeneratedFiles setFiles(JavaFiles files) {
        SchemaException.ensure(files != null);
        return new GeneratedFiles(types, files);
    }

    private static final int TYPE_HASH = 1626644040;
    /**
     * Cached hash; 0 means it has not been computed yet.
     */
    private int hash = 0;

    private GeneratedFiles(GeneratedTypes types, JavaFiles files) {
        this.types = types;
        this.files = files;
    }
    private final GeneratedTypes types;
    private final JavaFiles files;

    /**
     * Both arguments are checked before construction, so every instance holds two non-null parts.
     */
    public static GeneratedFiles create(GeneratedTypes types, JavaFiles files) { SchemaException.ensure(types != null); SchemaException.ensure(files != null); return new GeneratedFiles(types, files); }

    public boolean equals(Object obj) { return obj instanceof GeneratedFiles && eq((GeneratedFiles)obj); }
    /**
     * Types are compared before files, and files are compared only when the types match.
     */
    public boolean eq(GeneratedFiles obj) { if (obj == null) { return false; } if (this == obj) { return true; } return eqTypes(this, obj) && eqFiles(this, obj); }
    private static boolean eqTypes(GeneratedFiles o1, GeneratedFiles o2) { final GeneratedTypes f1 = o1.getTypes(); final GeneratedTypes f2 = o2.getTypes(); return f1 == null ? f2 == null : f2 != null && f1.eq(f2); }
    private static boolean eqFiles(GeneratedFiles o1, GeneratedFiles o2) { final JavaFiles f1 = o1.getFiles(); final JavaFiles f2 = o2.getFiles(); return f1 == null ? f2 == null : f2 != null && f1.eq(f2); }

    /**
     * Each part is rendered through its own toString, giving {types=..., files=...}.
     */
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("types=");
        out.append(getTypes());
        out.append(", ");
        out.append("files=");
        out.append(getFiles());
        out.append("}");
        return out.toString();
    }
    public int hashCode() {
        if (hash == 0) {
            int h = TYPE_HASH;
            // Both parts are dereferenced without null checks, relying on the non-null invariant
            // kept by create and the setters.
            h ^= types.hashCode() - 1594448599;
            h ^= files.hashCode() - 1607858393;
            // A zero result is replaced so that the hash == 0 cache test does not recompute on
            // every call.
            hash = h == 0 ? TYPE_HASH : h;
        }
        return hash;
    }

}
