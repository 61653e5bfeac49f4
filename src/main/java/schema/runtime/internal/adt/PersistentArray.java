/*
 * Keeps an indexable list in a BalancedTree in which each node's ArrayEntry stores the size of its
 * subtree, so lookups by position walk down from the root by counting nodes. Every change returns
 * a new PersistentArray over the tree that BalancedTree.insert or remove produces, and the tree
 * field of this one is never reassigned. Traverser steers each walk by comparing the wanted index
 * with the size of the left subtree and, when it goes right, subtracting the nodes it passes. set
 * is a remove followed by an insert at the same index. A null tree stands for the empty array.
 */
package schema.runtime.internal.adt;

import java.util.Iterator;

import schema.runtime.err.SchemaException;
import schema.runtime.internal.tree.BalancedTree;
import schema.runtime.internal.tree.BalancedTreeGuide;
import schema.runtime.internal.tree.BalancedTreeJavaIterator;
import schema.runtime.internal.tree.BalancedTreeObject;

/**
 * Persistent array based on balanced tree.
 */
public class PersistentArray
{
	private final BalancedTree tree;

	///////////////////////////////////////////////////////////////////////

	private PersistentArray (BalancedTree tree)
	{
		this.tree = tree;
	}

	public PersistentArray ()
	{
		this (null);
	}

	///////////////////////////////////////////////////////////////////////

	private static class ArrayEntry implements BalancedTreeObject
	{
		/**
		 * The number of nodes in the subtree rooted at this entry, counting the entry itself.
		 */
		private final int treeSize;
		private final Object content;

		private ArrayEntry (int size, Object content)
		{
			this.treeSize = size;
			this.content = content;
		}

		/**
		 * The size is rebuilt from the new children while the content is kept: children of sizes 2
		 * and 3 give 1 + 2 + 3 = 6.
		 */
		public BalancedTreeObject update (BalancedTreeObject newLeft, BalancedTreeObject newRight)
		{
			int size = 1;
			if (newLeft != null) size += ((ArrayEntry)newLeft).treeSize;
			if (newRight != null) size += ((ArrayEntry)newRight).treeSize;
			return new ArrayEntry (size, content);
		}

		public Object getContent()
		{
			return content;
		}
	}

	///////////////////////////////////////////////////////////////////////

	private static class Traverser 
	implements BalancedTreeGuide
	{
		private final boolean exact;
		private final int index;

		/**
		 * For index 4 with a left subtree of size 2, the walk goes right looking for index 4 - 3 =
		 * 1 there. An exact search stops when the left size equals the index. An insert never
		 * stops here: it goes left whenever the left size is at least the index, so index 2 with a
		 * left size of 2 goes left.
		 */
		public Answer whereToGo (BalancedTree node)
		{
			int lSize = node.left == null ? 0 : ((ArrayEntry)node.left.object).treeSize;
			if (exact && lSize == index)
				return new Answer(HERE, null);
			if (lSize < index)
				return new Answer(RIGHT, new Traverser (index - (lSize + 1), exact));
			return new Answer (LEFT, this);
		}

		private Traverser (int index, boolean exact)
		{
			this.exact = exact;
			this.index = index;
		}

		private static BalancedTreeGuide insert (int index) { return new Traverser (index, false); }
		private static BalancedTreeGuide find (int index) { return new Traverser (index, true); }
	}

	///////////////////////////////////////////////////////////////////////

	public int size()
	{
		// The root entry's treeSize is the element count.
		return tree != null ? ((ArrayEntry)tree.object).treeSize : 0;
	}

	public Iterator getIterator()
	{
		return new BalancedTreeJavaIterator (tree);
	}

	public PersistentArray insert (int index, Object value)
	{
        int size = size();
        
        // index == size is allowed and appends after the last element.
        if (index < 0 || index > size) 
        {
			String msg = "PersistentArray.insert index=" + index
							+ ", range = [0," + size + "]";
            throw new ArrayIndexOutOfBoundsException (msg);
        }
        
		// The new entry starts with size 0; only update computes a size from the children.
		BalancedTree newTree = BalancedTree.insert (tree, Traverser.insert (index), new ArrayEntry (0, value));
		return new PersistentArray (newTree);
	}

	public PersistentArray set (int index, Object value)
	{
        int size = size();
        if ( index < 0 || index >= size ) 
        {
			String msg = "PersistentArray.put index=" + index
						 + ", range = [0," + size + ")";
            throw new ArrayIndexOutOfBoundsException (msg);
        }
        
		PersistentArray nArr = remove (index);
		// A failed removal that left the size unchanged would make ensure throw here, before
		// anything is inserted.
		SchemaException.ensure (nArr.size() + 1 == size);
        
		return nArr.insert (index, value);
	}

	public Object get (int index)
	{
        int size = size();
        if ( index < 0 || index >= size ) 
        {
			String msg = "PersistentArray.get index=" + index
						 + ", range = [0," + size + ")";
            throw new ArrayIndexOutOfBoundsException (msg);
        }
        
		return BalancedTree.get (tree, Traverser.find (index));
	}

	public PersistentArray remove (int index)
	{
        int size = size();
        if ( index < 0 || index >= size ) 
        {
			String msg = "PersistentArray.remove index=" + index
						 + ", range = [0," + size + ")";
            throw new ArrayIndexOutOfBoundsException (msg);
        }
        
		return new PersistentArray (BalancedTree.remove (tree, Traverser.find (index)));
	}
}
