package hob.tools.ca.res;

import hob.tools.HashtableResourceBundle;

public final class res_ca_en extends HashtableResourceBundle
{
  protected final void getContents ()
  {
    put ("\u0001", "  -> ignored");
    put ("\u0002", "Exception during setup of logging: ");
    put ("\u0003", "Update logging");
    put ("\u0004", "Exception during update of logging: ");
    put ("\u0005", "Check of JavaVirtualMachine");
    put ("\u0006", " failed: ");
    put ("\u0007", "Execution will be terminated.");
    put ("\b", " was not correctly initilaized.");
    put ("\t", "Read applet parameters");
    put ("\u000b", "Close browser window");
    put ("\f", "Mode");
    put ("\u000e", "Initialize logging");
      put ("\u000f", "Parameter \"{0}\" missing or invalid in html page.");
      put ("\u0010", "File name jnlp");
      put ("\u0011", "Seconds to wait for a successful connect to \"{0}\"");
      put ("\u0012", "Detect web server");
      put ("\u0013", "Could not detect the web server.");
      put ("\u0014", "Could not get user's data");
      put ("\u0015", "User name");
      put ("\u0016", "not found.");
      put ("\u0017", "Important data");
      put ("\u0018", "Down load file: ");
      put ("\u0019", "Replacing place holder \"{0}\" in down loaded file with \"{1}\".");
      put ("\u001a", "Save file to <user home directory>");
      put ("\u001b", "Save file \"{0}\", ({1} bytes)");
      put ("\u001c", "Download of file failed");
      put ("\u001d", "Execution of Java WebStart \"{0}\": {1} {2}");
      put ("\u001e", "Version number of web server");
      put ("\u001f", "Cancel");
      put (" ", "Elapsed time (sec):  ");
      put ("!", "Connecting to JWS application \"{0}\".\nCaution: the first attempt to run this process may take longer because the files must be downloaded from the Webserver.");
      put ("\u0200", "Could not launch Java WebStart \"{0}\" {1} {2}");
      put ("\u0201", "Waiting for Java WebStart \"{0}\".");
      put ("\u0202", "Read properties file");
      put ("\u0203", "Java WebStart \"{0}\" is not yet ready. Elapsed time: {1} seconds.");
      put ("\u0204", "Could not connect to Java WebStart \"{0}\".");
      put ("\u0301", "Communicate with Java WebStart \"{0}\".");
      put ("\u0302", "Send to \"{0}\" {1} bytes.");
      put ("\u0303", "Communication with Java WebStart \"{0}\" failed.");
      put ("\u0304", "Communication with WebStart \"{0}\" was successful.");
      put ("\u0305", "ControlApplet is ready.");
      put ("\u0306", "Send logout to web server.");
      put ("\u0400", "Connection to WebStart \"{0}\" was closed by timeout.");
      put ("\u0401", "Connection was closed by WebStart \"{0}\"");
      put ("\u0402", "Received from WebStart \"{0}\": {1} bytes");
      put ("\u0403", "WebStart \"{0}\" responds error.\nMessage: ");
      put ("\u0404", "No port specified in file ");
      put ("\u0405", "Down loaded file: {0}; {1} bytes");
      put ("\u0406", "Saved to");
      put ("\u0407", "Loading local configuration for logging");
      put ("\u0408", "Downloading configuration for logging");
      put ("\u0409", "URL must use protocol <http:> or <https:>");
      put ("\u0500", "Invalid version string for required JVM");
      put ("\u0501", "Cannot resolve JVM version.");
      put ("\u0502", "Invalid version string for current JVM");
      put ("\u0503", "Version of JVM ({0}) is too small. At least version {1} is required.");
      put ("\u0504", "New logging properties activated.");
  }
}
