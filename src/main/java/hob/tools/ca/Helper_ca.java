package hob.tools.ca;

import hob.tools.logging.Log;

import java.security.MessageDigest;

public class Helper_ca
{
  public static byte[] m_create_senddata (String send_out_xml, String send_out_hash) throws Exception
  {
    // The XML declaration is prepended only when the text lacks one.
    if (! send_out_xml.startsWith("<?xml")) {
      send_out_xml  = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + send_out_xml;
    }
    // Lengths count bytes in the platform default charset, and m_parse decodes with that same
    // default.
    byte[] send_out_xml_b = send_out_xml.getBytes();
    byte[] send_out_xml_leninfo_b = m_int_to_nhasn(send_out_xml_b.length); 
    int len_send_out_xml = send_out_xml_b.length;
    int len_send_out_hash = 0;
    byte[] send_out_hash_b = null;
    if (send_out_hash != null) {
      send_out_hash_b = send_out_hash.getBytes();
      len_send_out_hash = send_out_hash_b.length;
    }      
    byte[] send_out_hash_leninfo_b = new byte[0];
    // An empty or null hash writes neither its length info nor its bytes. The receiver must then
    // call m_parse with a null hash, or it reads the XML's first bytes as a hash length.
    if (len_send_out_hash > 0) {
      send_out_hash_leninfo_b = m_int_to_nhasn(len_send_out_hash); 
    }
    //
    // Create data for sending out.
    // structure: <len info of xml string> + [ <len info of hash> ] + <xml string> + [ <hash> ]
    //
    byte[] send_out = new byte[send_out_xml_leninfo_b.length + send_out_hash_leninfo_b.length + len_send_out_xml + len_send_out_hash];
    //
    int send_out_pos = 0;
      System.arraycopy(send_out_xml_leninfo_b, 0, send_out, send_out_pos, send_out_xml_leninfo_b.length);
      send_out_pos += send_out_xml_leninfo_b.length;
      //
      if (len_send_out_hash > 0) {
        System.arraycopy(send_out_hash_leninfo_b, 0, send_out, send_out_pos, send_out_hash_leninfo_b.length);
        send_out_pos += send_out_hash_leninfo_b.length;
      } 
      //
      System.arraycopy(send_out_xml_b, 0, send_out, send_out_pos, len_send_out_xml);
      send_out_pos += len_send_out_xml; 
      //
      if (len_send_out_hash > 0) {
        System.arraycopy(send_out_hash_b, 0, send_out, send_out_pos, len_send_out_hash);
      }
    //  
    return send_out;
  }

  /**
   * @return Gibt den XML-String zurück oder "", wenn die Daten nicht vollständig empfangen wurden.
   */
  public static String m_parse (final byte[] in, final String hash) throws Exception
  {
    // throws an exception if the hash is invalid.
    //
      int len_in = in.length;
      //
      int[] in_leninfo_xml = new int[2]; 
      boolean isOk = m_int_from_nhasn (in_leninfo_xml, in, 0);
        if (! isOk) {
          Log.ds_log.m_info ("490112: Data not complete (len info of xml is not complete).");
          return "";
        }
      int in_len_xml = in_leninfo_xml[0];
      int in_len_leninfo_xml = in_leninfo_xml[1];
      //
      int pos_in = in_len_leninfo_xml;  
      //      
      Log.ds_log.m_log (null, 500, "in_len_xml " + in_len_xml, null, null);
      Log.ds_log.m_log (null, 500, "in_len_leninfo_xml " + in_len_leninfo_xml, null, null);
      //
      in_leninfo_xml[0] = 0;
      in_leninfo_xml[1] = 0;
      if (hash != null) {
        isOk = m_int_from_nhasn (in_leninfo_xml, in, pos_in);
          if (! isOk) {
            Log.ds_log.m_info ("490113: Data not complete (len info of hash is not complete).");
            return "";
          }
      }
      int in_len_hash = in_leninfo_xml[0];
      int in_len_leninfo_hash = in_leninfo_xml[1];
      //
      Log.ds_log.m_log (null, 500, "in_len_hash " + in_len_hash, null, null);
      Log.ds_log.m_log (null, 500, "in_len_leninfo_hash " + in_len_leninfo_hash, null, null);
      //
      // Check if all data is available.
      int len_required = in_len_leninfo_xml + in_len_leninfo_hash + in_len_xml + in_len_hash;
      // Returning "" lets the caller wait for more bytes and parse again. Bytes beyond
      // len_required are ignored.
      if (len_in < len_required) {
        Log.ds_log.m_info ("4900114: Data not complete. Available " + len_in + "; Expected: " + len_required);
        return "";
      }
      //
      if (hash != null) {
        // The hash follows the XML, after both length infos.
        String hash_in = new String (in, in_len_leninfo_xml + in_len_leninfo_hash + in_len_xml, in_len_hash);
        if (! isHashOk (hash, hash_in)) {
          throw new Exception ("490115: Invalid hash value: " + hash_in);
        }
      }
      //
      String xml = new String (in, in_len_leninfo_xml + in_len_leninfo_hash, in_len_xml);
      //  
      Log.ds_log.m_log (null, 500, xml, null, null);
    //  
    return xml;  
  }
  
  private static boolean isHashOk (String hash_out, String hash_in)
  {
    if (hash_out == null || hash_in == null) {
      return false;
    }
    // Compares the byte forms of both strings; a null on either side never matches.
    return MessageDigest.isEqual (hash_out.getBytes(), hash_in.getBytes());
  }
  
  /**
   * Returns the number of 7-bit groups needed to encode the value (at least 1).
   */
  public static int m_count_nhasn_len (int size_i)
  {
    int           ret_val = 0;
      int         len = size_i;
      //
      do {
        // A do-while, so 0 still counts as one group.
        len = len >> 7;
        ++ ret_val;
      } while (len > 0);
    //
    return ret_val;
  }
  
  /**
   * Encodes the value big-endian in 7-bit groups; all bytes except the last have bit 0x80 set.
   */
  public static byte[] m_int_to_nhasn (int value)
  {
    int           nbr_bytes = m_count_nhasn_len (value);
    int           len = nbr_bytes;
    byte[]         target = new byte[nbr_bytes];
      int         pos_target = 0;
      //
      for (int ii = 0; (ii < nbr_bytes) && (len > 0); ++ ii) {
        // Example: 300 needs two groups: (300 >> 7) = 2 gives 0x82 with the continuation bit, and
        // 300 & 0x7f = 44 gives 0x2C.
        target[pos_target] = (byte) (value >> ((nbr_bytes - ii - 1) * 7) & 0x7f);
          if (ii < (nbr_bytes - 1)) {
            //
            // This is not the last byte in sequence.
            target[pos_target] |= 0x80;
          }
        --len;
        ++pos_target;
      }
    //
    return target;
  }
  
  /**
   * Return true when it was possible to parse the value, otherwise false.
   * On success the decoded value is added to out[0] and the number of bytes
   * used by the length info is stored in out[1].
   */
  public static boolean m_int_from_nhasn (int[] out, final byte[] in, int i_start)
  {
    boolean       ret_val = false;
      int         value_i = 0;
      int         i_in = i_start;
      //
      if (i_in > (in.length - 1)) {
        //
        // No data available yet.
        return false;
      }
      do {
        value_i |= (in[i_in] & 0x7f);
        // A clear high bit marks the last group.
        if ((in[i_in] & 0x80) == 0) {
          //
          // This is the last byte in sequence.
          ret_val = true;
          break;
        }
        ++i_in;
          if (i_in > (in.length - 1)) {
            //
            // Data are not complete.
            return false;
          }
        // Makes room for the next 7-bit group.
        value_i = value_i << 7;
      } while (true);
      //
      if (out[0] < 0) {
        out[0] = 0;
      }
      out[0] += value_i;
      // Bytes used by the length info, e.g. 2 for 0x82 0x2C.
      out[1] = i_in + 1 - i_start;
    //
    return ret_val;
  }
}
