/*
 * Immutable value holding two required strings, an alias name and a package name, that can be
 * compared, hashed, printed, walked through the schema traversal API and rebuilt by the nested
 * builder. Each setter returns a new instance, so a value cannot change once made. The hash is
 * computed on first use and cached in the one mutable field. Traversal reports field 0 as the
 * alias name and field 1 as the package name. The builder fills fields in that same order: one
 * nextFieldConstr call per field, then done() on the struct view, then dispose() on the builder to
 * get the value.
 */
package schema.gen.intf.types;

import schema.runtime.err.SchemaException;
import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.SimpleConstr;
import schema.runtime.types.Schema;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.types.SimpleVal;

public class AliasFileMapping extends SchemaTraverser implements ImmObject {
    public static final Schema SCHEMA = MetaSchemaIntfTypes.SCHEMA;
    public static final String TYPE_NAME = "AliasFileMapping";
    /**
     * Starting value for the hash, and the value stored when the mixed result comes out as 0.
     */
    private static final int TYPE_HASH = -1383654558;

    /**
     * Lazily filled cache for hashCode. If two threads race, each computes the same number from
     * the final fields, so either write is fine.
     */
    private int hash = 0;

    private final String aliasName;
    private final String packageName;

    /**
     * Does no checking of its own; create and the setters check for null before calling it.
     */
    private AliasFileMapping(String aliasName, String packageName) {
        this.aliasName = aliasName;
        this.packageName = packageName;
    }

    /**
     * Rejects a null string through SchemaException.ensure, so the two fields are never null
     * afterwards.
     */
    public static AliasFileMapping create(String aliasName, String packageName) {
        SchemaException.ensure(aliasName != null);
        SchemaException.ensure(packageName != null);
        return new AliasFileMapping(aliasName, packageName);
    }

    public String getAliasName() {
        return this.aliasName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * Copies the package name across and swaps in the new alias name; the receiver stays
     * unchanged.
     */
    public AliasFileMapping setAliasName(String aliasName) {
        SchemaException.ensure(aliasName != null);
        return new AliasFileMapping(aliasName, this.packageName);
    }

    /**
     * Mirror of setAliasName, copying the alias name and replacing the package name.
     */
    public AliasFileMapping setPackageName(String packageName) {
        SchemaException.ensure(packageName != null);
        return new AliasFileMapping(this.aliasName, packageName);
    }

    public boolean equals(Object obj) {
        // instanceof is false for null, so eq never receives null from this path.
        return obj instanceof AliasFileMapping && eq((AliasFileMapping) obj);
    }

    /**
     * Checks identity first, then compares the fields one by one and stops at the first
     * difference.
     */
    public boolean eq(AliasFileMapping obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!eqAliasName(this, obj)) {
            return false;
        }
        if (!eqPackageName(this, obj)) {
            return false;
        }
        return true;
    }

    private static boolean eqAliasName(AliasFileMapping o1, AliasFileMapping o2) {
        String f1 = o1.getAliasName();
        String f2 = o2.getAliasName();
        // Null-tolerant string comparison; the shape is kept even though create never lets a field
        // be null.
        return f1==null ? (f2==null) : (f2!=null && f1.equals(f2));
    }

    private static boolean eqPackageName(AliasFileMapping o1, AliasFileMapping o2) {
        String f1 = o1.getPackageName();
        String f2 = o2.getPackageName();
        return f1==null ? (f2==null) : (f2!=null && f1.equals(f2));
    }

    /**
     * Produces text such as {aliasName=a, packageName=p}.
     */
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("aliasName");
        out.append("=");
        out.append(getAliasName());
        out.append(", ");
        out.append("packageName");
        out.append("=");
        out.append(getPackageName());
        out.append("}");
        return out.toString();
    }

    public int hashCode() {
        // 0 means "not computed yet", so a computed 0 is stored as TYPE_HASH.
        if (hash == 0) {
            int h = TYPE_HASH;
            // Each field has its own constant added before the XOR, so swapping the alias and
            // package strings generally gives a different hash.
            h ^= aliasName.hashCode() + 1599790331;
            h ^= packageName.hashCode() + 908759025;
            hash = (h == 0) ? TYPE_HASH : h;
        }
        return hash;
    }

    public boolean schemaIsStruct() {
        return true;
    }

    /**
     * A new view is built on each call, and each field reader wraps the current string in a
     * SimpleVal when it is asked.
     */
    public StructTraverser schemaStructTrav() {
        return new StructTraverser() {
            public SchemaTraverser tryGetField(int fieldIndex) {
                // Index 0 is the alias name and 1 is the package name; any other index throws the
                // error from SchemaException.err().
                switch (fieldIndex) {
                case 0:
                    return new SchemaTraverser() {
                        public SimpleVal schemaSimpleTrav() {
                            return SimpleVal.createString(AliasFileMapping.this.aliasName);
                        }
                        public boolean schemaIsSimple() {
                            return true;
                        }
                    };
                case 1:
                    return new SchemaTraverser() {
                        public SimpleVal schemaSimpleTrav() {
                            return SimpleVal.createString(AliasFileMapping.this.packageName);
                        }
                        public boolean schemaIsSimple() {
                            return true;
                        }
                    };
                default:
                    throw SchemaException.err();
                }
            }

            public boolean isDefault(int fieldIndex) {
                // No field has a default value, so every index answers false, including
                // out-of-range ones.
                switch (fieldIndex) {
                default:
                    return false;
                }
            }
        };
    }

    /**
     * Collects the two strings as a reader pushes them in field order; dispose() turns them into
     * an AliasFileMapping only after done() has run.
     */
    public static class Constr {
        /** Counts the fields started so far; field next-1 is still open. */
        private int next = 0;
        private boolean isDone = false;

        /**
         * Sub-builder of the field that is still open; it is read out and nulled when the next
         * field starts or at done().
         */
        private SimpleConstr aliasNameConstrOrNull = null;
        private SimpleConstr packageNameConstrOrNull = null;

        private String aliasNameVal;
        private String packageNameVal;

        private Constr() {
        }

        /**
         * Every call returns a new StructConstr, but all of them share this builder's counter,
         * sub-builders and values.
         */
        public UntypedConstr asUntyped() {
            return new StructConstr() {

                private void disposePrevious() {
                    // Closes field next-1. When next is 0 nothing has started, which is case -1.
                    // After the first nextFieldConstr, next is 1, so case 0 reads the alias
                    // string.
                    switch (next - 1) {
                    case -1:
                        break;
                    case 0:
                        SchemaException.errN(aliasNameConstrOrNull);
                        aliasNameVal = aliasNameConstrOrNull.dispose().asString();
                        aliasNameConstrOrNull = null;
                        break;
                    case 1:
                        SchemaException.errN(packageNameConstrOrNull);
                        packageNameVal = packageNameConstrOrNull.dispose().asString();
                        packageNameConstrOrNull = null;
                        break;
                    default:
                        throw SchemaException.err();
                    }
                }

                public UntypedConstr nextFieldConstr() {
                    disposePrevious();
                    // The switch sees the old value of next before the increment. The first call
                    // moves next from 0 to 1 and opens the alias field. The second closes alias,
                    // moves 1 to 2 and opens package. A third call closes package and then throws
                    // at default.
                    switch (next++) {
                    case 0:
                        aliasNameConstrOrNull = SimpleConstr.create();
                        return aliasNameConstrOrNull;
                    case 1:
                        packageNameConstrOrNull = SimpleConstr.create();
                        return packageNameConstrOrNull;
                    default:
                        throw SchemaException.err();
                    }
                }

                // Both fields are required, so every path here ends in the thrown error.
                public void skipNextOptField() {
                    disposePrevious();
                    switch (next++) {
                    default:
                        throw SchemaException.err();
                    }
                }

                public void skipNextDefField() {
                    throw SchemaException.err();
                }

                // Closing the last field here is what moves the package string out of its
                // sub-builder.
                public void done() {
                    // A second done() is rejected.
                    SchemaException.ensure(!isDone);
                    // Every field must have been started or skipped.
                    SchemaException.ensure(next == 2);
                    disposePrevious();
                    isDone = true;
                }
            };
        }

        public AliasFileMapping dispose() {
            SchemaException.ensure(isDone);
            // Goes through create, so the same null checks apply as for direct construction.
            return AliasFileMapping.create(aliasNameVal, packageNameVal);
        }
    }

    /**
     * A builder is single use, because its done() can pass only once.
     */
    public static final Constr constructor() {
        return new Constr();
    }
}
