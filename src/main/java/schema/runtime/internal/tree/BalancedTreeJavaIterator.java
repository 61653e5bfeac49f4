/*
 * Adapts BalancedTreeIterator to java.util.Iterator: the constructor steps once to the first
 * element, and next returns the current element before moving on.
 */
package schema.runtime.internal.tree;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BalancedTreeJavaIterator  implements Iterator {
    private BalancedTreeIterator iterator;
    
    public BalancedTreeJavaIterator(BalancedTree tree) {
	iterator = BalancedTree.getIterator(tree).next();
    }

    public void remove() {
	throw new UnsupportedOperationException();
    }

    public boolean hasNext() {
	return !iterator.isAfterLast();
    }

    
    public Object next() {
	if (iterator.isAfterLast()) throw new NoSuchElementException();
	Object object = iterator.current();
	iterator = iterator.next();
	return object;
    }

}
