// Stand-in for the maker's shared library (not available): object <-> XML, handed on to XStream.
package hob.HOBXml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;

public class HOBXml
{
    private final XStream dsg_xstream;

    // the replacements of '$' and '_' in XML names
    public HOBXml(String str_dollar_replacement, String str_underscore_replacement)
    {
        dsg_xstream = new XStream(new DomDriver("UTF-8", new XmlFriendlyNameCoder(str_dollar_replacement, str_underscore_replacement)));
    }

    public void m_add_class_alias(String str_alias, Class<?> dsl_class)
    {
        dsg_xstream.alias(str_alias, dsl_class);
        dsg_xstream.allowTypes(new Class[] {dsl_class});
    }

    public void m_add_omit_field(Class<?> dsl_class, String str_field)
    {
        dsg_xstream.omitField(dsl_class, str_field);
    }

    public String m_to_xml(Object dsl_obj)
    {
        return dsg_xstream.toXML(dsl_obj);
    }

    public Object m_from_xml(String str_xml)
    {
        return dsg_xstream.fromXML(str_xml);
    }
}
