package hob.tools.ca;

import hob.HOBXml.HOBXml;
import hob.hlc.utilc.HelperAWT;
import hob.hlc.utilc.HelperExcep;
import hob.tools.AHM;
import hob.tools.CHM;
import hob.tools.HobContext;
import hob.tools.logging.Log;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CtrlApplet extends JApplet
{

    String str_applet_name = "HOB Control Applet";

    private boolean bo_init_ok = false;
    private boolean bo_close_browser_window_on_exit = false;
    
    private boolean bo_ws_23 = false;    

    private int ing_wait_jnlp = 20;


    private String strg_username;
    private String strg_pw_clear;
    private String strg_cookie;
    private String strg_mode = "START";    
    private String str_protocol;
    private String str_host_wsp;
    private String str_jnlp;

    private String strg_webstart_name = "";
    private String strg_version_wsdll = "";    
    
    int in_port_wsp;

    HOBXml dsg_hobxml_webstart;    
    
    private ResourceBundle ds_res = null;
    
    private String str_info;
    String str_name_jws;

    public void init()
    {
        HobContext.setFeature("applet", this);
 
        // set-up system data
        CHM.setSysParam(null, this);

        str_info = str_applet_name + ", v" + "1.22";
        Log.ds_log.m_log("hob.controlApplet", 800, str_info, "477800", null);

        str_name_jws = getParameter("jnlp_name");
        if (str_name_jws == null || str_name_jws.length() == 0)
            str_name_jws = str_info;

        m_settitle_progressbar(str_name_jws);

        // load the resources properties
        try
        {
            ds_res = CHM.getResourceBundle("hob.tools.ca.res.res_ca",null);
        }
        catch (MissingResourceException dsl_e)
        {
            String str_msg = "477083: No resources hob.tools.ca.res.res_ca found.";
            m_set_text_progressbar(str_msg);
            Log.ds_log.m_log("hob.controlApplet", 1000, str_msg, "477083", dsl_e);
            JOptionPane.showMessageDialog(this,str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

            m_exit_procedure(true);
            return;
        }

        m_set_progressbar(20,m_load("\u000e"));

        Log.ds_log.m_log("hob.controlApplet", 500, "Operating system: "+CHM.osType, "477801", null);

        // check the JVM
        m_set_progressbar(30,m_load("\u0003"));
        m_set_progressbar(35,m_load("\u0005"));
        if (!m_check_jvm())
        {
            String str_msg = "477001:"+m_load("\u0005")+m_load("\u0006")+"\n"+m_load("\u0007");
            Log.ds_log.m_log("hob.controlApplet", 900, str_msg.replaceAll("\n"," -- "), "477001", null);
            m_set_text_progressbar(str_msg);
            JOptionPane.showMessageDialog(this,str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

            m_exit_procedure(true);
            return;
        }

        // xml conversion of the data exchanged with WebStart
        dsg_hobxml_webstart = new HOBXml("--","_");
        dsg_hobxml_webstart.m_add_class_alias("axss", ca_data.class);
        dsg_hobxml_webstart.m_add_omit_field(ca_data.class,"interval");
        
        bo_init_ok = true;
    }

    public void start()
    {
        if (!bo_init_ok)
        {
            String str_msg = "477301: "+str_applet_name+m_load("\b")+"\n"+m_load("\u0007");
            m_set_text_progressbar(str_msg);
            Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477802", null);
            JOptionPane.showMessageDialog(this,str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

            m_exit_procedure(true);
            return;
        }

        try
        {
            m_do_work();
        }
        catch (Exception dsl_e)
        {
            // this works only to catch really unexpected exceptions
            String str_msg  = "477101: "+dsl_e.getMessage()+"\n"+m_load("\u0007");
            Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477101", dsl_e);
            m_set_text_progressbar(str_msg);
            JOptionPane.showMessageDialog(this,str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

            m_exit_procedure(true);
        }
    }

    public void stop()
    {
    }

    public void destroy()
    {
    }

    protected void m_do_work() throws Exception
    {
        m_set_progressbar(45,m_load("\t"));

        // get the parameter: CLOSE_BROWSER_WINDOW
        String str_param = getParameter("CLOSE_BROWSER_WINDOW");

        if (str_param!=null && str_param.equalsIgnoreCase("YES"))
            bo_close_browser_window_on_exit = true;

        // info parameter CLOSE_BROWSER_WINDOW
        String str_msg = m_load("\u000b")+": "+bo_close_browser_window_on_exit;

        m_set_text_progressbar(str_msg);
        Log.ds_log.m_log("hob.controlApplet", 500, str_msg, "477804", null);

        // get the parameter: version_webserver
        str_param = getParameter("version_webserver");        
        if (str_param!=null)
        {
            strg_version_wsdll = str_param;
            if (strg_version_wsdll.startsWith("2.3."))
                bo_ws_23 = true;
         }
        
        // info parameter version_webserver
        str_msg = m_load("\u001e")+": "+ strg_version_wsdll;

        m_set_text_progressbar(str_msg); 
        Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477805", null);        

        // get the parameter: mode
        str_param = getParameter("mode");

        if (str_param!=null)
            strg_mode = str_param;

        // info parameter mode
        str_msg = m_load("\f")+": "+strg_mode;

        m_set_text_progressbar(str_msg);
        Log.ds_log.m_log("hob.controlApplet", 500, str_msg, "477806", null);

        String str_pure_filename = "";
        
        
        if (strg_mode.equalsIgnoreCase("START"))
        {
            // get the parameter: jnlp_to_start
            str_param = getParameter("jnlp_to_start");

            // check parameter jnlp_to_start
            if (str_param==null
                || str_param.length()<"x.jnlp".length()
                || ! str_param.endsWith(".jnlp"))
            {
                str_msg = "477003: "+CHM.msgFormat(m_load("\u000f"),new String []{"jnlp_to_start"})+"\n"+m_load("\u0007");
                m_set_text_progressbar(str_msg);
                Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477003", null);
                JOptionPane.showMessageDialog(this,str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

                m_exit_procedure(true);
                return;
            }
            
            str_jnlp = str_param;

            // info parameter jnlp_to_start
            str_msg = "Parameter <jnlp_to_start>: "+str_jnlp;

            m_set_text_progressbar(str_msg);
            Log.ds_log.m_log("hob.controlApplet", 500, str_msg, "477808", null);
            
            str_pure_filename = str_jnlp;

            int in_pos =  str_jnlp.lastIndexOf("/");
            
            if (in_pos!=-1)
                str_pure_filename = str_jnlp.substring(in_pos+1);    
            
            Log.ds_log.m_log("hob.controlApplet", 800, m_load("\u0010")+": "+str_pure_filename,null,null);
            
        }

        // get the parameter: PROPS_FILE
        str_param = getParameter("PROPS_FILE");

        // check parameter PROPS_FILE
        if (str_param==null || str_param.length()==0
            || !m_is_inside_home(CHM.m_OurHome + File.separator+str_param))
        {
            str_msg = "477004: "+CHM.msgFormat(m_load("\u000f"),new String []{"PROPS_FILE"})+"\n"+m_load("\u0007");
            m_set_text_progressbar(str_msg);
            Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477004", null);
            JOptionPane.showMessageDialog(this,str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

            m_exit_procedure(true);
            return;
        }

        String str_props_file = str_param;

        // get the parameter: wait_for_jnlp
        str_param = getParameter("wait_for_jnlp");

        if (str_param!=null && str_param.length()>=1)
        {
            try
            {
                ing_wait_jnlp = Integer.parseInt(str_param);
            }
            catch (NumberFormatException dsl_n)
            {
                str_msg = "Invalid number format: "+str_param;
                Log.ds_log.m_log("hob.controlApplet", 900, str_msg, null, dsl_n);
            }
        }

        str_msg = CHM.msgFormat(m_load("\u0011"),new String[]{"Java WebStart"})+": "+ing_wait_jnlp;
        m_set_text_progressbar(str_msg);
        Log.ds_log.m_log("hob.controlApplet", 500, str_msg, "477809", null);

        m_set_progressbar(50,m_load("\u0012"));

        // get information about the webserver connected to this applet
        try
        {
            m_get_webserver_info();
        }
        catch (Exception dsl_e)
        {
            str_msg = "477005: "+m_load("\u0013")+"\n"+m_load("\u0007");
            m_set_text_progressbar(str_msg);
            Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477005", dsl_e);
            JOptionPane.showMessageDialog(this,str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

            m_exit_procedure(true);
            return;
        }

        m_set_progressbar(55,"Down load user settings");

       //  extract userdata from web server
        String str_path_download = "/hob-virtual/userdata_applet.html";

        try
        {
            byte[] byr_userdata = m_download_from_webserver(str_path_download,null);

            ca_data dsl_ca_userdata = (ca_data) dsg_hobxml_webstart.m_from_xml(new String(byr_userdata));
          
            strg_username = dsl_ca_userdata.getUsername();
            strg_pw_clear = dsl_ca_userdata.getPassword();
            strg_cookie = dsl_ca_userdata.getCookie();
            
           if (bo_ws_23)
           {
               String str_v_ws = dsl_ca_userdata.getVersionwebserver();
               if (!str_v_ws.equalsIgnoreCase(strg_version_wsdll))
                    {
                        str_msg = "477187: Version of web server does not match: "+str_v_ws+"<->"+strg_version_wsdll+"."+"\n"+m_load("\u0007");
                        m_set_text_progressbar(str_msg);
                        Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477187", null);
                        JOptionPane.showMessageDialog(this,str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

                        m_exit_procedure(true);
                        return;
                    }
            }   
               
        }
        catch (Exception dsl_e)
        {
            str_msg = "477155: "+m_load("\u0014")+": "+HelperExcep.m_get_exception_msg(dsl_e)+"\n"+m_load("\u0007");
            m_set_text_progressbar(str_msg);
            Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477155", dsl_e);
            JOptionPane.showMessageDialog(this,str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

            m_exit_procedure(true);
            return;
        }
        
        String str_to_exec_path = "";

        String str_fp_props_file = CHM.m_OurHome + File.separator+str_props_file;

        if (strg_mode.equalsIgnoreCase("START"))
        {
            if (strg_username==null || strg_username.length()==0)
                strg_username = getParameter("username");

            str_msg = m_load("\u0015")+": "+strg_username;
            m_set_text_progressbar(str_msg);
            Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477462", null);
            
            // check username
            if (strg_username==null || strg_username.length()==0)
            {
                str_msg = "477006: "+m_load("\u0015")+" "+m_load("\u0016")+"\n"+m_load("\u0007");
                m_set_text_progressbar(str_msg);
                Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477006", null);
                JOptionPane.showMessageDialog(this,str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

                m_exit_procedure(true);
                return;
            }

            if (strg_pw_clear==null || strg_pw_clear.length()==0)
                strg_pw_clear = getParameter("password");

            // only log whether a password is present, never its value
            Log.ds_log.m_log("hob.controlApplet", 500, m_load("\u0017")+": "+((strg_pw_clear==null || strg_pw_clear.length()==0)?"":"********"), null, null);

            // check password
            if (strg_pw_clear==null || strg_pw_clear.length()==0)
            {
                str_msg = "477007: "+m_load("\u0017")+" "+m_load("\u0016")+"\n"+m_load("\u0007");
                m_set_text_progressbar(str_msg);
                Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477007", null);
                JOptionPane.showMessageDialog(this,str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

                m_exit_procedure(true);
                return;
            }

            // hmm... something strange happened, the cookie sould be present
            if (strg_cookie==null || strg_cookie.length()==0)
            {
                str_msg = "477008: Cookie "+m_load("\u0016")+"\n"+m_load("\u0007");
                m_set_text_progressbar(str_msg);
                Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477008", null);
                JOptionPane.showMessageDialog(this,str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

                m_exit_procedure(true);
                return;
            }
                                        
            Log.ds_log.m_log("hob.controlApplet", 500, "Cookie: ********", null, null);

            try
            {
                // download the jnlp file
                m_set_progressbar(60,m_load("\u0018")+str_jnlp);

                byte[] byr_jnlp = m_download_from_webserver(str_jnlp,null);

                // convert from UTF8 to be able to correct the data
                // before writing it to file
                String str = new String(byr_jnlp,"UTF8");

                // correct its content: change the name of the props-file to current value
                str_msg = CHM.msgFormat(m_load("\u0019"),new String[]{"<%=props_file%>",str_props_file});
                m_set_text_progressbar(str_msg);
                Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477463", null);
                str = HelperAWT.replaceAll(str,"<%=props_file%>",str_props_file);

                str_msg = CHM.msgFormat(m_load("\u0019"),new String[]{"<%=name_jws%>",str_name_jws});
                m_set_text_progressbar(str_msg);
                Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477464", null);
                str = HelperAWT.replaceAll(str,"<%=name_jws%>",str_name_jws);

                // correct done
                // convert back
                byr_jnlp = str.getBytes("UTF8");

                // extract the name of the application in JavaWebstart
                strg_webstart_name = m_read_tag(str,"title");

                // save the jnlp file
                m_set_progressbar(62,m_load("\u001a"));

                // create the jnlp-file
                String str_save_path = CHM.m_OurHome + File.separator+str_pure_filename;
                if (!m_is_inside_home(str_save_path))
                    throw new IOException("Invalid file name: "+str_pure_filename);
                File dsl_file = new File(str_save_path);
                
                FileOutputStream dsl_os = new FileOutputStream(dsl_file,false);
                try
                {
                    dsl_os.write(byr_jnlp);
                }
                finally
                {
                    dsl_os.close();
                }

                str_msg = CHM.msgFormat(m_load("\u001b"),new String[]{dsl_file.getAbsolutePath(),Long.toString(dsl_file.length())})+": "+ing_wait_jnlp;
                m_set_text_progressbar(str_msg);
                Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477465", null);

                // this is needed later
                str_to_exec_path = dsl_file.getAbsolutePath();
            }
            catch (Exception dsl_e)
            {
                str_msg = "477009: "+m_load("\u001c")+": "+str_jnlp+"\n\n"+HelperExcep.m_get_exception_msg(dsl_e)+"\n"+m_load("\u0007");
                m_set_text_progressbar(str_msg);
                Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477009", dsl_e);
                JOptionPane.showMessageDialog(this,str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

                m_exit_procedure(true);
                return;
            }            

            // check, if <this file>.props still exists; if yes, delete it before starting WebStart.
            // try to contact WebStart; if WebStart responds send a <message type="STOP">. Then continue.
            File dsl_file = new File(str_fp_props_file);

            int inl_port_webstart = -1;

            if (dsl_file.exists())
            {
                Log.ds_log.m_log("hob.controlApplet", 800, "File '"+str_fp_props_file+"' already exists during start procedure.", "477299", null);

                boolean bo_corrupted_file = false;

                try
                {
                    // after loading the props file, this var is set
                    inl_port_webstart = m_read_props_file(str_fp_props_file);
                }
                catch (Exception dsl_e1)
                {
                    bo_corrupted_file = true;
                }

                // this file has to be deleted now.
                // we'll create a new one and start WebStart.
                Log.ds_log.m_log("hob.controlApplet", 800, "File '"+str_fp_props_file+"' will be deleted.", "477298", null);
                if (!dsl_file.delete())
                {
                    str_msg = "Deleting file " + str_fp_props_file + " failed.";
                    m_set_text_progressbar(str_msg);
                    Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477311", null);
                    JOptionPane.showMessageDialog(this, "477311: "+str_msg, str_applet_name, JOptionPane.ERROR_MESSAGE);
                }
                if (bo_corrupted_file)
                {
                    str_msg = "The file '"+str_fp_props_file+"' seems to be corrupted. " +
                    		  "You must shut down the JavaWebstart application <"+strg_webstart_name+">, if it is running.\n" +
                              m_load("\u0007");
                    m_set_text_progressbar(str_msg);
                    Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477199", null);
                    JOptionPane.showMessageDialog(this, "477199: "+str_msg, str_applet_name, JOptionPane.ERROR_MESSAGE);
                    m_exit_procedure(true);
                    return;
                }
                else // We know, the port to be used
                {
                    str_msg = "Check, whether '" + strg_webstart_name + "' is still running.";
                    m_set_progressbar(64,"477211: "+str_msg);
                    Log.ds_log.m_log("hob.controlApplet", 800, str_msg + " Try to connect to the specified port " + inl_port_webstart, "477211", null);

                    Socket dsl_sock_stop = null;
                    try
                    { // try to connect the WebStart application with the port it specified, if it is still running
                        dsl_sock_stop = new Socket("127.0.0.1", inl_port_webstart);
                        dsl_sock_stop.setSoTimeout(10*1000);
                    }
                    catch (Exception dsl_e)
                    {
                        // ignore: That's OK, if the application is not running any longer.
                        Log.ds_log.m_log("hob.controlApplet", 800, "Temporary connect to '" + strg_webstart_name + "' failed - Ignored.", "477209", dsl_e);
                    }

                    if (dsl_sock_stop != null)
                    {
                        // WebStart is still running - send the STOP command
                        Log.ds_log.m_log("hob.controlApplet", 800, "Sending a STOP command to already running " + strg_webstart_name, "477450", null);
                        DataOutputStream dsl_os = new DataOutputStream(dsl_sock_stop.getOutputStream());
                        DataInputStream dsl_is = new DataInputStream(dsl_sock_stop.getInputStream());
                        ca_data dsl_jws_stop = new ca_data();
                        dsl_jws_stop.setMode("REQUEST");
                        dsl_jws_stop.setType("STOP");
                        // xml conversion
                        HOBXml dsl_hobxml_stop = new HOBXml("--", "_");
                        dsl_hobxml_stop.m_add_class_alias("axss", ca_data.class);
                        dsl_hobxml_stop.m_add_omit_field(ca_data.class, "interval");
                        dsl_hobxml_stop.m_add_omit_field(ca_data.class, "port");
                        dsl_hobxml_stop.m_add_omit_field(ca_data.class, "state");
                        dsl_hobxml_stop.m_add_omit_field(ca_data.class, "cookie");
                        dsl_hobxml_stop.m_add_omit_field(ca_data.class, "message");                        
                        dsl_hobxml_stop.m_add_omit_field(ca_data.class, "username");                        
                        dsl_hobxml_stop.m_add_omit_field(ca_data.class, "password");
                        dsl_hobxml_stop.m_add_omit_field(ca_data.class, "address");
                       
                        if (bo_ws_23)
                        {
                            dsl_hobxml_stop.m_add_omit_field(ca_data.class, "versionwebserver");
                            dsl_jws_stop.setSenderversion("1.22"); 
                        }
                        String str_xml_to_send = dsl_hobxml_stop.m_to_xml(dsl_jws_stop);

                        // create the data that will be send to WebStart application
                        byte[] byr = Helper_ca.m_create_senddata(str_xml_to_send, "The Hash for WebStart");
                        str_msg = CHM.msgFormat(m_load("\u0302"),new String[]{strg_webstart_name,
                                                                                           Integer.toString(byr.length)});
                        m_set_text_progressbar(str_msg);
                        Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477451", null);
                        Log.ds_log.m_trace("hob.controlApplet", str_msg, byr);
                          try
                         {                           
                            dsl_os.write(byr);
                            // we don't care about the response...
                            m_get_response_jws(dsl_is);
                        }
                        catch (Exception dsl_e)
                        {// even a STOP command did not bring WebStart to react.
                            str_msg = "Communication with " + strg_webstart_name + " failed. " +
                                "You must shut down the JavaWebstart application " +
                                "<" + strg_webstart_name + ">.\n" + m_load("\u0007");
                            m_set_text_progressbar("477307: " + str_msg);
                            Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n", " -- "), "477307", null);
                            JOptionPane.showMessageDialog(this, "477307: " + str_msg, str_applet_name, JOptionPane.ERROR_MESSAGE);
                            m_exit_procedure(true);

                            // we can safely leave here, since this applet must not start the WebStart
                            return;
                        }
                        finally
                        {
                            dsl_is.close();
                            dsl_os.close();
                            dsl_sock_stop.close();
                        }
                    }
                }
            }

            // only if we arrive here, the webstart application shall be started.
            m_set_progressbar(65,"Start Java WebStart");

            String str_exec_javaws = "javaws";
            if (CHM.osType == 0)
                str_exec_javaws = str_exec_javaws + ".exe";
            // if java.home defined, try this version of webstart
            String str_java_home = System.getProperty("java.home");
            if (str_java_home!=null)
            {
                String str_test = str_java_home+(str_java_home.endsWith(File.separator)?"":File.separator)
                                  +"bin"+File.separator+str_exec_javaws;
                File dsl_file_test = new File(str_test);
                if (dsl_file_test.exists())
                    str_exec_javaws = str_test;
            }

            // prepare the command line for javaws
            String[] strr_cmd = { str_exec_javaws, str_to_exec_path };            

            // A message comes here - WebStart will be started now.
            str_msg = CHM.msgFormat(m_load("\u001d"),new String[]{strg_webstart_name,strr_cmd[0],strr_cmd[1]});
            m_set_text_progressbar(str_msg);
            Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477452", null);

            try
            {
                Runtime.getRuntime().exec(strr_cmd);
            }
            catch (IOException dsl_e)
            {
                str_msg = CHM.msgFormat(m_load("\u0200"),new String[]{strg_webstart_name,
                                                                                strr_cmd[0],
                                                                                strr_cmd[1]})+
                                                                                dsl_e+
                                                                                "\n"+m_load("\u0007");
                m_set_text_progressbar("477010: "+str_msg);
                Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477010", dsl_e);
                JOptionPane.showMessageDialog(this,"477010: "+str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

                m_exit_procedure(true);
                return;
            }
        }

        // the WebStart application is now started, the socket has the be opened by
        // reading the props file
        Socket dsl_sock_jws = null;
        DataInputStream dsl_is_jws = null;
        DataOutputStream dsl_os_jws = null;
        int inl_wait_jnlp_tmp = 0;

        str_msg = CHM.msgFormat(m_load("\u0201"),new String[]{strg_webstart_name});
        m_set_progressbar(70,str_msg);
        m_set_text_progressbar(str_msg);
        Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477453", null);

        Log.ds_log.m_log("hob.controlApplet", 800, m_load("\u0202")+": "+str_fp_props_file, "477222", null);

        // open a cancel dialog
        ds_cancel_dialog dsl_cancel_dialog = new ds_cancel_dialog();
        dsl_cancel_dialog.start();

        // try to connect to the JavaWebstart application until the user cancels
        while (dsl_sock_jws == null && !dsl_cancel_dialog.bo_cancel_pressed)
        {
            try
            {
                // read the props file
                int in_port_jws = m_read_props_file(str_fp_props_file);

                str_msg = "Port WebStart <"+strg_webstart_name+">: "+in_port_jws;
                m_set_text_progressbar(str_msg);
                Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477400", null);

                dsl_sock_jws = new Socket("127.0.0.1",in_port_jws);
                dsl_sock_jws.setSoTimeout(10*1000);
            }
            catch (FileNotFoundException dsl_fnfe)
            {
                // startup error - file does not exist yet
                str_msg = CHM.msgFormat(m_load("\u0203"),new String [] {strg_webstart_name,String.valueOf(inl_wait_jnlp_tmp)});
                m_set_text_progressbar(str_msg);
                Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477221", null);

                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException dsl_ie)
                {
                }

                inl_wait_jnlp_tmp++;
            }
            catch (Exception dsl_e)
            {
                // fatal error - file is corrupted -> the application in JavaWebstart
                // has to be manually shut down, this applet has to be suspended
                str_msg = CHM.msgFormat(m_load("\u0204"),new String [] {strg_webstart_name})+"\n"+m_load("\u0007");
                m_set_text_progressbar(str_msg);
                Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477210", dsl_e);
                dsl_cancel_dialog.bo_cancel_pressed = true;
                JOptionPane.showMessageDialog(this,"477210: "+str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

                m_exit_procedure(true);
                return;
            }
        }

        if (dsl_sock_jws==null)
        {
            str_msg = CHM.msgFormat(m_load("\u0204"),new String [] {strg_webstart_name})+"\n"+m_load("\u0007");
            m_set_text_progressbar(str_msg);
            Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477011", null);
            JOptionPane.showMessageDialog(null,"477011: "+str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

            m_exit_procedure(true);
            return;
        }

        dsl_cancel_dialog.bo_cancel_pressed = true;

        m_set_progressbar(75,CHM.msgFormat(m_load("\u0301"),new String[]{strg_webstart_name}));

        ca_data dsl_jws = new ca_data();
        dsl_jws.setMode("REQUEST");

        String str_xml_to_send = "";

        if (strg_mode.equalsIgnoreCase("START"))
        {
            dsl_jws.setType("START");
            dsl_jws.setUsername(strg_username);
            dsl_jws.setPassword(strg_pw_clear);
            dsl_jws.setCookie(strg_cookie);
            dsl_jws.setAddress(str_host_wsp);
            dsl_jws.setPort(in_port_wsp);
            
            if (bo_ws_23)
            {
                dsl_jws.setVersionwebserver(strg_version_wsdll);                    
                dsl_jws.setSenderversion("1.22");
            }
            str_xml_to_send = dsg_hobxml_webstart.m_to_xml(dsl_jws);            
        }

        if (strg_mode.equalsIgnoreCase("STOP"))
        {
            // xml conversion
            dsl_jws.setType("STOP");

            HOBXml dsl_hobxml_stop = new HOBXml("--","_");
            dsl_hobxml_stop.m_add_class_alias("axss", ca_data.class);
            dsl_hobxml_stop.m_add_omit_field(ca_data.class,"interval");
            dsl_hobxml_stop.m_add_omit_field(ca_data.class,"port");
            dsl_hobxml_stop.m_add_omit_field(ca_data.class,"state");
            dsl_hobxml_stop.m_add_omit_field(ca_data.class,"cookie");
            dsl_hobxml_stop.m_add_omit_field(ca_data.class,"message");
            dsl_hobxml_stop.m_add_omit_field(ca_data.class,"username");            
            dsl_hobxml_stop.m_add_omit_field(ca_data.class,"password");
            dsl_hobxml_stop.m_add_omit_field(ca_data.class,"address");
            if (bo_ws_23)
            {
                dsl_hobxml_stop.m_add_omit_field(ca_data.class, "versionwebserver");
                dsl_jws.setSenderversion("1.22");                
            }
            str_xml_to_send = dsl_hobxml_stop.m_to_xml(dsl_jws);
        }

        try
        {   
            // set streams to a new value
            dsl_is_jws = new DataInputStream(dsl_sock_jws.getInputStream());
            dsl_os_jws = new DataOutputStream(dsl_sock_jws.getOutputStream());

            // create the data that will be send to WebStart application
            byte[] byr = Helper_ca.m_create_senddata(str_xml_to_send,"The Hash for WebStart");

            str_msg = CHM.msgFormat(m_load("\u0302"),new String[] {strg_webstart_name,Integer.toString(byr.length)});
            m_set_text_progressbar(str_msg);
            Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477454", null);
            Log.ds_log.m_trace("hob.controlApplet",str_msg,byr);

            dsl_os_jws.write(byr);

            m_get_response_jws(dsl_is_jws);
        }
        catch (Exception dsl_e)
        {
            str_msg = CHM.msgFormat(m_load("\u0303"),new String[]{strg_webstart_name})+"\n"+m_load("\u0007");
            m_set_text_progressbar(str_msg);
            Log.ds_log.m_log("hob.controlApplet", 1000, str_msg.replaceAll("\n"," -- "), "477012", dsl_e);
            JOptionPane.showMessageDialog(null,"477012: "+str_msg,str_applet_name,JOptionPane.ERROR_MESSAGE);

            try
            {
                dsl_sock_jws.close();
            }
            catch (Exception dsl_e1)
            {
                Log.ds_log.m_log("hob.controlApplet", 800, "ignored exception detected", "", dsl_e1);
            }

            m_exit_procedure(true);
            return;
        }

        try
        {
            dsl_os_jws.close();
            dsl_is_jws.close();
            dsl_sock_jws.close();
        }
        catch (Exception dsl_e)
        {
            Log.ds_log.m_log("hob.controlApplet", 800, "ignored exception detected", "", dsl_e);
        }

        str_msg = CHM.msgFormat(m_load("\u0304"),new String[]{strg_webstart_name});
        m_set_text_progressbar(str_msg);
        Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477455", null);

        m_exit_procedure(false);
    }

    private void m_exit_procedure(boolean bo_do_logoff)
    {
        if (bo_do_logoff)
        {
            try
            {
                m_send_logout_to_webserver();
            }
            catch (Exception dsl_e)
            {
                Log.ds_log.m_log("hob.controlApplet", 800, "ignored exception detected", "", dsl_e);
            }
        }
        else
        {
            m_close_progressbar();
        }

        if (bo_close_browser_window_on_exit)
        {
            try
            {
                getAppletContext().showDocument(new URL("javascript:self.close()"));
            }
            catch (MalformedURLException dsl_e)
            {
                Log.ds_log.m_log("hob.controlApplet", 800, "ignored exception detected", "", dsl_e);
            }
        }
    }

    private void m_set_progressbar(int in_val,String str_text)
    {
        if (in_val>100) in_val=100;
        try
        {
            getAppletContext().showDocument(new URL("javascript: m_set_progress("+in_val+")"));
        }
        catch (Exception dsl_e)
        {
            Log.ds_log.m_log("hob.controlApplet", 800, "ignored exception detected", "", dsl_e);
        }
        m_set_text_progressbar(str_text);
    }

    private void m_close_progressbar()
    {
        m_set_progressbar(100,m_load("\u0305"));
        try
        {
            Thread.sleep(500);
            getAppletContext().showDocument(new URL("javascript: m_callback()"));
        }
        catch (Exception dsl_e)
        {
            Log.ds_log.m_log("hob.controlApplet", 800, "ignored exception detected", "", dsl_e);
        }
    }

    private void m_settitle_progressbar(String str_title)
    {
        try
        {
            getAppletContext().showDocument(new URL("javascript: m_set_title('"+m_escape_js(str_title)+"')"));
        }
        catch (MalformedURLException dsl_e)
        {
            Log.ds_log.m_log("hob.controlApplet", 800, "ignored exception detected", "", dsl_e);
        }
    }

    private void m_set_text_progressbar(String str_text)
    {
        try
        {
            getAppletContext().showDocument(new URL("javascript: m_set_text('"+m_escape_js(str_text)+"')"));
        }
        catch (MalformedURLException dsl_e)
        {
            Log.ds_log.m_log("hob.controlApplet", 800, "ignored exception detected", "", dsl_e);
        }
    }

    // escape text for use inside a single-quoted javascript string
    private static String m_escape_js(String str_text)
    {
        if (str_text == null) return null;
        return str_text.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
    }

    private void m_send_logout_to_webserver() throws Exception
    {
        String str_msg = m_load("\u0306");
        m_set_text_progressbar(str_msg);
        Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477456", null);

        getAppletContext().showDocument(new URL("javascript: HOB_send('Logout')"));
    }

    // check that a path built on the home folder stays below the home folder
    private static boolean m_is_inside_home(String str_fullpath) throws IOException
    {
        String str_base = new File(CHM.m_OurHome + File.separator).getCanonicalPath();
        if (!str_base.endsWith(File.separator))
            str_base = str_base + File.separator;
        String str_path = new File(str_fullpath).getCanonicalPath();
        return str_path.startsWith(str_base);
    }

    private String m_read_tag(String str_source,String str_tag_to_read)
    {
        String str_tag_open = "<"+str_tag_to_read+">";

        int in_pos_start = str_source.indexOf(str_tag_open);
        int in_pos_end = str_source.indexOf("</"+str_tag_to_read+">");

        if (in_pos_start==-1 || in_pos_end==-1) return "";

        return str_source.substring(in_pos_start+str_tag_open.length(),in_pos_end);
    }

    private ca_data m_get_response_jws(InputStream dsl_in) throws Exception
    {
        String str_xml = "";

        int in_recv = 0;

        ByteArrayOutputStream ds_baout = new ByteArrayOutputStream();

        while (str_xml.length()==0)
        {
            in_recv = 0;
            byte[] byr_curr_response = new byte[4096];
            try
            {
                in_recv = dsl_in.read(byr_curr_response);
            }
            catch (InterruptedIOException dsl_io)
            {
                throw new Exception("477013: "+CHM.msgFormat(m_load("\u0400"),new String[]{strg_webstart_name}));
            }

            if (in_recv==-1)
                throw new Exception("477014: "+CHM.msgFormat(m_load("\u0401"),new String[]{strg_webstart_name}));

            String str_msg = CHM.msgFormat(m_load("\u0402"), new String[]{strg_webstart_name, Integer.toString(in_recv)});
            m_set_text_progressbar(str_msg);
            Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477457", null);
            Log.ds_log.m_trace("hob.controlApplet", str_msg, byr_curr_response, 0, in_recv);

            // collect the response
            ds_baout.write(byr_curr_response,0,in_recv);

            // parse the data received so far
            str_xml = Helper_ca.m_parse(ds_baout.toByteArray(), "Hash-Expected");

            // Monitoring
            if (str_xml.length()>0)
            {
                byte[] pby = str_xml.getBytes();
                Log.ds_log.m_trace("hob.controlApplet", "Extracted xml from WebStart:", pby, 0, pby.length);
            }
        }

        // close the stream
        ds_baout.close();

        // xml conversion
        ca_data dsl_jws_response = (ca_data) dsg_hobxml_webstart.m_from_xml(str_xml);
        if (dsl_jws_response.getState()!=null
            && dsl_jws_response.getState().equalsIgnoreCase("0"))
            return dsl_jws_response;

        throw new Exception("477015: "+CHM.msgFormat(m_load("\u0403"),new String[]{strg_webstart_name})+dsl_jws_response.getMessage());
    }

    private int m_read_props_file(String str_filepath) throws Exception
    {
        File dsl_file = new File(str_filepath);
        FileInputStream dsl_is = new FileInputStream(dsl_file);

        Properties dsl_info = new Properties();
        try
        {
            dsl_info.load(dsl_is);
        }
        finally
        {
            dsl_is.close();
        }

        String str_port = dsl_info.getProperty("port");
        if (str_port==null)
            throw new Exception("477016: "+m_load("\u0404")+str_filepath);

        return Integer.parseInt(str_port);
    }

    private byte[] m_download_from_webserver(String  str_fullpath,
                                             String  str_save_fullpath) throws Exception
    {
        if (!str_fullpath.startsWith("/"))
            str_fullpath = "/" + str_fullpath;

        String str_msg = m_load("\u0018")+str_fullpath;
        m_set_text_progressbar(str_msg);
        Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477458", null);

        byte[] byr = CHM.getResourceAsByte(getClass(),str_fullpath);
        if (byr==null)
            throw new Exception("477017: "+m_load("\u001c")+": "+str_fullpath);

        str_msg = CHM.msgFormat(m_load("\u0405"),new String [] {str_fullpath, Integer.toString(byr.length)});
        m_set_text_progressbar(str_msg);
        Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477459", null);
        Log.ds_log.m_trace("hob.controlApplet",str_msg,byr);

        if (str_save_fullpath!=null)
        {
            File dsl_file = new File(str_save_fullpath);
            FileOutputStream dsl_os = new FileOutputStream(dsl_file,false);
            dsl_os.write(byr);
            dsl_os.close();
            str_msg = m_load("\u0406")+": "+dsl_file;
            m_set_text_progressbar(str_msg);
            Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477460", null);
        }

        return byr;
    }

    private void m_get_webserver_info() throws Exception
    {
        // get the basic information about the web server
        URL ds_url = getCodeBase();

        str_protocol = ds_url.getProtocol();

        // Rising exception, if not established the connection over HTTP/HTTPS
        if (!(str_protocol.equals("http") || str_protocol.equals("https")))
            throw new Exception("477018: "+m_load("\u0409"));

        str_host_wsp = ds_url.getHost();
        in_port_wsp = ds_url.getPort();

        if (in_port_wsp==-1)
            in_port_wsp = str_protocol.equals("http")?80:443;

        // tell all about the web server connected to this applet
        String str_msg = "Web server: "+str_host_wsp+":"+in_port_wsp;
        m_set_text_progressbar(str_msg);
        Log.ds_log.m_log("hob.controlApplet", 800, str_msg, "477461", null);
    }

    private boolean m_check_jvm()
    {
        if (CHM.in_jvm_version>=17104896)
            return true;

        return false;
    }

    // get a string from the resource bundle
    public String m_load(String ref)
    {
        return CHM.getResourceString(ds_res,ref);
    }

    class ds_cancel_dialog extends Thread
    {
        JFrame dsg_win;
        JLabel dsg_jl_elapsed;

        volatile boolean bo_cancel_pressed = false;

        public ds_cancel_dialog()
        {
            super();

            // -------------------
            dsg_win = new JFrame(str_applet_name);
            dsg_win.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            dsg_win.setLayout(new GridBagLayout());

            // -------------------
            GridBagConstraints dsl_cstr = new GridBagConstraints();

            // -------------------
            String str_msg = CHM.msgFormat(m_load("!"),new String[]{str_name_jws});

            JTextArea dsl_ta = new JTextArea(5,40);
            dsl_ta.setLineWrap(true);
            dsl_ta.setWrapStyleWord(true);
            dsl_ta.setEditable(false);
            dsl_ta.append(str_msg);
            dsl_ta.setCaretPosition(0);

            JScrollPane dsl_scroll = new JScrollPane(dsl_ta,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            // -------------------
            dsl_cstr.gridx = 0;
            dsl_cstr.gridy = 0;
            dsl_cstr.gridwidth = 1;
            dsl_cstr.gridheight = 1;
            dsl_cstr.weightx = 10.0;
            dsl_cstr.weighty = 100;
            dsl_cstr.anchor = GridBagConstraints.CENTER;
            dsl_cstr.fill = GridBagConstraints.BOTH;
            dsl_cstr.insets = new Insets(10,10,10,10);
            dsg_win.add(dsl_scroll,dsl_cstr);

            dsg_jl_elapsed = new JLabel();
            dsl_cstr.gridx = 0;
            dsl_cstr.gridy = 1;
            dsl_cstr.gridwidth = 1;
            dsl_cstr.gridheight = 1;
            dsl_cstr.weightx = 1.0;
            dsl_cstr.weighty = 1.0;
            dsl_cstr.anchor = GridBagConstraints.CENTER;
            dsl_cstr.fill = GridBagConstraints.BOTH;
            dsl_cstr.insets = new Insets(10,10,10,10);
            dsg_win.add(dsg_jl_elapsed,dsl_cstr);

            JButton dsl_btn_cancel = new JButton(m_load("\u001f"));
            dsl_btn_cancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent dsl_ev)
                {
                    bo_cancel_pressed = true;
                    dsg_win.setVisible(false);
                }
            });
            dsl_cstr.gridx = 0;
            dsl_cstr.gridy = 2;
            dsl_cstr.gridwidth = 1;
            dsl_cstr.gridheight = 1;
            dsl_cstr.weightx = 0.0;
            dsl_cstr.weighty = 0.0;
            dsl_cstr.anchor = GridBagConstraints.CENTER;
            dsl_cstr.fill = GridBagConstraints.NONE;
            dsl_cstr.insets = new Insets(10,10,10,10);
            dsg_win.add(dsl_btn_cancel,dsl_cstr);
            // -------------------

            dsg_win.pack();
            AHM.centerComponent(dsg_win);
            dsg_win.setVisible(true);
        }

        public void run()
        {
            int in_elapsed_sec = 1;
            while (!bo_cancel_pressed)
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException dsl_e)
                {

                }

                dsg_jl_elapsed.setText(m_load(" ")+String.valueOf(in_elapsed_sec));
                in_elapsed_sec++;
            }

            dsg_win.dispose();
        }
    }
}
