/*
 * Walks a BalancedTree in order without changing any iterator. Each iterator holds the root and an
 * immutable stack of the nodes from the root down to the current node, and next and prev return
 * new iterators. An empty stack means the iterator is past one end, and before tells which end.
 */
package schema.runtime.internal.tree;

import schema.runtime.err.SchemaException;

public class BalancedTreeIterator {
    private final BalancedTree root;
    private final Stack        stack;
    private final boolean      before;
    
    public BalancedTreeIterator(BalancedTree tree) {
	this(tree,new Stack(),true);
    }

    private BalancedTreeIterator(BalancedTree tree,Stack stack,boolean before) {
	this.root       = tree;
	this.stack      = stack;
	this.before     = before;
    }

    public boolean isBeforeFirst() {return stack.empty() &&  before;}
    public boolean isAfterLast()  {return stack.empty() && !before;}
    
    public BalancedTreeIterator getBeforeFirst() { return new BalancedTreeIterator(root,new Stack(),true);  }
    public BalancedTreeIterator getAfterLast()   { return new BalancedTreeIterator(root,new Stack(),false); }

    /**
     * @throws SchemaException wenn kein aktuelles Element existiert
     */
    public Object current() {
	SchemaException.ensure(!stack.empty());
	BalancedTree t = (BalancedTree)stack.top();
	return t.object.getContent();
    }

    //left==true: use left son, else: use right son
    private BalancedTree getSon(BalancedTree t,boolean left) {
	return left?t.left:t.right;
    }
    
    private Stack putBranch(Stack s,BalancedTree t,boolean left) {
	while (t!=null) {
	    s = s.push(t);
	    t = getSon(t,left);
	}
	return s;
    }
    
    private Stack go(Stack s,boolean left) {
        // From an empty stack, stepping right starts at the leftmost node and stepping left starts
        // at the rightmost. On an empty tree nothing is pushed, so next from before-first goes
        // straight to after-last.
        if (s.empty()) return putBranch(s,root,!left);
	BalancedTree t = (BalancedTree)s.top();
	// If there is a son in the step direction, the next node is the extreme node of that son's
	// subtree on the opposite side.
	if (getSon(t,left)!=null) return putBranch(s,getSon(t,left),!left);
	// Otherwise, after the climb, the stack top is the next node, or the stack is empty at the end
	// of the tree.
	s = s.pop();
	// climb up while coming from the son in direction left
	while (!s.empty() && getSon((BalancedTree)s.top(),left)==t) {
	    t=(BalancedTree)s.top();
	    s=s.pop();
	}
        return s;
    }
    
    public BalancedTreeIterator next() {
	SchemaException.ensure(!isAfterLast());
        // An empty stack after next means after-last, so before is false here; prev sets it to
        // true so that an empty stack reads as before-first.
        return new BalancedTreeIterator(root,go(stack,false),false);
    }
    
    public BalancedTreeIterator prev() {
	SchemaException.ensure(!isBeforeFirst());
        return new BalancedTreeIterator(root,go(stack,true),true);
    }
}
