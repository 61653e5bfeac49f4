/*
 * Sorted persistent map over a BalancedTree of PersistentMapEntry nodes, ordered by a Comparator
 * that defaults to the keys' natural order. put and remove return a new PersistentMap with the
 * same comparator and leave this one's tree unchanged. Every lookup and update walks the tree with
 * an inner Traverser that compares the wanted key with each node's key. Equality looks at contents
 * only, and the hash sums the hashes of the entries.
 */
package schema.runtime.internal.adt;

import java.util.Comparator;
import java.util.Iterator;

import schema.runtime.internal.tree.BalancedTree;
import schema.runtime.internal.tree.BalancedTreeGuide;
import schema.runtime.internal.tree.BalancedTreeJavaIterator;

public class PersistentMap 
{
	private final BalancedTree tree;
	private final Comparator comparator;

	/////////////////////////////////////////////////////////////////////////////////

	private static Comparator DEFAULT_COMPARATOR = new DefaultComparator();

	private static class DefaultComparator implements Comparator
	{
		public int compare (Object o1OrNull, Object o2OrNull)
		{
			// The first key is cast to Comparable, so keys that are not Comparable throw
			// ClassCastException, and a null first key throws NullPointerException.
			return ((Comparable)o1OrNull).compareTo (o2OrNull);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////

	private PersistentMap (BalancedTree tree, Comparator comparator)
	{
		this.tree = tree;
		this.comparator = comparator;
	}

	public PersistentMap (Comparator comparator)						// (tree == null)
	{
		this (null, comparator);
	}

	public PersistentMap ()												// (tree == null)
	{
		this (DEFAULT_COMPARATOR);
	}

	/////////////////////////////////////////////////////////////////////////////////

	private class Traverser
	implements BalancedTreeGuide
	{
		public Answer whereToGo (BalancedTree node)
		{
			PersistentMapEntry object = (PersistentMapEntry)node.object;
			// The wanted key goes first: a negative result means it sorts before the node's key,
			// so the search goes left.
			int result = comparator.compare (key, object.key);
			if(result < 0) return new Answer (LEFT, this);
			if(result == 0) return new Answer(HERE, null);
			return new Answer(RIGHT, this);
		}

		private Traverser(Object key)
		{
			this.key = key;
		}
		private final Object key;
	}

	/////////////////////////////////////////////////////////////////////////////////

	public PersistentMap put (PersistentMapEntry entry)
	{
		// The position follows the comparator applied to entry.key; the value takes no part in
		// placement.
		return new PersistentMap (BalancedTree.insert (tree, new Traverser (entry.key), entry), comparator);
	}

	public PersistentMap put (Object key, Object value)
	{
		return put (new PersistentMapEntry (key, value));
	}

	public Object get (Object key)
	{
		PersistentMapEntry entry = (PersistentMapEntry) BalancedTree. get (tree, new Traverser (key));
		// A missing key and a key mapped to null both give null; contains tells them apart.
		return entry == null ? null : entry.value;
	}

	public boolean contains (Object key)
	{
		return BalancedTree. contains (tree, new Traverser (key));
	}

	/////////////////////////////////////////////////////////////////////////////////

	public Iterator getIterator()
	{
		return new BalancedTreeJavaIterator (tree);
	}

	/////////////////////////////////////////////////////////////////////////////////

	public PersistentMap remove (Object key)
	{
		// When the key is absent, this same instance comes back rather than a copy.
		if(contains(key))
			return new PersistentMap (BalancedTree.remove (tree, new Traverser (key)), comparator);
		return this;
	}

	public boolean equals (Object objOrNull)
	{
        return (objOrNull == this ) ||
               (objOrNull != null && objOrNull instanceof PersistentMap && eqMap ((PersistentMap) objOrNull)) ;
	}

	// Equal maps hold equal entries, so the order-free sum of the entry hashes agrees with equals.
	public int hashCode ()
	{
		int h = 0;
		for (Iterator it = getIterator(); it.hasNext(); ) {
			PersistentMapEntry entry = (PersistentMapEntry) it.next();
			// Each entry adds its key hash XOR its value hash, with null counting as 0; addition
			// makes the result independent of iteration order.
			h += (entry.key == null ? 0 : entry.key.hashCode()) ^ (entry.value == null ? 0 : entry.value.hashCode());
		}
		return h;
	}

	//---------------------------------------------------------------------------------

	// comparators are not taken into account
	private boolean eqMap (PersistentMap map)
	{
		// The first pass checks that every key here exists in the other map, using the other map's
		// comparator.
		Iterator it = getIterator();
		while (it.hasNext()) {
			PersistentMapEntry entry = (PersistentMapEntry) it.next();
			if (map.contains (entry.key) == false)
				return false;
		}
		
		Iterator it1 = map.getIterator();
		while (it1.hasNext()) {
			PersistentMapEntry entry = (PersistentMapEntry) it1.next();
			Object value = get (entry.key);
			// The second pass checks the reverse direction and compares values with equals, so a
			// null value matches only a null value.
			if ((! contains (entry.key)) || (value == null ? entry.value != null : ! value.equals (entry.value)))
				return false;
		}
		
		return true;
	}
}
