/*
 * Reads struct fields by number and reports whether a field holds its default.
 */
package schema.runtime.accessors.traversers;

public abstract class StructTraverser
{
	public abstract SchemaTraverser
	tryGetField(
			int fieldNo
		);
		

	public abstract boolean
	isDefault(
			int fieldNo
		);
}
