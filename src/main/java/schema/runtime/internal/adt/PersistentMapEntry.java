/*
 * Immutable key-value pair stored as a node of PersistentMap's tree. update returns the same
 * instance because an entry holds nothing derived from its children, and getContent yields the
 * entry itself, which PersistentMap's iterators and lookups cast back to PersistentMapEntry.
 */
package schema.runtime.internal.adt;

import schema.runtime.internal.tree.BalancedTreeObject;

public class PersistentMapEntry
implements BalancedTreeObject
{
	public final Object key;
	public final Object value;

	public PersistentMapEntry (Object key, Object value) 
	{
		this.key = key;
		this.value = value;
	}

	public BalancedTreeObject update (final BalancedTreeObject newLeftOrNull, final BalancedTreeObject newRightOrNull) 
	{
		return this;
	}

	public Object getContent() 
	{
		return this;
	}

	public String toString() 
	{
		return "PMEntry{" + key + " -> " + value + "}";
	}
}
