// Stand-in for the browser with its Java plug-in: opens a page, runs the <applet> it embeds with the
// page's <param>s and prints each javascript: call the applet makes to the page on standard output.
package stub;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowserHost implements AppletStub, AppletContext
{
    private static boolean bo_js_handler_set = false;

    private final Map<String, String> dsg_params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private URL dsg_page;
    private URL dsg_code_base;

    // the scripts the page was asked to run, in order
    public final List<String> dsg_scripts = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] strr_args) throws Exception
    {
        new BrowserHost().m_run(new URL(strr_args[0]));
        System.exit(0);
    }

    public void m_run(URL dsl_page) throws Exception
    {
        m_set_js_handler();
        InputStream dsl_is = dsl_page.openStream();
        String str_page = new String(dsl_is.readAllBytes(), "UTF-8");
        dsl_is.close();
        Matcher dsl_match = Pattern.compile("<applet[^>]*\\scode=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE).matcher(str_page);
        if (!dsl_match.find())
            throw new IOException("No <applet> in " + dsl_page);
        String str_code = dsl_match.group(1).replaceAll("\\.class$", "").replace('/', '.');
        dsl_match = Pattern.compile("<param\\s+name=\"([^\"]*)\"\\s+value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(str_page);
        while (dsl_match.find())
            dsg_params.put(dsl_match.group(1), dsl_match.group(2));
        dsg_page = dsl_page;
        dsg_code_base = new URL(dsl_page, ".");

        // the project's classes and dependencies, then the code base, as the plug-in's loader:
        // what the applet reads as a resource and does not find locally comes from the web server
        List<URL> dsl_urls = new ArrayList<URL>();
        for (String str_entry : System.getProperty("java.class.path").split(File.pathSeparator))
            dsl_urls.add(new File(str_entry).toURI().toURL());
        dsl_urls.add(dsg_code_base);
        URLClassLoader dsl_loader = new URLClassLoader(dsl_urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        Applet dsl_applet = (Applet) dsl_loader.loadClass(str_code).getDeclaredConstructor().newInstance();
        dsl_applet.setStub(this);

        Thread dsl_thread = new Thread(() -> {
            dsl_applet.init();
            dsl_applet.start();
        }, "applet");
        dsl_thread.setContextClassLoader(dsl_loader);
        dsl_thread.start();
        dsl_thread.join();
        dsl_applet.stop();
        dsl_applet.destroy();
        dsl_loader.close();
    }

    // without a handler for javascript: every URL the applet makes for the page is malformed
    private static synchronized void m_set_js_handler()
    {
        if (bo_js_handler_set)
            return;
        URL.setURLStreamHandlerFactory(str_protocol -> !"javascript".equals(str_protocol) ? null : new URLStreamHandler()
        {
            protected void parseURL(URL dsl_url, String str_spec, int in_start, int in_limit)
            {
                setURL(dsl_url, "javascript", null, -1, null, null, str_spec.substring(in_start, in_limit), null, dsl_url.getRef());
            }

            protected URLConnection openConnection(URL dsl_url) throws IOException
            {
                throw new IOException("A javascript: URL runs in the page");
            }
        });
        bo_js_handler_set = true;
    }

    public void showDocument(URL dsl_url)
    {
        String str_script = dsl_url.toExternalForm().replaceFirst("^javascript:\\s*", "");
        dsg_scripts.add(str_script);
        System.out.println(str_script);
    }

    /**
     * The target is ignored here, whereas the plug-in shows the document in the named frame or
     * window.
     */
    public void showDocument(URL dsl_url, String str_target)
    {
        showDocument(dsl_url);
    }

    /**
     * Always true here, also before start and after stop; the plug-in reports an applet as
     * inactive outside that span.
     */
    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return dsg_page;
    }

    public URL getCodeBase()
    {
        return dsg_code_base;
    }

    public String getParameter(String str_name)
    {
        return dsg_params.get(str_name);
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public void appletResize(int in_width, int in_height)
    {
    }

    public AudioClip getAudioClip(URL dsl_url)
    {
        return null;
    }

    /**
     * Null here, while the plug-in returns an Image for the URL.
     */
    public Image getImage(URL dsl_url)
    {
        return null;
    }

    public Applet getApplet(String str_name)
    {
        return null;
    }

    public Enumeration<Applet> getApplets()
    {
        return Collections.emptyEnumeration();
    }

    public void showStatus(String str_status)
    {
    }

    public void setStream(String str_key, InputStream dsl_stream)
    {
    }

    public InputStream getStream(String str_key)
    {
        return null;
    }

    public Iterator<String> getStreamKeys()
    {
        return Collections.emptyIterator();
    }
}
