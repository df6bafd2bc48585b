// Stand-in for the maker's shared library (not available): hands the log on to java.util.logging;
// the levels are its numbers (500 FINE, 800 INFO, 900 WARNING, 1000 SEVERE).
package hob.tools.logging;

import java.util.HexFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Log
{
    public static final Log ds_log = new Log();

    public void m_log(String str_category, int in_level, String str_text, String str_id, Throwable dsl_thrown)
    {
        String str_prefix = (str_id == null || str_id.length() == 0) ? "" : str_id + ": ";
        m_logger(str_category).log(Level.parse(Integer.toString(in_level)), str_prefix + str_text, dsl_thrown);
    }

    public void m_info(String str_text)
    {
        m_logger(null).info(str_text);
    }

    public void m_trace(String str_category, String str_text, byte[] byr_data)
    {
        m_trace(str_category, str_text, byr_data, 0, byr_data.length);
    }

    public void m_trace(String str_category, String str_text, byte[] byr_data, int in_off, int in_len)
    {
        Logger dsl_logger = m_logger(str_category);
        if (dsl_logger.isLoggable(Level.FINEST))
            dsl_logger.finest(str_text + " " + HexFormat.of().formatHex(byr_data, in_off, in_off + in_len));
    }

    private static Logger m_logger(String str_category)
    {
        return Logger.getLogger(str_category == null ? "hob" : str_category);
    }
}
