/*
 * Runs the control applet end to end and checks the javascript calls it asks the page to make, the
 * dialogs it shows, its log records and the files in the home folder. Before each test an
 * in-process HTTP server starts on a free loopback port and a handler joins the applet's logger.
 * After each test the server stops, child processes are ended and the files in the home folder are
 * deleted. m_open runs a page on its own thread and polls the windows meanwhile, answering dialogs
 * so that a run waiting on a user still ends. m_assert_failed recognises a failed run by the error
 * number in the last dialog, a logout script and no callback.
 */
package hob.tools.ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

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
    /**
     * Texts of the dialogs m_open answered, and of the elapsed-time label when it pressed Cancel,
     * in the order they were seen.
     */
    private final List<String> dsg_dialogs = new ArrayList<String>();
    /**
     * One entry per record reaching the handler: its message, then a space and the thrown
     * exception's message when there is one.
     */
    private final List<String> dsg_log = new ArrayList<String>();
    private final Logger dsg_logger = Logger.getLogger("hob.controlApplet");
    private final Handler dsg_log_handler = new Handler()
    {
        public void publish(LogRecord dsl_rec)
        {
            dsg_log.add(dsl_rec.getMessage() + (dsl_rec.getThrown() == null ? "" : " " + dsl_rec.getThrown().getMessage()));
        }

        public void flush()
        {
        }

        public void close()
        {
        }
    };
    private HttpServer dsg_server;
    private String str_base;
    private boolean bo_down_after_jnlp = false;

    @Before
    public void m_start_web_server() throws Exception
    {
        dsg_home.mkdirs();
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default;
        // str_base reads the chosen port back.
        dsg_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        dsg_server.createContext("/", dsl_ex -> {
            String str_path = dsl_ex.getRequestURI().getPath();
            File dsl_file = new File("stubs/www" + str_path);
            // Text from dsg_files is sent as UTF-8; a path found in neither place gets a 404 with
            // no body.
            byte[] byr = dsg_files.containsKey(str_path) ? dsg_files.get(str_path).getBytes("UTF-8")
                       : dsl_file.isFile() ? Files.readAllBytes(dsl_file.toPath()) : null;
            if (byr == null)
                dsl_ex.sendResponseHeaders(404, -1);
            else
            {
                dsl_ex.sendResponseHeaders(200, dsl_ex.getRequestMethod().equals("HEAD") ? -1 : byr.length);
                dsl_ex.getResponseBody().write(byr);
            }
            // The exchange is closed before the server is stopped, so the .jnlp reaches the client
            // in full; the stop then runs on its own thread, outside the handler.
            dsl_ex.close();
            if (bo_down_after_jnlp && str_path.endsWith(".jnlp") && dsl_ex.getRequestMethod().equals("GET"))
                new Thread(() -> dsg_server.stop(0)).start();
        });
        dsg_server.start();
        str_base = "http://127.0.0.1:" + dsg_server.getAddress().getPort() + "/";
        // Logger.getLogger hands every test the same logger, so m_clean_up removes this handler
        // again, or records would also land in the lists of earlier tests.
        dsg_logger.addHandler(dsg_log_handler);
    }

    @After
    public void m_clean_up() throws Exception
    {
        dsg_logger.removeHandler(dsg_log_handler);
        dsg_server.stop(0);
        for (ProcessHandle dsl_proc : ProcessHandle.current().descendants().toArray(ProcessHandle[]::new))
            dsl_proc.destroy();
        for (File dsl_file : dsg_home.listFiles())
            dsl_file.delete();
    }

    // runs the page, closing each message dialog (its text goes to dsg_dialogs) once it has shown for
    // a poll, so its modal loop has begun, and, with bo_cancel, pressing Cancel in the waiting window
    // once it shows the elapsed time
    private List<String> m_open(String str_page, boolean bo_cancel) throws Exception
    {
        BrowserHost dsl_host = new BrowserHost();
        // A page naming a protocol, such as the file: URL in codeBaseMustBeHttp, is opened as
        // given; other names are resolved against the test server.
        URL dsl_url = str_page.contains(":") ? new URL(str_page) : new URL(str_base + str_page);
        Thread dsl_thread = new Thread(() -> {
            try
            {
                dsl_host.m_run(dsl_url);
            }
            catch (Exception dsl_e)
            {
                // The exception ends only this thread: the polling loop then stops and m_open
                // returns the scripts gathered so far.
                throw new RuntimeException(dsl_e);
            }
        });
        dsl_thread.start();
        List<Window> dsl_shown = new ArrayList<Window>();
        while (dsl_thread.isAlive())
        {
            for (Window dsl_win : Window.getWindows())
            {
                if (!dsl_win.isShowing())
                    continue;
                JOptionPane dsl_pane = m_find(dsl_win, JOptionPane.class);
                JLabel dsl_elapsed = m_find(dsl_win, JLabel.class);
                // A dialog is answered one pass after it was first seen showing: on that pass it
                // only goes into dsl_shown, and about 100 ms later its message is recorded and
                // setting the pane's value on the event thread closes it.
                if (dsl_win instanceof JDialog && dsl_pane != null && dsl_shown.contains(dsl_win))
                {
                    dsg_dialogs.add(String.valueOf(dsl_pane.getMessage()));
                    SwingUtilities.invokeAndWait(() -> dsl_pane.setValue(JOptionPane.OK_OPTION));
                }
                else if (dsl_win instanceof JDialog)
                    dsl_shown.add(dsl_win);
                else if (bo_cancel && dsl_win instanceof JFrame && dsl_elapsed != null && dsl_elapsed.getText().length() > 0)
                {
                    dsg_dialogs.add(dsl_elapsed.getText());
                    SwingUtilities.invokeAndWait(() -> m_find(dsl_win, JButton.class).doClick());
                }
            }
            // The timed join is the poll interval and also lets the loop end as soon as the run
            // returns.
            dsl_thread.join(100);
        }
        return dsl_host.dsg_scripts;
    }

    // the first component of exactly this class (the scroll bars' arrows are JButtons too)
    private static <T> T m_find(Component dsl_comp, Class<T> dsl_class)
    {
        // Searches depth first: the component itself before its children, and the children in
        // getComponents order.
        if (dsl_comp.getClass() == dsl_class)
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

    // a page of the web server with the applet and these <param>s ("name=value")
    private String m_page(String... strr_params)
    {
        StringBuilder dsl_page = new StringBuilder("<html><body><applet code=\"hob.tools.ca.CtrlApplet\">");
        for (String str_param : strr_params)
            dsl_page.append("<param name=\"" + str_param.replaceFirst("=", "\" value=\"") + "\">");
        // Every call serves its page as /page.html, so a second call in one test replaces the
        // first page.
        dsg_files.put("/page.html", dsl_page.append("</applet></body></html>").toString());
        return "page.html";
    }

    private static String m_user_data(String str_password, String str_version)
    {
        // A null password leaves the element out altogether rather than sending it empty.
        return "<axss><username>demo</username>" + (str_password == null ? "" : "<password>" + str_password + "</password>")
               + "<cookie>session=4711</cookie><versionwebserver>" + str_version + "</versionwebserver></axss>";
    }

    private void m_assert_failed(List<String> dsl_scripts, String str_id)
    {
        assertTrue(dsg_dialogs.toString(), dsg_dialogs.size() > 0 && dsg_dialogs.get(dsg_dialogs.size() - 1).startsWith(str_id));
        assertTrue(dsl_scripts.contains("HOB_send('Logout')"));
        assertFalse(dsl_scripts.contains("m_callback()"));
    }

    private int m_props_port() throws Exception
    {
        Properties dsl_props = new Properties();
        try (InputStream dsl_is = Files.newInputStream(new File(dsg_home, "ca.props").toPath()))
        {
            dsl_props.load(dsl_is);
        }
        // parseInt throws NumberFormatException when the file has no port entry.
        return Integer.parseInt(dsl_props.getProperty("port"));
    }

    private ProcessHandle m_webstart_app()
    {
        // The first living direct child of the test JVM; get throws NoSuchElementException when
        // there is none.
        return ProcessHandle.current().children().filter(ProcessHandle::isAlive).findFirst().get();
    }

    @Test(timeout = 60000)
    public void startSavesJnlpStartsApplicationAndHandsOverSession() throws Exception
    {
        assertTrue(m_open("start.html", false).contains("m_callback()"));
        String str_jnlp = new String(Files.readAllBytes(new File(dsg_home, "ca.jnlp").toPath()), "UTF-8");
        assertTrue(str_jnlp, str_jnlp.contains("<title>WebStart stand-in</title>") && str_jnlp.contains("<argument>ca.props</argument>"));
        assertFalse(str_jnlp.contains("<%="));
        // Connecting proves that a process listens on the port the props file names.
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

    @Test(timeout = 60000)
    public void passwordFromThePageOrTheRunEnds() throws Exception
    {
        dsg_files.put("/hob-virtual/userdata_applet.html", m_user_data(null, "2.3.1"));
        // The user data holds no password, so the first run takes the page's password, and the
        // second, with none anywhere, must fail with 477007.
        assertTrue(m_open(m_page("jnlp_to_start=ca.jnlp", "PROPS_FILE=ca.props", "password=from-page"), false).contains("m_callback()"));
        m_assert_failed(m_open(m_page("jnlp_to_start=ca.jnlp", "PROPS_FILE=ca.props"), false), "477007");
    }

    @Test(timeout = 60000)
    public void badParametersEndTheRunAndMayCloseTheWindow() throws Exception
    {
        // A jnlp_to_start that is not a .jnlp file fails with 477003; a props path with ".." fails
        // with 477004 and, with CLOSE_BROWSER_WINDOW=YES, also asks the page to close itself.
        m_assert_failed(m_open(m_page("jnlp_to_start=ca.xml", "PROPS_FILE=ca.props"), false), "477003");
        List<String> dsl_scripts = m_open(m_page("jnlp_to_start=ca.jnlp", "PROPS_FILE=../x.props", "CLOSE_BROWSER_WINDOW=YES"), false);
        m_assert_failed(dsl_scripts, "477004");
        assertTrue(dsl_scripts.contains("self.close()"));
    }

    @Test(timeout = 60000)
    public void codeBaseMustBeHttp() throws Exception
    {
        File dsl_page = new File(dsg_home, "page.html");
        // The copy is opened as a file: URL, so the applet's code base is not an http: or https:
        // address.
        Files.write(dsl_page.toPath(), Files.readAllBytes(new File("stubs/www/start.html").toPath()));
        m_assert_failed(m_open(dsl_page.toURI().toString(), false), "477005");
        assertTrue(dsg_log.toString(), dsg_log.toString().contains("477018: URL must use protocol <http:> or <https:>"));
    }

    @Test(timeout = 60000)
    public void webServer23MustMatchAndIsSent() throws Exception
    {
        String[] strr_params = {"jnlp_to_start=ca.jnlp", "PROPS_FILE=ca.props", "version_webserver=2.3.1"};
        assertTrue(m_open(m_page(strr_params), false).contains("m_callback()"));
        String str_app_log = new String(Files.readAllBytes(new File(dsg_home, "ca.log").toPath()), "UTF-8");
        assertTrue(str_app_log, str_app_log.contains("versionwebserver 2.3.1 senderversion 1.22"));
        strr_params[2] = "version_webserver=2.3.2";
        m_assert_failed(m_open(m_page(strr_params), false), "477187");
    }

    @Test(timeout = 60000)
    public void cancelEndsTheWait() throws Exception
    {
        m_assert_failed(m_open("stop.html", true), "477011");
        // The first entry must be the label text, e.g. "Elapsed time (sec):  3".
        assertTrue(dsg_dialogs.get(0), dsg_dialogs.get(0).matches("Elapsed time \\(sec\\): +[0-9]+"));
    }

    @Test(timeout = 60000)
    public void germanTexts() throws Exception
    {
        // The default locale is JVM-wide, so it is restored in finally for the tests that follow.
        Locale dsl_locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try
        {
            List<String> dsl_scripts = m_open(m_page("PROPS_FILE=ca.props"), false);
            assertTrue(dsl_scripts.contains("m_set_text('Modus: START')"));
            m_assert_failed(dsl_scripts, "477003: Parameter \"jnlp_to_start\" fehlt");
        }
        finally
        {
            Locale.setDefault(dsl_locale);
        }
    }

    @Test(timeout = 60000)
    public void propsFileWithoutPortIsCorrupted() throws Exception
    {
        File dsl_props = new File(dsg_home, "ca.props");
        // An empty props file has no port; the run must fail with 477199 and the file must be gone
        // afterwards.
        dsl_props.createNewFile();
        m_assert_failed(m_open("start.html", false), "477199");
        assertFalse(dsl_props.exists());
    }

    @Test(timeout = 60000)
    public void errorAnswerOfTheApplicationEndsTheRun() throws Exception
    {
        bo_down_after_jnlp = true;
        m_assert_failed(m_open("start.html", false), "477012");
        assertTrue(dsg_log.toString(), dsg_log.toString().contains("Message: Cannot reach the web server 127.0.0.1"));
    }
}
