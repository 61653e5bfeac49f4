/*
 * Holds an immutable record of a string key, a FilePath and a JavaClass, exposes it to generic
 * schema code as a three-field struct, and rebuilds it through a field-by-field constructor.
 * Instances come from create or from the copy-style setters, each of which checks its argument
 * with SchemaException.ensure and returns a new object rather than changing this one. equals and
 * hashCode cover all three fields, and the hash is computed once and cached. Constr is driven
 * through a StructConstr callback sequence: fields are opened in the order key, file, jclass, then
 * done is called, and only after that does dispose return the built entry.
 */
package schema.gen.intf.types;

import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.accessors.types.SimpleVal;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;
import schema.runtime.types.Schema;

public class JavaTypeEntry extends SchemaTraverser implements ImmObject {
    
    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "JavaTypeEntry";
    
    /**
     * Seeds every hash computation and also stands in when a computed hash comes out as zero.
     */
    private static final int TYPE_HASH = -1570510538;
    
    /**
     * Lazily cached hash; zero means not yet computed, which is why hashCode never stores zero.
     */
    private int hash = 0;
    
    private final String key;
    private final FilePath file;
    private final JavaClass jclass;
    
    /**
     * Private so that every public path goes through the non-null checks in create or the setters.
     */
    private JavaTypeEntry(String key, FilePath file, JavaClass jclass) {
        this.key = key;
        this.file = file;
        this.jclass = jclass;
    }
    
    public static JavaTypeEntry create(String key, FilePath file, JavaClass jclass) {
        SchemaException.ensure(key != null);
        SchemaException.ensure(file != null);
        SchemaException.ensure(jclass != null);
        return new JavaTypeEntry(key, file, jclass);
    }
    
    public String getKey() { return key; }
    public FilePath getFile() { return file; }
    public JavaClass getJclass() { return jclass; }
    
    /**
     * Each setter returns a copy with one field replaced; the other two references are shared with
     * this entry.
     */
    public JavaTypeEntry setKey(String key) {
        SchemaException.ensure(key != null);
        return new JavaTypeEntry(key, file, jclass);
    }
    public JavaTypeEntry setFile(FilePath file) {
        SchemaException.ensure(file != null);
        return new JavaTypeEntry(key, file, jclass);
    }
    public JavaTypeEntry setJclass(JavaClass jclass) {
        SchemaException.ensure(jclass != null);
        return new JavaTypeEntry(key, file, jclass);
    }
    
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof JavaTypeEntry) && eq((JavaTypeEntry) obj);
    }
    
    /**
     * Identity short-cut first, then all three fields must match: the key by String.equals, file
     * and jclass by their own eq.
     */
    public boolean eq(JavaTypeEntry obj) {
        if (obj == null) { return false; }
        if (this == obj) { return true; }
        return
            eqKey(this, obj) &&
            eqFile(this, obj) &&
            eqJclass(this, obj);
    }
    
    private static boolean eqKey(JavaTypeEntry self, JavaTypeEntry other) {
        String selfKey = self.getKey();
        String otherKey = other.getKey();
        // The null branches keep the comparison defined for null fields, although create and the
        // setters check for null before building an entry.
        return (selfKey == null) ? otherKey == null : otherKey != null && selfKey.equals(otherKey);
    }
    private static boolean eqFile(JavaTypeEntry self, JavaTypeEntry other) {
        FilePath selfFile = self.getFile();
        FilePath otherFile = other.getFile();
        return (selfFile == null) ? otherFile == null : otherFile != null && selfFile.eq(otherFile);
    }
    private static boolean eqJclass(JavaTypeEntry self, JavaTypeEntry other) {
        JavaClass selfJclass = self.getJclass();
        JavaClass otherJclass = other.getJclass();
        return (selfJclass == null) ? otherJclass == null : otherJclass != null && selfJclass.eq(otherJclass);
    }
    
    @Override
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("key=");
        out.append(this.getKey());
        out.append(", ");
        out.append("file=");
        out.append(this.getFile());
        out.append(", ");
        out.append("jclass=");
        out.append(this.getJclass());
        out.append("}");
        return out.toString();
    }
    
    @Override
    public int hashCode() {
        // Computed on first call only; later calls return the cached value.
        if (hash == 0) {
            int h = TYPE_HASH;
            // No null guards here because every construction path checks the three fields for
            // null.
            h ^= key.hashCode() + 1227380495;
            h ^= file.hashCode() -606055732;
            h ^= jclass.hashCode() + 1804969118;
            // If the XOR of the seed and the three offset field hashes is exactly zero, TYPE_HASH
            // is stored instead, so the cache never looks empty again.
            this.hash = (h == 0) ? TYPE_HASH : h;
        }
        return hash;
    }
    
    public boolean schemaIsStruct() {
        return true;
    }
    
    /**
     * Exposes fields by index: 0 is the key wrapped as a simple string value, 1 the FilePath, 2
     * the JavaClass; any other index fails.
     */
    public StructTraverser schemaStructTrav() {
        return new StructTraverser() {
            @Override
            public SchemaTraverser tryGetField(int fieldIndex) {
                switch (fieldIndex) {
                    case 0:
                        return new SchemaTraverser() {
                            @Override
                            public SimpleVal schemaSimpleTrav() {
                                // A new wrapper is built on each tryGet call; it reads the key
                                // from this entry at call time.
                                return SimpleVal.createString(getKey());
                            }
                            @Override
                            public boolean schemaIsSimple() {
                                return true;
                            }
                        };
                    case 1:
                        return getFile();
                    case 2:
                        return getJclass();
                    default:
                        throw SchemaException.err();
                }
            }
            @Override
            public boolean isDefault(int fieldIndex) {
                // No field is ever reported as holding a default value.
                return false;
            }
        };
    }
    
    public static class Constr {
        
        /**
         * Index of the next field to open, which is also the number of fields opened so far.
         */
        private int next = 0;
        private boolean isDone = false;
        
        /**
         * Each field constructor is non-null only while its field is being built, and is cleared
         * once its value has been taken.
         */
        private SimpleConstr keyConstrOrNull = null;
        private FilePath.Constr fileConstrOrNull = null;
        private JavaClass.Constr jclassConstrOrNull = null;
        
        /**
         * Values taken from finished field constructors, passed to create by dispose.
         */
        private String keyVal;
        private FilePath fileVal;
        private JavaClass jclassVal;
        
        private Constr() {
        }
        
        public UntypedConstr asUntyped() {
            return new StructConstr() {
                
                // Stores the value of the field constructed before the current one.
                private void disposePrevious() {
                    // Works on the field before next: for example, after the first nextFieldConstr
                    // call next is 1, so the second call stores the key from case 0; case -1
                    // covers the first call, when nothing has been opened yet.
                    switch (next - 1) {
                        default:
                            throw SchemaException.err();
                        case -1:
                            break;
                        case 0:
                            SchemaException.errN(keyConstrOrNull);
                            keyVal = keyConstrOrNull.dispose().asString();
                            keyConstrOrNull = null;
                            break;
                        case 1:
                            SchemaException.errN(fileConstrOrNull);
                            fileVal = fileConstrOrNull.dispose();
                            fileConstrOrNull = null;
                            break;
                        case 2:
                            SchemaException.errN(jclassConstrOrNull);
                            jclassVal = jclassConstrOrNull.dispose();
                            jclassConstrOrNull = null;
                            break;
                    }
                }
                
                @Override
                public UntypedConstr nextFieldConstr() {
                    disposePrevious();
                    // Post-increment: the switch sees the old index while next already points at
                    // the following field.
                    switch (next++) {
                        default:
                            throw SchemaException.err();
                        case 0:
                            keyConstrOrNull = SimpleConstr.create();
                            return keyConstrOrNull;
                        case 1:
                            fileConstrOrNull = FilePath.constructor();
                            return fileConstrOrNull.asUntyped();
                        case 2:
                            jclassConstrOrNull = JavaClass.constructor();
                            return jclassConstrOrNull.asUntyped();
                    }
                }
                
                @Override
                public void skipNextOptField() {
                    disposePrevious();
                    // The struct has no optional fields, so after storing the previous field every
                    // skip ends in the default branch and fails.
                    switch (next++) {
                        default:
                            throw SchemaException.err();
                    }
                }
                
                @Override
                public void skipNextDefField() {
                    // No field has a default, so skipping one always fails.
                    throw SchemaException.err();
                }
                
                @Override
                public void done() {
                    SchemaException.ensure(!isDone);
                    // next equals 3 only after all three fields were opened; disposePrevious then
                    // stores the last one, jclass.
                    SchemaException.ensure(next == 3);
                    disposePrevious();
                    isDone = true;
                }    
            };
        }
        
        public JavaTypeEntry dispose() {
            SchemaException.ensure(isDone);
            // Goes through create, so the collected values are checked for null once more.
            return JavaTypeEntry.create(keyVal,fileVal,jclassVal);
        }
        
    }
    
    /**
     * Each call returns a fresh builder with its own state; a builder is meant to be driven
     * through asUntyped and done before dispose.
     */
    public static final Constr constructor() {
        return new Constr();
    }
}
