/*
 * Reads a variant's active branch: its name and its payload value.
 */
package schema.runtime.accessors.traversers;

public abstract class VariantTraverser
{
	public abstract SchemaTraverser
	tryGetValue();
		
	public abstract String
	getVariantName();
}
