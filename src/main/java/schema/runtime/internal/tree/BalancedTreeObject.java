package schema.runtime.internal.tree;

public interface BalancedTreeObject {
    /** Update und Get werden vom Code angewendet, der this-Baum ist der neue, alle anderen alt
     * Rückgabe muss aber nicht this-Objekt sein!
     * 
     * @param lold wenn <code>null</code>, dann exisitiert kein AlterLeft-Ast
     */
    BalancedTreeObject update(BalancedTreeObject lold,BalancedTreeObject rold);

    Object getContent();
}
