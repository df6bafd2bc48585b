/*
 * Checks Helper_ca's framing directly, without sockets: packing XML with and without a hash and
 * parsing it back, the empty result for data cut short, the exception for an unexpected hash, and
 * the 7-bit length encoding.
 */
package hob.tools.ca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

// the framing rules of the local link: length infos, XML, optional hash
public class Helper_caTest
{
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><axss><type>START</type></axss>";

    @Test
    public void roundTripWithAndWithoutHash() throws Exception
    {
        assertEquals(XML, Helper_ca.m_parse(Helper_ca.m_create_senddata(XML, "Hash-Expected"), "Hash-Expected"));
        // without a hash neither its length info nor its bytes are sent; the declaration is added
        byte[] byr = Helper_ca.m_create_senddata("<axss/>", null);
        String str_expected = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><axss/>";
        // The 39-character declaration plus "<axss/>" makes 46 ASCII bytes, under 128, so its
        // length info is the single extra byte.
        assertEquals(str_expected.length() + 1, byr.length);
        assertEquals(str_expected, Helper_ca.m_parse(byr, null));
    }

    @Test
    public void incompleteDataGivesEmptyAndExtraBytesAreIgnored() throws Exception
    {
        byte[] byr = Helper_ca.m_create_senddata(XML, "Hash-Expected");
        // no length info, the hash's length info missing, the hash's last byte missing
        assertEquals("", Helper_ca.m_parse(new byte[0], "Hash-Expected"));
        // One byte is only the first length info; the hash's own length info is still missing.
        assertEquals("", Helper_ca.m_parse(Arrays.copyOf(byr, 1), "Hash-Expected"));
        assertEquals("", Helper_ca.m_parse(Arrays.copyOf(byr, byr.length - 1), "Hash-Expected"));
        // Five zero bytes after a complete frame do not change the result.
        assertEquals(XML, Helper_ca.m_parse(Arrays.copyOf(byr, byr.length + 5), "Hash-Expected"));
    }

    @Test
    public void wrongHashThrows() throws Exception
    {
        try
        {
            // Framed with another hash than the parser expects; the message must begin with error
            // number 490115.
            Helper_ca.m_parse(Helper_ca.m_create_senddata(XML, "The Hash for WebStart"), "Hash-Expected");
            fail("wrong hash accepted");
        }
        catch (Exception dsl_e)
        {
            assertTrue(dsl_e.getMessage(), dsl_e.getMessage().startsWith("490115"));
        }
    }

    @Test
    public void lengthInfoIn7BitGroups()
    {
        // 300 = 2 * 128 + 44: the first byte 0x82 carries 2 with the high bit set to mark that
        // more follows, and the last byte 0x2C carries 44 with that bit clear.
        assertArrayEquals(new byte[] {(byte) 0x82, 0x2C}, Helper_ca.m_int_to_nhasn(300));
        int[] inr_out = new int[2];
        // Parsing starts at index 1, past 0x7F; inr_out receives the value and, in [1], the 2
        // bytes it read.
        assertTrue(Helper_ca.m_int_from_nhasn(inr_out, new byte[] {0x7F, (byte) 0x82, 0x2C}, 1));
        assertEquals(300, inr_out[0]);
        assertEquals(2, inr_out[1]);
        // Zero still takes one byte.
        assertArrayEquals(new byte[] {0}, Helper_ca.m_int_to_nhasn(0));
        assertEquals(1, Helper_ca.m_count_nhasn_len(0));
    }
}
