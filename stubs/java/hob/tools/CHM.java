// Stand-in for the maker's shared library (not available): the system data and helpers the
// applet calls.
package hob.tools;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CHM
{
    public static String m_OurHome;
    public static int osType;            // 0 on Windows
    public static int in_jvm_version;    // java.version packed a byte a part: 1.5.0 is 0x01050000

    public static void setSysParam(Object dsl_param, Object dsl_applet)
    {
        m_OurHome = System.getProperty("user.home");
        osType = System.getProperty("os.name").startsWith("Windows") ? 0 : 1;
        String[] strr_parts = System.getProperty("java.version").split("[^0-9]+");
        in_jvm_version = 0;
        for (int in_i = 0; in_i < 4; in_i++)
        {
            int in_part = in_i < strr_parts.length && strr_parts[in_i].length() > 0 ? Integer.parseInt(strr_parts[in_i]) : 0;
            in_jvm_version = (in_jvm_version << 8) | Math.min(in_part, 255);
        }
    }

    public static ResourceBundle getResourceBundle(String str_base, Locale dsl_locale)
    {
        try
        {
            return ResourceBundle.getBundle(str_base, dsl_locale != null ? dsl_locale : Locale.getDefault());
        }
        catch (MissingResourceException dsl_e)
        {
            // no texts for this language: take the English ones
            return ResourceBundle.getBundle(str_base, Locale.ENGLISH);
        }
    }

    public static String getResourceString(ResourceBundle dsl_res, String str_key)
    {
        return dsl_res.getString(str_key);
    }

    public static String msgFormat(String str_pattern, String[] strr_args)
    {
        return MessageFormat.format(str_pattern, (Object[]) strr_args);
    }

    // the bytes of a resource found by the class's own loader, null when there is none
    public static byte[] getResourceAsByte(Class<?> dsl_class, String str_path) throws IOException
    {
        InputStream dsl_is = dsl_class.getResourceAsStream(str_path);
        if (dsl_is == null)
            return null;
        try
        {
            return dsl_is.readAllBytes();
        }
        finally
        {
            dsl_is.close();
        }
    }
}
