// Stand-in for the Java WebStart application that the applet starts: listens on the loopback,
// writes its port into the props file in the user's home folder and answers the applet's START
// and STOP requests; it prints each request it gets.
package stub;

import hob.HOBXml.HOBXml;
import hob.tools.ca.Helper_ca;
import hob.tools.ca.ca_data;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class WebStartApp
{
    public static void main(String[] strr_args) throws Exception
    {
        ServerSocket dsl_server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        File dsl_props = new File(System.getProperty("user.home"), strr_args[0]);
        // written aside and renamed, so that the applet never reads half a file
        File dsl_tmp = new File(dsl_props.getPath() + ".tmp");
        Files.write(dsl_tmp.toPath(), ("port=" + dsl_server.getLocalPort() + "\n").getBytes());
        Files.move(dsl_tmp.toPath(), dsl_props.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        System.out.println("Listening on port " + dsl_server.getLocalPort());

        HOBXml dsl_hobxml = new HOBXml("--", "_");
        dsl_hobxml.m_add_class_alias("axss", ca_data.class);
        dsl_hobxml.m_add_omit_field(ca_data.class, "interval");
        while (true)
        {
            Socket dsl_sock = dsl_server.accept();
            try
            {
                ca_data dsl_request = (ca_data) dsl_hobxml.m_from_xml(m_read_request(dsl_sock.getInputStream()));
                System.out.println("Request " + dsl_request.getType() + " user " + dsl_request.getUsername()
                                   + " web server " + dsl_request.getAddress() + ":" + dsl_request.getPort()
                                   + " versionwebserver " + dsl_request.getVersionwebserver()
                                   + " senderversion " + dsl_request.getSenderversion());
                ca_data dsl_answer = new ca_data();
                dsl_answer.setMode("RESPONSE");
                dsl_answer.setType(dsl_request.getType());
                dsl_answer.setState("0");
                boolean bo_stop = "STOP".equalsIgnoreCase(dsl_request.getType());
                if (bo_stop)
                    dsl_props.delete();
                else
                {
                    // the session goes to the web server the applet names: it must be reachable
                    Socket dsl_ws = new Socket();
                    try
                    {
                        dsl_ws.connect(new InetSocketAddress(dsl_request.getAddress(), dsl_request.getPort()), 5000);
                    }
                    catch (IOException dsl_e)
                    {
                        dsl_answer.setState("1");
                        dsl_answer.setMessage("Cannot reach the web server " + dsl_request.getAddress() + ":" + dsl_request.getPort() + ": " + dsl_e);
                    }
                    dsl_ws.close();
                }
                dsl_sock.getOutputStream().write(Helper_ca.m_create_senddata(dsl_hobxml.m_to_xml(dsl_answer), "Hash-Expected"));
                dsl_sock.close();
                if (bo_stop)
                    System.exit(0);
            }
            catch (Exception dsl_e)
            {
                System.out.println("Request failed: " + dsl_e);
                dsl_sock.close();
            }
        }
    }

    private static String m_read_request(InputStream dsl_in) throws Exception
    {
        ByteArrayOutputStream dsl_data = new ByteArrayOutputStream();
        byte[] byr_buf = new byte[4096];
        String str_xml = "";
        while (str_xml.length() == 0)
        {
            int in_len = dsl_in.read(byr_buf);
            if (in_len < 0)
                throw new EOFException("Connection closed before a whole request");
            dsl_data.write(byr_buf, 0, in_len);
            str_xml = Helper_ca.m_parse(dsl_data.toByteArray(), "The Hash for WebStart");
        }
        return str_xml;
    }
}
