/*
 * Hands out names that are unique within one instance; when a name is already taken, it appends
 * the smallest counter from 1 upward that gives a free name.
 */
package schema.gen.javagen.gener;

import java.util.HashSet;
import java.util.Set;

public class UniqueNamesGen
{
    // #TODO: replace with stash
    private Set set = new HashSet();

    private boolean hasName(String className)
    {
        return set.contains(className);
    }

    private void put(String className)
    {
        set.add(className);
    }

    public String genUniqueName(String name)
    {
        if( !hasName(name) )
        {
            put(name);
            return name;
        }
        else
        {
            // E.g. with Foo taken, it tries Foo1, then Foo2 and so on, and records the first free
            // one.
            int i = 1; String n;
            while( hasName(n = name + i) )
            {
                ++i;
            }

            put(n);
            return n;
        }
    }
}
