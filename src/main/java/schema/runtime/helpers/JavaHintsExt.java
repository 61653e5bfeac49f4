/*
 * Gathers the Java hints of a HintArray into one JavaHints at construction and answers queries
 * over them. The flag queries look for an equal hint with find, while the type and dictionary
 * queries scan in order and return the first matching hint, or null when there is none.
 */
package schema.runtime.helpers;

import schema.runtime.types.DictKey;
import schema.runtime.types.HintArray;
import schema.runtime.types.JavaHint;
import schema.runtime.types.JavaHints;
import schema.runtime.types.PrimitiveTypeHint;

/**
 * Extensions to JavaHints: queries over the Java hints taken from a HintArray.
 */
public class JavaHintsExt
{
	private final JavaHints hints;

	public static final JavaHintsExt create (HintArray hints)
	{
		return new JavaHintsExt (hints);
	}

	private JavaHintsExt (HintArray allHints)
	{
		// Starting from EMPTY, the Java hints are added in array order, and each add result
		// replaces h; non-Java hints are dropped.
		JavaHints h = JavaHints.EMPTY;
		for (int i = 0; i < allHints.size(); i++) {
			if (allHints.get(i).isJava())
				h = h.add(allHints.get (i).asJava ());
		}
		hints = h;
	}

	private boolean isInside (JavaHint hint)
	{
		// find reports -1 for absence, so this depends on equality between the stored hint and the
		// freshly created one.
		return hints.find (hint) != -1;
	}
	
	public final PrimitiveTypeHint tryGetType()
	{
		for (int i = 0; i < hints.size(); i++) {
			if(hints.get(i).isType())
				return hints.get(i).asType();
		}
		return null;
	}

	public final boolean isGenerateMeta()
	{
		return isInside (JavaHint.createGenerateMeta());
	}
	
	public final boolean isMM()
	{
		return isInside (JavaHint.createModelManipulator ());
	}

	public final boolean isList()
	{
		return isInside (JavaHint.createList ());
	}

	/**
	 * Any dictionary hint counts, matching the way tryGetDictKey finds its key, rather than a
	 * comparison with one fixed hint.
	 */
	public final boolean isDict()
	{
		for (int i = 0; i < hints.size(); i++) {
			if(hints.get(i).isDictionary())
				return true;
		}
		return false;
	}
		
	public final DictKey tryGetDictKey()
	{
		for (int i = 0; i < hints.size(); i++) {
			if(hints.get(i).isDictionary())
				return hints.get(i).asDictionary();
		}
		return null;
	}
}
