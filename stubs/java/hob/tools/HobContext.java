// Stand-in for the maker's shared library (not available): named features shared in the JVM.
package hob.tools;

import java.util.Hashtable;

public class HobContext
{
    private static final Hashtable<String, Object> dsg_features = new Hashtable<String, Object>();

    public static void setFeature(String str_name, Object dsl_value)
    {
        dsg_features.put(str_name, dsl_value);
    }
}
