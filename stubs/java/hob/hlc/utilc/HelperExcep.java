// Stand-in for the maker's shared library (not available).
package hob.hlc.utilc;

public class HelperExcep
{
    public static String m_get_exception_msg(Exception dsl_e)
    {
        return dsl_e.getMessage() != null ? dsl_e.getMessage() : dsl_e.toString();
    }
}
