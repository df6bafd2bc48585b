/*
 * A plain bean carrying one request or answer: every setter stores its argument as given, with no
 * check or conversion, and every getter returns the stored value, so unset strings read null and
 * an unset port reads 0.
 */
package hob.tools.ca;

/**
 * The message exchanged with the WebStart application and read from the user's data
 * (XML alias "axss"); each field is one XML element.
 */
public class ca_data
{
    private String mode;
    private String type;
    private String username;
    private String password;
    /**
     * In the tests' user data this holds a name=value pair such as "session=4711".
     */
    private String cookie;
    private String address;
    /**
     * An int, so a port that was never set reads as 0 rather than null.
     */
    private int port;
    private String state;
    private String message;
    private int interval;
    private String versionwebserver;
    private String senderversion;

    public void setMode(String str_mode)
    {
        mode = str_mode;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String str_type)
    {
        type = str_type;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String str_username)
    {
        username = str_username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String str_password)
    {
        password = str_password;
    }

    public String getCookie()
    {
        return cookie;
    }

    public void setCookie(String str_cookie)
    {
        cookie = str_cookie;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String str_address)
    {
        address = str_address;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int in_port)
    {
        port = in_port;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String str_state)
    {
        state = str_state;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String str_message)
    {
        message = str_message;
    }

    public String getVersionwebserver()
    {
        return versionwebserver;
    }

    public void setVersionwebserver(String str_versionwebserver)
    {
        versionwebserver = str_versionwebserver;
    }

    public String getSenderversion()
    {
        return senderversion;
    }

    public void setSenderversion(String str_senderversion)
    {
        senderversion = str_senderversion;
    }
}
