/*
 * Represents an immutable three-way choice describing how a primitive type is realised: a java
 * label carrying a JavaTypeHint, or the value-less labels binary and immRef. Factories build
 * instances, the is/as methods test and unpack the label, and equality and a cached hash compare
 * by label index and payload. The same value can be walked generically through the variant
 * traverser. Constr rebuilds one from such a walk by first choosing a label, then calling done,
 * then dispose.
 */
package schema.runtime.types;

import ocean.common.Err;

import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.constructors.VariantConstr;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.VariantTraverser;
import schema.runtime.datatypes.ImmObject;
import schema.runtime.err.SchemaException;

public class PrimitiveTypeHint extends SchemaTraverser implements ImmObject {

    public static final Schema SCHEMA = MetaSchemaMetaSchema.SCHEMA;
    public static final String TYPE_NAME = "PrimitiveTypeHint";

    // -----------------------------------------------------------------------
    // Fields and methods
    // -----------------------------------------------------------------------

    private int variant;
    /**
     * variant holds the label index: 0 for java, 1 for binary, 2 for immRef. value is the
     * JavaTypeHint for label 0 and null for the others.
     */
    private Object value = null;

    private final static int TYPE_HASH = 0x4e08ec8;
    /**
     * Zero means the hash has not been computed yet; hashCode fills it on first use.
     */
    private int hash = 0;

    /**
     * The value-less labels are shared single instances, so createBinary and createImmRef never
     * allocate and eq returns early on identity for them.
     */
    private static final PrimitiveTypeHint CONST_BINARY = new PrimitiveTypeHint(1);
    private static final PrimitiveTypeHint CONST_IMMREF = new PrimitiveTypeHint(2);

    private PrimitiveTypeHint(int _variant) {
        variant = _variant;
        value = null;
    }

    /**
     * Used only for the java label; the check rejects a missing payload so that a java instance
     * always has a non-null value.
     */
    private PrimitiveTypeHint(int _variant, Object _value) {
        SchemaException.ensure(_value != null);
        variant = _variant;
        value = _value;
    }

    public static PrimitiveTypeHint createJava(JavaTypeHint value) {
        return new PrimitiveTypeHint(0, value);
    }

    public static PrimitiveTypeHint createBinary() {
        return CONST_BINARY;
    }

    public static PrimitiveTypeHint createImmRef() {
        return CONST_IMMREF;
    }

    /**
     * Builds the JavaTypeHint in place; for example, mkJava(JavaSimpleTypeHint.createInt(), false)
     * gives the same value as the hint attached to jint in the meta-schema.
     */
    public static PrimitiveTypeHint mkJava(JavaSimpleTypeHint type, boolean isBoxed) {
        return createJava(JavaTypeHint.create(type, isBoxed));
    }

    public boolean isJava() {
        return (variant == 0);
    }

    /**
     * Fails the ensure check when called on binary or immRef.
     */
    public JavaTypeHint asJava() {
        SchemaException.ensure(isJava());
        return (JavaTypeHint) value;
    }

    public boolean isBinary() {
        return (variant == 1);
    }

    public boolean isImmRef() {
        return (variant == 2);
    }

    /**
     * Dispatches over the three labels; the final branch is reached only if variant holds an index
     * outside 0 to 2.
     */
    public void match() {
        if (isJava()) {
          // ok
        } else if (isBinary()) {
          // ok
        } else if (isImmRef()) {
          // ok
        } else {
          throw Err.errM(this);
        }
    }

    /**
     * Works like match, but also unpacks the java payload, which runs asJava's label check.
     */
    public void matchUnpack() {
        if (isJava()) {
            asJava();
          // ok
        } else if (isBinary()) {
          // ok
        } else if (isImmRef()) {
          // ok
        } else {
          throw Err.errM(this);
        }
    }

    /**
     * Renders java as java(...) around the JavaTypeHint's own text, and the other labels as their
     * bare names, for example binary.
     */
    public java.lang.String toString() {
        if (isJava()) {
            StringBuffer buf = new StringBuffer();
            buf.append("java(");
            buf.append(asJava());
            buf.append(")");
            return buf.toString();
        } else if (isBinary()) {
            return "binary";
        } else if (isImmRef()) {
            return "immRef";
        } else {
            throw SchemaException.err();
        }
    }

    public boolean eq(PrimitiveTypeHint obj) {
        if (obj == null) {
          return false;
        } else if (this == obj) {
          return true;
        } else if ((variant != obj.variant)) {
          return false;
        } else {
            boolean isEqual = true;
            // Labels already match here, so only the payload is compared: both are null for binary
            // and immRef, otherwise JavaTypeHint.equals decides.
            isEqual = isEqual && ((value == null) ? (obj.value == null) : (obj.value != null && value.equals(obj.value)));
            return isEqual;
        }
    }

    public boolean equals(Object obj) {
        if (obj instanceof PrimitiveTypeHint) {
            return eq((PrimitiveTypeHint) obj);
        } else {
            return false;
        }
    }

    /**
     * The hash is computed once and cached in hash. The seed depends only on the label: 1601 for
     * java, 1*(1-79)+1601 = 1523 for binary and 2*(2-79)+1601 = 1447 for immRef. It is then XORed
     * with the payload's hash, or with the type constant when there is no payload.
     */
    public int hashCode() {
        if (hash == 0) {
            int h = variant * (variant - 0x4f) + 1601;
            h ^= (value != null ? value.hashCode() : 0x4e08ec8);
            // if calculated hash is actually zero, we use the type hash anyway
            hash = (h == 0 ? TYPE_HASH : h);
        }
        return hash;
    }

    // -----------------------------------------------------------------------
    // Traversal: Variant mode
    // -----------------------------------------------------------------------

    public boolean schemaIsVariant() {
        return true;
    }

    /**
     * Reports the label by name and exposes the payload as a SchemaTraverser; tryGetValue returns
     * null for binary and immRef because they have no payload.
     */
    public VariantTraverser schemaVariantTrav() {
        return new VariantTraverser() {
            public String getVariantName() {
                if (PrimitiveTypeHint.this.isJava()) {
                    return "java";
                } else if (PrimitiveTypeHint.this.isBinary()) {
                    return "binary";
                } else if (PrimitiveTypeHint.this.isImmRef()) {
                    return "immRef";
                } else {
                    throw SchemaException.err();
                }
            }

            public SchemaTraverser tryGetValue() {
                if (PrimitiveTypeHint.this.isJava()) {
                    return PrimitiveTypeHint.this.asJava();
                } else if (PrimitiveTypeHint.this.isBinary()) {
                    return null;
                } else if (PrimitiveTypeHint.this.isImmRef()) {
                    return null;
                } else {
                    throw SchemaException.err();
                }
            }
        };
    }

    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------

    public static class Constr {
        /**
         * The builder is single-use: chosen moves from -1 to one label, javaConstr exists only
         * when java was picked, and resultOrNull is set once by done.
         */
        private int chosen; // -1 = unchosen, 0 = java, 1 = binary, 2 = immRef;
        private JavaTypeHint.Constr javaConstr;
        private PrimitiveTypeHint resultOrNull;

        private Constr() {
            javaConstr = null;
            chosen = -1;
            resultOrNull = null;
        }

        public UntypedConstr asUntyped() {
            return new VariantConstr() {
                // Labels with a payload are opened here. Only java qualifies, and the returned
                // nested constructor must be fully driven before done disposes it.
                public UntypedConstr typedVariantConstr(String variantName) {
                    SchemaException.ensure(chosen == -1);
                    if (variantName.equals("java")) {
                        chosen = 0;
                        javaConstr = JavaTypeHint.constructor();
                        return javaConstr.asUntyped();
                    } else {
                        throw SchemaException.err();
                    }
                }

                // Labels without a payload are picked here; choosing a second label, or java
                // through this path, fails.
                public void untypedVariantConstr(String variantName) {
                    SchemaException.ensure(chosen == -1);
                    if (variantName.equals("binary")) {
                        chosen = 1;
                    } else if (variantName.equals("immRef")) {
                        chosen = 2;
                    } else {
                        throw SchemaException.err();
                    }
                }

                // Builds the result from the chosen label; calling done twice, or before any label
                // was chosen, fails.
                public void done() {
                    SchemaException.ensure(resultOrNull == null);
                    switch (chosen) {
                    case 0:
                        resultOrNull = PrimitiveTypeHint.createJava(javaConstr.dispose());
                        break;
                    case 1:
                        resultOrNull = PrimitiveTypeHint.createBinary();
                        break;
                    case 2:
                        resultOrNull = PrimitiveTypeHint.createImmRef();
                        break;
                    default:
                        throw SchemaException.err();
                    }
                }
            };
        }

        /**
         * Returns the value built by done, so done must come first.
         */
        public PrimitiveTypeHint dispose() {
            SchemaException.errN(resultOrNull);
            return resultOrNull;
        }
    }

    public static final Constr constructor() {
        return new Constr();
    }
}
