/*
 * Steers a search through a BalancedTree: each step answers LEFT, HERE or RIGHT and supplies the
 * guide for the chosen son.
 */
package schema.runtime.internal.tree;

public interface BalancedTreeGuide {
    int LEFT  = -1;
    int HERE  = 0;
    int RIGHT = 1;

    class Answer {
	public final int            where;
	public final BalancedTreeGuide guide;
	public Answer(int where,BalancedTreeGuide guide) {
	    this.where = where;
	    this.guide = guide;
	}
    }
    
    Answer whereToGo(BalancedTree tree);
}
