package hob.tools.ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stub.BrowserHost;

// the applet's jobs, run from a page as the browser stand-in runs it, against a web server serving
// stubs/www (with the files a test puts in dsg_files instead), javaws from stubs/bin
public class CtrlAppletTest
{
    private final File dsg_home = new File(System.getProperty("user.home"));
    private final Map<String, String> dsg_files = new HashMap<String, String>();
    private final List<String> dsg_dialogs = new ArrayList<String>();
    private HttpServer dsg_server;
    private String str_base;

    @Before
    public void m_start_web_server() throws Exception
    {
        dsg_home.mkdirs();
        dsg_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        dsg_server.createContext("/", dsl_ex -> {
            String str_path = dsl_ex.getRequestURI().getPath();
            File dsl_file = new File("stubs/www" + str_path);
            byte[] byr = dsg_files.containsKey(str_path) ? dsg_files.get(str_path).getBytes("UTF-8")
                       : dsl_file.isFile() ? Files.readAllBytes(dsl_file.toPath()) : null;
            if (byr == null)
                dsl_ex.sendResponseHeaders(404, -1);
            else
            {
                dsl_ex.sendResponseHeaders(200, dsl_ex.getRequestMethod().equals("HEAD") ? -1 : byr.length);
                dsl_ex.getResponseBody().write(byr);
            }
            dsl_ex.close();
        });
        dsg_server.start();
        str_base = "http://127.0.0.1:" + dsg_server.getAddress().getPort() + "/";
    }

    @After
    public void m_clean_up() throws Exception
    {
        dsg_server.stop(0);
        for (ProcessHandle dsl_proc : ProcessHandle.current().descendants().toArray(ProcessHandle[]::new))
            dsl_proc.destroy();
        for (File dsl_file : dsg_home.listFiles())
            dsl_file.delete();
    }

    // runs the page, closing each message dialog (its text goes to dsg_dialogs) and, with
    // bo_cancel, pressing Cancel in the waiting window once it shows the elapsed time
    private List<String> m_open(String str_page, boolean bo_cancel) throws Exception
    {
        BrowserHost dsl_host = new BrowserHost();
        URL dsl_url = str_page.contains(":") ? new URL(str_page) : new URL(str_base + str_page);
        Thread dsl_thread = new Thread(() -> {
            try
            {
                dsl_host.m_run(dsl_url);
            }
            catch (Exception dsl_e)
            {
                throw new RuntimeException(dsl_e);
            }
        });
        dsl_thread.start();
        while (dsl_thread.isAlive())
        {
            for (Window dsl_win : Window.getWindows())
            {
                if (!dsl_win.isShowing())
                    continue;
                JOptionPane dsl_pane = m_find(dsl_win, JOptionPane.class);
                JLabel dsl_elapsed = m_find(dsl_win, JLabel.class);
                if (dsl_win instanceof JDialog && dsl_pane != null)
                {
                    dsg_dialogs.add(String.valueOf(dsl_pane.getMessage()));
                    SwingUtilities.invokeAndWait(() -> dsl_pane.setValue(JOptionPane.OK_OPTION));
                }
                else if (bo_cancel && dsl_win instanceof JFrame && dsl_elapsed != null && dsl_elapsed.getText().length() > 0)
                {
                    dsg_dialogs.add(dsl_elapsed.getText());
                    SwingUtilities.invokeAndWait(() -> m_find(dsl_win, JButton.class).doClick());
                }
            }
            dsl_thread.join(100);
        }
        return dsl_host.dsg_scripts;
    }

    private static <T> T m_find(Component dsl_comp, Class<T> dsl_class)
    {
        if (dsl_class.isInstance(dsl_comp))
            return dsl_class.cast(dsl_comp);
        if (dsl_comp instanceof Container)
            for (Component dsl_child : ((Container) dsl_comp).getComponents())
            {
                T dsl_found = m_find(dsl_child, dsl_class);
                if (dsl_found != null)
                    return dsl_found;
            }
        return null;
    }

    private int m_props_port() throws Exception
    {
        Properties dsl_props = new Properties();
        dsl_props.load(Files.newInputStream(new File(dsg_home, "ca.props").toPath()));
        return Integer.parseInt(dsl_props.getProperty("port"));
    }

    private ProcessHandle m_webstart_app()
    {
        return ProcessHandle.current().children().filter(ProcessHandle::isAlive).findFirst().get();
    }

    @Test(timeout = 60000)
    public void startSavesJnlpStartsApplicationAndHandsOverSession() throws Exception
    {
        assertTrue(m_open("start.html", false).contains("m_callback()"));
        String str_jnlp = new String(Files.readAllBytes(new File(dsg_home, "ca.jnlp").toPath()), "UTF-8");
        assertTrue(str_jnlp, str_jnlp.contains("<title>WebStart stand-in</title>") && str_jnlp.contains("<argument>ca.props</argument>"));
        assertFalse(str_jnlp.contains("<%="));
        new Socket(InetAddress.getLoopbackAddress(), m_props_port()).close();
        assertEquals("[]", dsg_dialogs.toString());
    }

    @Test(timeout = 60000)
    public void startAgainStopsTheRunningInstanceFirst() throws Exception
    {
        assertTrue(m_open("start.html", false).contains("m_callback()"));
        ProcessHandle dsl_first = m_webstart_app();
        int in_first_port = m_props_port();
        assertTrue(m_open("start.html", false).contains("m_callback()"));
        dsl_first.onExit().get(10, TimeUnit.SECONDS);
        assertTrue(m_webstart_app().isAlive());
        assertTrue(m_props_port() != in_first_port);
    }

    @Test(timeout = 60000)
    public void stopEndsTheRunningInstance() throws Exception
    {
        assertTrue(m_open("start.html", false).contains("m_callback()"));
        ProcessHandle dsl_app = m_webstart_app();
        assertTrue(m_open("stop.html", false).contains("m_callback()"));
        dsl_app.onExit().get(10, TimeUnit.SECONDS);
        assertFalse(new File(dsg_home, "ca.props").exists());
    }
}
