/*
 * Checks the runtime's immutable containers and generated type classes. Each test builds values,
 * derives changed versions and asserts that the originals stay intact, that equality and hash
 * codes ignore insertion order, and that misuse throws SchemaException. The last test rebuilds the
 * meta schema through SchemaCopy and compares the result with its source.
 */
package schema.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;

import schema.runtime.err.SchemaException;
import schema.runtime.internal.adt.PersistentArray;
import schema.runtime.internal.adt.PersistentMap;
import schema.runtime.internal.adt.PersistentMapEntry;
import schema.runtime.internal.datatypes.ListObjectArray;
import schema.runtime.internal.datatypes.ObjectArray;
import schema.runtime.internal.datatypes.ObjectRecord;
import schema.runtime.types.Field;
import schema.runtime.types.FieldArray;
import schema.runtime.types.HintArray;
import schema.runtime.types.MetaSchemaMetaSchema;
import schema.runtime.types.Schema;
import schema.runtime.types.Type;
import schema.runtime.types.TypeDef;
import schema.runtime.types.TypeDefMap;

public class RuntimeTest {

    @Test
    public void persistentArrayKeepsOldVersions() {
        // Each insert returns a new array and leaves the receiver alone, so a must be reassigned;
        // inserting at size() appends, giving 0 through 99.
        PersistentArray a = new PersistentArray();
        for (int i = 0; i < 100; i++) {
            a = a.insert(a.size(), Integer.valueOf(i));
        }
        // Traced: insert(0) gives [first, 0, ..., 99] with 101 items, so index 50 holds 49 and is
        // replaced by mid; index 99 then holds 98, which remove drops, leaving 100 items whose
        // index 98 is 97 and index 99 is 99.
        PersistentArray b = a.insert(0, "first").set(50, "mid").remove(99);
        // The older version still has its 100 original integers after b was derived from it.
        assertEquals(100, a.size());
        assertEquals(Integer.valueOf(50), a.get(50));
        assertEquals(100, b.size());
        assertEquals("first", b.get(0));
        assertEquals("mid", b.get(50));
        assertEquals(Integer.valueOf(97), b.get(98));
        assertEquals(Integer.valueOf(99), b.get(99));
        // Iteration follows index order, starting with the inserted head.
        Iterator it = b.getIterator();
        assertEquals("first", it.next());
        assertEquals(Integer.valueOf(0), it.next());
    }

    @Test
    public void persistentMapIsSortedAndOrderFree() {
        PersistentMap m1 = new PersistentMap();
        PersistentMap m2 = new PersistentMap();
        // m2 receives the same key-to-value pairs as m1 but in reverse order, e with 4 first, so
        // equality can only hold if the order of puts does not matter.
        String[] keys = {"d", "a", "c", "b", "e"};
        for (int i = 0; i < keys.length; i++) {
            m1 = m1.put(keys[i], Integer.valueOf(i));
            m2 = m2.put(keys[keys.length - 1 - i], Integer.valueOf(keys.length - 1 - i));
        }
        assertTrue(m1.equals(m2));
        assertEquals(Integer.valueOf(2), m1.get("c"));
        // Replacing c and removing a yields a new map; m1 keeps a and the old value 2, as the next
        // asserts confirm.
        PersistentMap m3 = m1.put("c", "new").remove("a");
        assertFalse(m3.contains("a"));
        assertEquals("new", m3.get("c"));
        assertEquals(Integer.valueOf(2), m1.get("c"));
        assertFalse(m1.equals(m3));
        // Iteration yields entries sorted by key: with a removed, the keys come out as b, c, d, e
        // although they were put as d, a, c, b, e.
        StringBuffer order = new StringBuffer();
        for (Iterator it = m3.getIterator(); it.hasNext();) {
            order.append(((PersistentMapEntry) it.next()).key);
        }
        assertEquals("bcde", order.toString());

        // A key mapped to null still counts. Two such maps built in opposite order must be equal
        // with equal hashes, while a non-null value for the same key makes them differ.
        PersistentMap n1 = new PersistentMap().put("a", null).put("b", "x");
        PersistentMap n2 = new PersistentMap().put("b", "x").put("a", null);
        assertTrue(n1.equals(n2));
        assertFalse(n1.equals(new PersistentMap().put("a", "y").put("b", "x")));
        assertEquals(n1.hashCode(), n2.hashCode());
    }

    @Test
    public void objectArrayAndList() {
        ObjectArray a = ObjectArray.ZERO.add("a").add("b").add("c").add("d").add("e");
        // Moving index 1 to 4 is expected to put b between d and e, at index 3.
        assertEquals("[a, c, d, b, e]", toList(a.move(1, 4)));
        assertEquals(2, a.find("c"));
        assertEquals(-1, a.find("x"));
        ObjectArray b = ObjectArray.fromJavaArray(new String[] {"a", "b", "c", "d", "e"});
        // An array built by add and one made from a Java array with the same elements compare
        // equal.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, b.put(0, "z"));

        // Inserting at 1 shifts c right, giving [a, b, c]; put on that result leaves l unchanged,
        // so only l2 sees z.
        ListObjectArray l = ListObjectArray.ZERO.add("a").add("c").insert(1, "b");
        ListObjectArray l2 = l.put(2, "z");
        assertEquals("b", l.get(1));
        assertEquals("c", l.get(2));
        assertEquals("z", l2.get(2));
        assertEquals(ListObjectArray.ZERO.add("a").add("b").add("c"), l);
        assertEquals(ListObjectArray.ZERO.add("a").add("b").add("c").hashCode(), l.hashCode());
        // Null elements must be hashable, and equal contents built twice give the same hash.
        assertEquals(ObjectArray.ZERO.add(null).add("b").hashCode(), ObjectArray.ZERO.add(null).add("b").hashCode());
        assertEquals(ListObjectArray.ZERO.add(null).add("b").hashCode(), ListObjectArray.ZERO.add(null).add("b").hashCode());
    }

    /**
     * Formats the elements like a list's text, so move results can be compared as one string.
     */
    private static String toList(ObjectArray a) {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < a.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(a.get(i));
        }
        return sb.append("]").toString();
    }

    @Test
    public void objectRecordCountsFields() {
        // Putting x twice overwrites rather than adds, so the record has 2 fields with x bound to
        // 3.
        ObjectRecord r = ObjectRecord.ZERO.put("x", "1").put("y", "2").put("x", "3");
        assertEquals(2, r.size());
        assertEquals("3", r.get("x"));
        assertEquals(1, r.removeKey("x").size());
        // Removing an absent key is no error and keeps the size.
        assertEquals(2, r.removeKey("nope").size());
        // The order of puts affects neither equality nor hash.
        assertEquals(ObjectRecord.ZERO.put("y", "2").put("x", "3"), r);
        assertEquals(ObjectRecord.ZERO.put("y", "2").put("x", "3").hashCode(), r.hashCode());
        assertTrue(r.hasField("y"));
        assertFalse(r.removeKey("y").hasField("y"));
    }

    @Test
    public void generatedRecordVariantArrayAndDict() {
        // Arguments run name, type name, optional flag and hints; two fields built from the same
        // arguments are equal.
        Field f = Field.create("a", "int", false, HintArray.EMPTY);
        assertEquals(f, Field.create("a", "int", false, HintArray.EMPTY));
        assertEquals(f.hashCode(), Field.create("a", "int", false, HintArray.EMPTY).hashCode());
        // The setter yields a copy that differs only in the optional flag.
        assertNotEquals(f, f.setOptional(true));
        assertEquals("a", f.setOptional(true).getName());

        Type t = Type.createStruct(FieldArray.EMPTY.add(f));
        assertTrue(t.isStruct());
        assertEquals(f, t.asStruct().get(0));
        // Primitive types share one instance.
        assertSame(Type.createPrimitive(), Type.createPrimitive());
        assertNotEquals(t, Type.createArray("a"));
        // Asking a struct type for its array view must throw SchemaException; reaching the next
        // line means it did not.
        try {
            t.asArray();
            throw new AssertionError("asArray on a struct");
        } catch (SchemaException e) {
            // expected
        }

        // fa holds fields a and b; find matches by equality, so a renamed copy of f is found at
        // index 1.
        FieldArray fa = FieldArray.EMPTY.add(f).add(f.setName("b"));
        assertEquals(1, fa.find(f.setName("b")));
        // Removing index 0 and inserting f back restores an equal array; concatenating fa with fa
        // minus b gives [a, b, a], so 3 items.
        assertEquals(fa, fa.remove(0).insert(0, f));
        assertEquals(3, fa.concat(fa.remove(1)).size());

        TypeDef d1 = TypeDef.create("A", t, HintArray.EMPTY, null);
        TypeDef d2 = TypeDef.create("B", Type.createAlias("A"), HintArray.EMPTY, null);
        // The map is keyed by type name, so two puts in opposite order give equal maps.
        TypeDefMap m1 = TypeDefMap.EMPTY.put(d1).put(d2);
        TypeDefMap m2 = TypeDefMap.EMPTY.put(d2).put(d1);
        assertEquals(m1, m2);
        assertEquals(m1.hashCode(), m2.hashCode());
        // Putting a definition named A again replaces the old one instead of adding, so the size
        // stays 2.
        assertEquals(2, m1.put(d1.setHints(HintArray.EMPTY)).size());
        assertNull(m1.remove("A").tryGet("A"));
        assertNotEquals(m1, m1.remove("A"));
    }

    @Test
    public void metaSchemaRebuildsThroughItsConstructor() throws Exception {
        // The copy goes through the schema class's own untyped constructor, so equality here
        // checks that traversal and construction agree on the meta schema.
        Schema copy = (Schema) SchemaCopy.copy(MetaSchemaMetaSchema.SCHEMA);
        assertEquals(MetaSchemaMetaSchema.SCHEMA, copy);
        assertEquals(MetaSchemaMetaSchema.SCHEMA.hashCode(), copy.hashCode());
    }
}
