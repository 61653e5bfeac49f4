/*
 * Read side of one dictionary entry: its key and its entry value.
 */
package schema.runtime.accessors.traversers;

public abstract class DictExtKeyElemTraverser
{
	public abstract SchemaTraverser
	getEntry();


	public abstract String
	getKey();
}
