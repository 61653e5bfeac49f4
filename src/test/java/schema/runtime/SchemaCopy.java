/*
 * Rebuilds a schema object by walking it with its traversers and replaying each step into an
 * untyped constructor. The one-argument copy finds the constructor by reflection. The two-argument
 * copy recurses per node, dispatching on whether the node is simple, struct, array, variant or
 * dictionary entry. Each branch finishes its constructor with done() before returning, so the
 * parent can continue.
 */
package schema.runtime;

import schema.runtime.accessors.constructors.ArrayConstr;
import schema.runtime.accessors.constructors.DictExtKeyElemConstr;
import schema.runtime.accessors.constructors.StructConstr;
import schema.runtime.accessors.constructors.UntypedConstr;
import schema.runtime.accessors.constructors.VariantConstr;
import schema.runtime.accessors.traversers.ArrayTraverser;
import schema.runtime.accessors.traversers.DictExtKeyElemTraverser;
import schema.runtime.accessors.traversers.SchemaTraverser;
import schema.runtime.accessors.traversers.StructTraverser;
import schema.runtime.accessors.traversers.VariantTraverser;
import schema.runtime.err.SchemaException;

/**
 * Walks an object with its traversers and feeds what it reads into an untyped constructor, the
 * way a reader of the generated classes does. A record's fields are read until its traverser
 * rejects the index; the constructor's done() then checks the count.
 */
public class SchemaCopy {

    /** Rebuilds obj through the untyped constructor of its own class. */
    public static Object copy(SchemaTraverser obj) throws Exception {
        // constructor is a static method of the object's class, hence the null receiver; the
        // returned object holds the state the untyped view writes into.
        Object constr = obj.getClass().getMethod("constructor").invoke(null);
        copy(obj, (UntypedConstr) constr.getClass().getMethod("asUntyped").invoke(constr));
        // dispose on that same object returns the built value.
        return constr.getClass().getMethod("dispose").invoke(constr);
    }

    public static void copy(SchemaTraverser t, UntypedConstr c) throws Exception {
        if (t.schemaIsSimple()) {
            c.asSimple().done(t.schemaSimpleTrav());
        } else if (t.schemaIsStruct()) {
            StructTraverser st = t.schemaStructTrav();
            StructConstr sc = c.asStruct();
            for (int i = 0;; i++) {
                SchemaTraverser field;
                try {
                    field = st.tryGetField(i);
                } catch (SchemaException e) {
                    break; // past the last field
                }
                // The default test comes first, so a default field is skipped and the constructor
                // supplies its value even though the traverser returns one; only a null
                // non-default field counts as an absent optional.
                if (st.isDefault(i)) {
                    sc.skipNextDefField();
                } else if (field == null) {
                    sc.skipNextOptField();
                } else {
                    copy(field, sc.nextFieldConstr());
                }
            }
            sc.done();
        } else if (t.schemaIsArray()) {
            ArrayTraverser at = t.schemaArrayTrav();
            ArrayConstr ac = c.asArray();
            while (at.hasNext()) {
                copy(at.next(), ac.nextElemConstr());
            }
            ac.done();
        } else if (t.schemaIsVariant()) {
            VariantTraverser vt = t.schemaVariantTrav();
            VariantConstr vc = c.asVariant();
            SchemaTraverser value = vt.tryGetValue();
            // A variant without a value is rebuilt from its name alone; otherwise the value is
            // copied into the constructor that the name selects.
            if (value == null) {
                vc.untypedVariantConstr(vt.getVariantName());
            } else {
                copy(value, vc.typedVariantConstr(vt.getVariantName()));
            }
            vc.done();
        } else if (t.schemaIsDictExtKey()) {
            DictExtKeyElemTraverser dt = t.schemaDictExtKeyTrav();
            DictExtKeyElemConstr dc = c.asDictExtKey();
            // The entry is built before done receives the key.
            copy(dt.getEntry(), dc.entryConstr());
            dc.done(dt.getKey());
        } else {
            // Reached when none of the kind tests match.
            throw new IllegalStateException("unknown traverser " + t);
        }
    }
}
