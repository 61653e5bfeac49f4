/*
 * Immutable linked stack used by the tree iterator. push and pop return new stacks that share the
 * rest of the list, so iterators can share one stack. top and pop need a non-empty stack, because
 * the list is null when the stack is empty.
 */
package schema.runtime.internal.tree;

/**
 * Stack wird von {@link schema.runtime.internal.tree.BalancedTreeIterator Tree-Iterator} benötigt.
 */
class Stack {
    private List list;

    private static class List {
	private final Object object;
	private final List   prev;

	private List(Object object,List prev) {
	    this.object = object;
	    this.prev   = prev;
	}
    }

    public Stack() { this(null); }

    private Stack(List list) {
	this.list   = list;
    }

    public boolean empty() { return list==null; }

    public Object top() { return list.object; }

    public Stack push(Object object) { return new Stack(new List(object,list)); }
    public Stack pop()               { return new Stack(list.prev); }

}
