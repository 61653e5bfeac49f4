/*
 * Iterator-style reader yielding one SchemaTraverser per element while hasNext holds.
 */
package schema.runtime.accessors.traversers;

public abstract class ArrayTraverser
{
	public abstract SchemaTraverser
	next();


	public abstract boolean
	hasNext();
}
