// Stand-in for the maker's shared library (not available): a ResourceBundle that the subclass
// fills in getContents() through put(key, value).
package hob.tools;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

public abstract class HashtableResourceBundle extends ResourceBundle
{
    private final Hashtable<String, Object> dsg_table = new Hashtable<String, Object>();

    protected HashtableResourceBundle()
    {
        getContents();
    }

    protected abstract void getContents();

    protected void put(String str_key, Object dsl_value)
    {
        dsg_table.put(str_key, dsl_value);
    }

    protected Object handleGetObject(String str_key)
    {
        return dsg_table.get(str_key);
    }

    public Enumeration<String> getKeys()
    {
        return dsg_table.keys();
    }
}
