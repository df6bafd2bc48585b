// Stand-in for the maker's shared library (not available).
package hob.hlc.utilc;

public class HelperAWT
{
    // replaces each occurrence of the literal text str_what
    public static String replaceAll(String str_text, String str_what, String str_with)
    {
        return str_text.replace(str_what, str_with);
    }
}
