/*
 * Implements a persistent red-black tree. Nodes are immutable, so each insert or remove rebuilds
 * only the nodes along the path it touches and returns a new root, and older roots remain usable.
 * Navigation is handed to a BalancedTreeGuide, which at each node answers left, here or right and
 * supplies the guide for the next level. Every node creation runs the object's update with the
 * children's objects, which keeps derived data current through rotations and recolorings. insert
 * and remove pass red-red and black-height repair information upward in small result objects.
 */
package schema.runtime.internal.tree;

public class BalancedTree {
    private final static int RED   = 0;
    private final static int BLACK = 1;

    private final int           color;
    public  final BalancedTree  left;
    public  final BalancedTree  right;
    public  final BalancedTreeObject object;
    
    private BalancedTree(int color,BalancedTree left,BalancedTree right,BalancedTreeObject object) {
	this.color  = color;
	this.left   = left;
	this.right  = right;
	// Runs on every node creation, including rotations and recolors, so update is called for each
	// rebuilt node.
	this.object = object.update(left==null?null:left.object,right==null?null:right.object);
    }
    
    private static BalancedTree create(int color,BalancedTree left,BalancedTree right,BalancedTreeObject object) {
	return new BalancedTree(color,left,right,object);
    }
    
    /**
     * Keeps the old node's color and object but attaches the new children.
     */
    private static BalancedTree create(BalancedTree old,BalancedTree left,BalancedTree right) {
	return create(old.color,left,right,old.object);
    }
    
    /**
     * leftRotate: der rechte Sohn wird zur neuen Wurzel.
     */
    private BalancedTree leftRotate() {
	BalancedTree alpha = left;
	BalancedTree beta = right.left;
	BalancedTree gamma = right.right;
	// alpha, beta and gamma keep their in-order positions: the old root takes alpha and beta, and
	// its right son becomes the new root above it, with gamma on the right.
	BalancedTree tmp = create(this,alpha,beta);
	return create(right,tmp,gamma);
    }
    
    /**
     * rightRotate: der linke Sohn wird zur neuen Wurzel.
     */
    private BalancedTree rightRotate() {
	BalancedTree alpha = left.left;
	BalancedTree beta = left.right;
	BalancedTree gamma = right;
	BalancedTree tmp = create(this,beta,gamma);
	return create(left,alpha,tmp);
    }
    
    private BalancedTree rotate(boolean left) {
	if (left) return leftRotate();
	return rightRotate();
    }
    
    private BalancedTree overwrite(boolean left,BalancedTree newSon) {
	BalancedTree lParam = left?newSon:this.left;
	BalancedTree rParam = left?this.right:newSon;
	return create(this,lParam,rParam);
    }
    
    private BalancedTree getSon(boolean left) {
	return left?this.left:this.right;
    }
    
    /**
     * Rebuilds the node with the same children and object; only the color changes.
     */
    private BalancedTree changeColor(int color) {
	return create(color,left,right,object);
    }
    
    private static int getColor(BalancedTree tree) {
	// A null leaf counts as black.
	return tree==null?BLACK:tree.color;
    }
    
    // ============================================================================
    // ====================           insert
    // ============================================================================

    private static class InsertRes {
	final BalancedTree tree;
	/**
	 * When set, the returned subtree root is red and its son on side left is also red; the level
	 * above the caller must repair this.
	 */
	final boolean      doubleRed;
	/**
	 * Records the side the red son hangs on, so the repair can tell an outer red grandchild from
	 * an inner one.
	 */
	final boolean      left;
	
	InsertRes(BalancedTree tree,boolean doubleRed,boolean left) {
	    this.tree = tree;
	    this.doubleRed = doubleRed;
	    this.left      = left;
	}
    }
    
    private static InsertRes processInsert(BalancedTree tree, BalancedTreeGuide guide,BalancedTreeObject object) {
        if (tree==null) {
		    BalancedTree t  = create(RED,null,null,object);
		    return new InsertRes(t,false,false);
	    } 
        BalancedTreeGuide.Answer answer = guide.whereToGo(tree);
        // A matching node keeps its color and children and only swaps its object, so the tree
        // shape does not change.
        if (answer.where == BalancedTreeGuide.HERE) { //overwrite object
	        int color = tree.color;
	        BalancedTree newTree = create(color,tree.left,tree.right,object);
	        return new InsertRes(newTree,false,false);
        } else {
	        boolean left = answer.where == BalancedTreeGuide.LEFT;
	        InsertRes is = processInsert(tree.getSon(left),answer.guide,object);
	        if (is.doubleRed) {
	        	BalancedTree other = tree.getSon(!left);
	        	// Rule 1 applies when the red son's sibling is also red. Both sons turn black and
	        	// this node turns red, which moves the conflict up; the parent level then checks
	        	// this red node against its own parent.
	        	if (getColor(other)==RED) {
					//rule 1
					BalancedTree newTree = tree.overwrite(left,is.tree.changeColor(BLACK));
					newTree = newTree.overwrite(!left,other.changeColor(BLACK));
					newTree = newTree.changeColor(RED);
			        return new InsertRes(newTree,false,left);
	        	} else {
					//rule 2
					BalancedTree newSon = (is.left==left)?is.tree:is.tree.rotate(left);
					newSon = newSon.changeColor(BLACK);
					BalancedTree newTree = tree.changeColor(RED);
					newTree = newTree.overwrite(left,newSon);
					newTree = newTree.rotate(!left);
				    return new InsertRes(newTree,false,left);
	        	}
	        } else {
	        	BalancedTree newTree = tree.overwrite(left,is.tree);
	        	return new InsertRes(newTree,tree.color==RED&&is.tree.color==RED,left);
	        }
        }
    }
    
    public static BalancedTree insert(BalancedTree tree,BalancedTreeGuide guide,BalancedTreeObject object) {
	    InsertRes is = processInsert(tree,guide,object);
	    // The root is always made black, which absorbs a red pushed up to it by rule 1.
	    return is.tree.changeColor(BLACK);
    }
    
    // ============================================================================
    // ====================           remove
    // ============================================================================

    private static class RemoveRes {
	final BalancedTree         tree;
	final BalancedTreeObject   object;
	/**
	 * When set, the returned subtree has one black node fewer on its paths than before, so the
	 * parent must rebalance.
	 */
	final boolean              doubleBlack;
	
	RemoveRes(BalancedTree tree,BalancedTreeObject object,boolean doubleBlack) {
	    this.tree = tree;
	    this.object = object;
	    this.doubleBlack = doubleBlack;
	}
    }

    public static BalancedTree remove(BalancedTree tree,BalancedTreeGuide guide) {
	RemoveRes rr = processRemove(tree,guide);
	return rr.tree;
    }
    
    private static RemoveRes processRemove(BalancedTree tree,BalancedTreeGuide guide) {
	// Reaching null means the key was absent; the path is still rebuilt, but no colors change.
	if (tree==null) {
	    return new RemoveRes(null,null,false);
	}
	BalancedTreeGuide.Answer answer = guide.whereToGo(tree);
	if (answer.where == BalancedTreeGuide.HERE) {
	    if ((tree.left==null)||(tree.right==null)) {
		BalancedTree son = (tree.left==null)?tree.right:tree.left;
		// Removing a black node whose son is red keeps the black height by recoloring that son
		// black. A black node with a black or null son leaves the gap flagged for the parent.
		boolean doubleBlack = ((tree.color==BLACK)&&(getColor(son)==BLACK));
		BalancedTree fill = ((tree.color==BLACK)&&(son!=null))?son.changeColor(BLACK):son;
		return new RemoveRes(fill,null,doubleBlack);
	    }
	    // With two sons, the leftmost object of the right subtree replaces this node's object, and
	    // that leftmost node is removed instead.
	    RemoveRes fill       = getFill(tree.right);
	    BalancedTree newTree = create(tree.color,tree.left,fill.tree,fill.object);
	    if (fill.doubleBlack) {
		RemoveRes newTreeRes = validate(newTree,false);
		return new RemoveRes(newTreeRes.tree,null,newTreeRes.doubleBlack);
	    }
	    return new RemoveRes(newTree,null,false);  
	}
	boolean left = answer.where == BalancedTreeGuide.LEFT;
	RemoveRes subTreeRes = processRemove(tree.getSon(left),answer.guide);
	BalancedTree newTree = tree.overwrite(left,subTreeRes.tree);
	if (subTreeRes.doubleBlack) {
	    // Only the side that lost black height is repaired; validate reports through doubleBlack
	    // whether a deficit remains for the next level.
	    RemoveRes repaired = validate(newTree,left);
	    return new RemoveRes(repaired.tree,null,repaired.doubleBlack);
	}
	return new RemoveRes(newTree,null,false);
    }
    
    private static RemoveRes getFill(BalancedTree tree) {
	// The leftmost node has no left son. It is unlinked like a node with one son, and its object
	// is returned for the caller to reuse.
	if (tree.left==null) {
	    BalancedTree rightSon = tree.right;
	    boolean doubleBlack   = ((getColor(rightSon)==BLACK)&&(tree.color==BLACK));
	    rightSon              = ((tree.color==BLACK)&&(rightSon!=null))?rightSon.changeColor(BLACK):rightSon;
	    return new RemoveRes(rightSon,tree.object,doubleBlack);
	}   
	RemoveRes subTreeRes = getFill(tree.left);
	BalancedTree newTree = tree.overwrite(true,subTreeRes.tree);
	if (subTreeRes.doubleBlack) {
	    RemoveRes repaired = validate(newTree,true);
	    return new RemoveRes(repaired.tree,subTreeRes.object,repaired.doubleBlack);
	}
	return new RemoveRes(newTree,subTreeRes.object,false);
    }

    private static RemoveRes validate(BalancedTree tree,boolean left) {
	// The son on side left is short one black. w is its sibling and p is their parent.
	BalancedTree w = tree.getSon(!left);
	BalancedTree p = tree;
	// Case 1: a red sibling is recolored black and p red, then p is rotated toward the short side.
	// The short side now sits one level lower under a red parent and is repaired again there.
	if (getColor(w)==RED) {
	    //Case 1
	    //           p

	    //         w     \beta
	    //       \alpha \gamma

	    w = w.changeColor(BLACK);
	    p = p.overwrite(!left,w);
	    p = p.changeColor(RED);
	    p = p.rotate(left);
	
	    //           w

	    //         \alpha  p
	    //               \gamma \beta

	    RemoveRes subRes = validate(p.getSon(left),left);
	    p = p.overwrite(left,subRes.tree);
	    // If the lower repair still reports a deficit, p itself is repaired again.
	    if (subRes.doubleBlack) return validate(p,left);

	    return new RemoveRes(p,null,false);
	}
	// Case 2: the sibling and both its sons are black. Turning w red evens the two sides and p is
	// made black; if p was already black, the whole subtree is now one black short and doubleBlack
	// is reported upward.
	if ((getColor(w.left)==BLACK)&&(getColor(w.right)==BLACK)) {
	    //Case 2
	    //          p
	    //        x  w
	    //           \alpha \beta
	    w = w.changeColor(RED);
	    p = p.overwrite(!left,w);
	    p = p.changeColor(BLACK);
	    return new RemoveRes(p,null,tree.color==BLACK);
	}
	// Case 3: the far son of w is black, so its near son must be red. Rotating w away from the
	// short side makes that red son the new sibling, with a red far son, which is the shape case 4
	// needs.
	if (getColor(w.getSon(!left))==BLACK) {
	    //Case 3
	    //          p
	    //        x  w
	    //          \alpha \beta
	    BalancedTree wLeft = w.getSon(left).changeColor(BLACK);
	    w = w.overwrite(left,wLeft);
	    w = w.changeColor(RED);
	    w = w.rotate(!left);
	    p = p.overwrite(!left,w);
	}
	// Case 4: w takes p's color, p turns black, and rotating toward the short side adds a black
	// node on that side. Turning the far son black keeps the other side's count, so no deficit
	// remains.
	w = w.changeColor(p.color);
	p = p.overwrite(!left,w);
	p = p.changeColor(BLACK);
            
	//Case 4
	//              	p
	//           \alpha   w
	//                      \beta \gamma 
	p = p.rotate(left);
	// After the rotation w is the root, so its son on side !left is the old far son.
	p = p.overwrite(!left,p.getSon(!left).changeColor(BLACK));
	return new RemoveRes(p,null,false);
    }

    // iterator
    public static BalancedTreeIterator getIterator(BalancedTree tree) {
        return new BalancedTreeIterator(tree);
    }
    
    /**
     * Descends as the guide directs and returns getContent of the HERE node's object. It returns
     * null if the path runs out, which also covers the case where the stored content is null.
     */
    public static Object get(BalancedTree tree,BalancedTreeGuide guide) {
		if (tree==null) return null;
		BalancedTreeGuide.Answer answer = guide.whereToGo(tree);
		if (answer.where == BalancedTreeGuide.HERE) return tree.object.getContent();
		return get(tree.getSon(answer.where == BalancedTreeGuide.LEFT),answer.guide);
    }
    
    public static boolean contains(BalancedTree tree,BalancedTreeGuide guide) {
		if (tree==null) return false;
		BalancedTreeGuide.Answer answer = guide.whereToGo(tree);
		if (answer.where == BalancedTreeGuide.HERE) return true;
		return contains(tree.getSon(answer.where == BalancedTreeGuide.LEFT),answer.guide);
    }

}
