/*
 * Drives the generated shop and plain classes through their public API, covering records, arrays,
 * lists, dictionaries, enumerations, variants, meta data, traversers and untyped constructors.
 * Each check raises AssertionError with the offending value on failure, and fails expects a
 * SchemaException. Objects built here are also round-tripped through SchemaCopy and must come back
 * equal with the same hash.
 */
package exercise;

import common.money.Amount;
import common.money.Currency;
import schema.runtime.SchemaCopy;
import schema.runtime.datatypes.SchemaBinary;
import schema.runtime.err.SchemaException;
import shop.*;

/** Compiled with the generated classes by GenerateTest, which runs run(). */
public class Exercise {

    /**
     * what is only turned into text when the check fails, so passing checks cost no formatting.
     */
    static void check(boolean ok, Object what) {
        if (!ok) {
            throw new AssertionError(String.valueOf(what));
        }
    }

    /**
     * Only a SchemaException counts as the expected failure; any other exception escapes, and
     * normal completion is reported as an error.
     */
    static void fails(Runnable r, String what) {
        try {
            r.run();
        } catch (SchemaException e) {
            return;
        }
        throw new AssertionError(what + " should fail");
    }

    /**
     * Builds an Item whose name is the only varying part, so two calls with the same name give
     * equal records.
     */
    static Item item(String name) {
        return Item.create(name, 3, null, 7L, Boolean.TRUE, null, 1, true, 4, 5L, 6.5, false,
            null, Tags.EMPTY.add("t"), Amount.create(5, Currency.createUsd()));
    }

    public static void run() throws Exception {
        // records: create, get/tryGet, set, equality, printing
        Item a = item("a");
        check(a.getName().equals("a") && a.tryGetPrice() == 3 && a.tryGetWeight() == null, a);
        check(a.getQty() == 1 && a.getOk() && a.getBi() == 4 && a.getBl() == 5L, a);
        check(a.eq(item("a")) && a.equals(item("a")) && a.hashCode() == item("a").hashCode(), "eq");
        // Setters return new records; a keeps no note, as the next check confirms.
        Item b = a.setPrice(null).setNote("n").setData(SchemaBinary.create(new byte[] {1, 2}));
        check(b.tryGetPrice() == null && "n".equals(b.tryGetNote()) && a.tryGetNote() == null, b);
        // b already has name a, so setting it again yields an equal record.
        check(!a.equals(b) && b.equals(b.setName("a")), "set");
        check(a.toString().startsWith("{name=a, price=3, weight=null,"), a);
        // Required fields reject null, including boxed ones such as bi.
        fails(() -> a.setName(null), "a null required field");
        fails(() -> a.setBi(null), "a null boxed required field");

        // arrays, lists, dictionaries
        Tags tags = Tags.EMPTY.add("x").add("y").insert(0, "w").put(2, "z");
        // Traced: add gives [x, y], insert at 0 gives [w, x, y], and put at 2 replaces y, giving
        // [w, x, z].
        check(tags.size() == 3 && tags.get(0).equals("w") && tags.get(2).equals("z"), tags);
        check(tags.find("x") == 1 && tags.remove(0).get(0).equals("x"), tags);
        // move(0, 3) takes w from the front to the end, giving [x, z, w], and concatenating tags
        // with itself doubles the size to 6.
        check(tags.move(0, 3).get(2).equals("w") && tags.concat(tags).size() == 6, tags);
        check(tags.toString().equals("[w, x, z]"), tags);
        // Same sequence for the list type: [p, r], then [p, q, r], then s replaces r.
        Names names = Names.EMPTY.add("p").add("r").insert(1, "q").put(2, "s");
        check(names.size() == 3 && names.get(1).equals("q") && names.get(2).equals("s"), names);
        check(names.equals(Names.EMPTY.add("p").add("q").add("s")), names);
        // The dictionary is keyed by item name; a and b are both named a, so b replaces a, leaving
        // 2 entries, and tryGet returns the very instance put last.
        Items items = Items.EMPTY.put(a).put(item("b")).put(b);
        check(items.size() == 2 && items.tryGet("a") == b && items.hasKey("b"), items);
        check(items.remove("a").tryGet("a") == null && items.getAll().length == 2, items);
        // Equality ignores the order of puts.
        check(items.equals(Items.EMPTY.put(item("b")).put(b)), "dict order");
        // The second put of x overwrites 1 with 3; z was never put, so tryGet gives null rather
        // than throwing.
        Stock stock = Stock.EMPTY.put("x", 1).put("y", 2).put("x", 3);
        check(stock.size() == 2 && stock.tryGet("x") == 3 && stock.tryGet("z") == null, stock);
        check(stock.equals(Stock.EMPTY.put("y", 2).put("x", 3)), stock);
        check(stock.hashCode() == Stock.EMPTY.put("y", 2).put("x", 3).hashCode(), stock);
        check(!stock.equals(stock.put("y", 4)) && stock.remove("x").size() == 1, stock);
        check(stock.getKeys().length == 2 && stock.toString().equals("{x=3, y=2}"), stock);
        Shelf shelf = Shelf.EMPTY.put("k", a);
        check(shelf.tryGet("k").equals(a) && shelf.hasKey("k"), shelf);

        // enumerations and variants
        check(Color.createRed().isRed() && !Color.createRed().isGreen(), "enum");
        check(Color.createGreen().toString().equals("green") && Color.createRed().eq(Color.createRed()), "enum");
        // mk builds a variant from the fields of its value's record, so the circle holds Pt(1, 2,
        // null).
        Shape circle = Shape.mkCircle(1, 2, null);
        check(circle.isCircle() && circle.asCircle().equals(Pt.create(1, 2, null)), circle);
        check(Shape.createSize(3).asSize() == 3 && Shape.createNamed("s").asNamed().equals("s"), "labels");
        check(Shape.createNone().isNone() && Shape.createNone().toString().equals("none"), "none");
        // A variant with a value prints as label(value); one without a value prints its label
        // alone.
        check(Shape.createSize(3).toString().equals("size(3)") && !Shape.createSize(3).equals(Shape.createSize(4)), "size");
        fails(() -> circle.asNamed(), "asNamed on a circle");
        fails(() -> Shape.createNamed(null), "a null label value");

        // meta: type names, defaults, traversers and untyped constructors
        check(Item.TYPE_NAME.equals("Item") && Item.SCHEMA == MetaSchemaShop.SCHEMA, "meta");
        // A schema name and its Java class name can differ.
        check(Amount.SCHEMA.getName().equals("Money"), "meta");
        Box box = Box.create(Pts.EMPTY.add(Pt.create(1, 2, 3)).add(Pt.create(4, 5, 6)), Pt.create(7, 8, 9),
            Color.createRed(), Shape.createNamed("s"), Names.EMPTY.add("p").add("q"),
            Pair.create(1, "x"), Amount.create(5, Currency.createEur()));
        // The second field, built as Pt(7, 8, 9), is reported as default while index 5 is not;
        // changing that point's third coordinate to null clears the default flag.
        check(box.schemaStructTrav().isDefault(1) && !box.schemaStructTrav().isDefault(5), "isDefault");
        check(!box.setPt(Pt.create(7, 8, null)).schemaStructTrav().isDefault(1), "isDefault");
        // Includes a box whose point is not default, so the round trip covers both the
        // skipped-default path and the explicit path.
        Object[] objs = {a, b, items, names, tags, stock, shelf, circle, Shape.createNone(),
            Shape.createSize(3), Color.createGreen(), box, box.setPt(Pt.create(1, 2, null))};
        for (Object o : objs) {
            Object copy = SchemaCopy.copy((schema.runtime.accessors.traversers.SchemaTraverser) o);
            check(copy.equals(o) && copy.hashCode() == o.hashCode(), "round trip of " + o);
        }
        // a skipped default field takes the default value
        schema.runtime.accessors.constructors.StructConstr sc = Pt.constructor().asUntyped().asStruct();
        check(sc.isStruct(), "struct constructor");
        Pt.Constr pc = Pt.constructor();
        schema.runtime.accessors.constructors.StructConstr c = pc.asUntyped().asStruct();
        // Worked example: the first field gets 1, the second is skipped as default and the third
        // as optional; the disposed result equals Pt(1, 2, null), so the default is 2 and the
        // absent optional reads as null.
        c.nextFieldConstr().asSimple().done(schema.runtime.accessors.types.SimpleVal.createInt(1));
        c.skipNextDefField();
        c.skipNextOptField();
        c.done();
        check(pc.dispose().equals(Pt.create(1, 2, null)), "skipped default");

        // classes without meta
        plain.Item p = plain.Item.create("a", null, null, null, null, null, 1, true, 4, 5L, 6.5, false,
            null, plain.Tags.EMPTY.add("t"));
        // Setting qty to its current value gives an equal record; a different value does not.
        check(p.equals(p.setQty(1)) && !p.equals(p.setQty(2)), p);
        // The plain classes lack meta data but still offer record, variant and dictionary access.
        check(plain.Shape.mkCircle(1, 2, 3).asCircle().tryGetZ() == 3, "plain mm");
        check(plain.Stock.EMPTY.put("a", 1).tryGet("a") == 1, "plain dict of");
    }
}
