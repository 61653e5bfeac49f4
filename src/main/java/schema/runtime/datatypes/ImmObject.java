package schema.runtime.datatypes;

/**
 * interface for all immutable lang objects
 */
public interface ImmObject
{
}
