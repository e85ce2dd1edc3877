/*
 * Compares the exact text or hex produced by the TSPL, CPCL, ESC and KMPCL creaters. Some output
 * comes from the sample command sets in com.dorlato.tests, which return finished strings, and some
 * from TsplCreaterFactory.makeCreater called directly. Byte output is turned into hex with
 * HexUtils.byteTobyteStr before comparing. The last test checks that uncompressA undoes compressA.
 */
package com.dorlato.sdk;

import static org.junit.Assert.assertEquals;

import com.dorlato.sdk.api.TsplCreaterFactory;
import com.dorlato.sdk.utils.HexUtils;
import com.dorlato.tests.CpclCreaterTest;
import com.dorlato.tests.EscCreaterTest;
import com.dorlato.tests.KmpclCreaterTest;
import com.dorlato.tests.TsplCreaterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The command creaters as the com.dorlato.tests command sets build them, and HexUtils' run-length code. */
@RunWith(RobolectricTestRunner.class)
public class SdkCommandTest {

    @Test
    public void tsplLabelFromFactory() {
        assertEquals("CLS\r\nSIZE 75mm,100mm\r\nTEXT 50,50,\"1\",0,1,1,\"Hellow World!\"\r\nPRINT 1\r\n",
                new TsplCreaterTest().tspl_text());
        assertEquals("CLS\r\nSIZE 75mm,100mm\r\nBARCODE 100,100,\"128\",100,1,0,2,2,\"123456abcd123456\"\r\nPRINT 1\r\n",
                new TsplCreaterTest().tspl_barcode());
    }

    @Test
    public void tsplOptionalFields() {
        // Non-zero darkness, alignment and corner values are written; copies above 1 are written.
        assertEquals("TEXT 1,2,\"3\",0,1,1,5,\"A\"\r\n", new String(TsplCreaterFactory.makeCreater().crtiText(1, 2, "3", 0, 1, 1, 5, "A")));
        assertEquals("BARCODE 1,2,128,50,1,0,2,2,3,12\r\n", new String(TsplCreaterFactory.makeCreater().crtiBarcode(1, 2, "128", 50, 1, 0, 2, 2, 3, "12")));
        assertEquals("BOX 1,2,3,4,5,6\r\n", new String(TsplCreaterFactory.makeCreater().crtiBox(1, 2, 3, 4, 5, 6)));
        assertEquals("ELLIPSE 1,2,3,4,5\r\n", new String(TsplCreaterFactory.makeCreater().crtiEllipse(1, 2, 3, 4, 5)));
        assertEquals("PRINT 1,3\r\n", new String(TsplCreaterFactory.makeCreater().crtiPrint(1, 3)));
        // Without CLS, and a speed of -1 leaves its line out.
        assertEquals("SIZE 40mm,30mm\r\nREFERENCE 0,0\r\nDIRECTION 1,0\r\nSPEED 4\r\n",
                new String(TsplCreaterFactory.makeCreater().crtiInitPage(40, 30, 0, 0, false, true, 4, -1, false)));
        // Reset is three raw bytes, not a text line ending in CRLF.
        assertEquals("1B2152", HexUtils.byteTobyteStr(TsplCreaterFactory.makeCreater().critReset()));
    }

    @Test
    public void cpclPagesFromFactory() {
        // Each CPCL page opens with the "! 0 200 200 210 1" line and closes with FORM and then
        // PRINT.
        assertEquals("! 0 200 200 210 1\r\nT 4 0 50 50 Hello World!\r\nINVERSE-LINE 50 50 245 50 45\r\nFORM\r\nPRINT\r\n",
                new CpclCreaterTest().cpcl_inverseLine());
        assertEquals("! 0 200 200 210 1\r\nBARCODE 128 1 1 50 50 50 cpclbarcode\r\nFORM\r\nPRINT\r\n",
                new CpclCreaterTest().cpcl_barcode());
        assertEquals("! 0 200 200 210 1\r\nBARCODE QR 50 50 M 2 U 6\r\nMA,cpclqrcode\r\nENDQR\r\nFORM\r\nPRINT\r\n",
                new CpclCreaterTest().cpcl_qrcode());
    }

    @Test
    public void escCommandsFromFactory() throws Exception {
        String hello = HexUtils.byteTobyteStr("hello world!".getBytes("gbk"));
        // ESC output opens with 1B40 and ends with 1B6406, and the text is encoded as GBK before
        // being turned into hex.
        assertEquals("1B40" + "1D2111" + hello + "1B6406", new EscCreaterTest().esc_text());
        String data = HexUtils.byteTobyteStr("156699667610".getBytes());
        // Module size 11, error level L (0x30), data stored with length 12 + 3, then printed.
        assertEquals("1B40" + "1D2105" + "1D286B030031430B" + "1D286B0300314530" + "1D286B0F00315030" + data
                + "1D286B0300315130" + "1B6406", new EscCreaterTest().esc_qrcode());
        // Two forms of one barcode. m1 sends type 00 and ends the data with a 00 byte. m2 sends
        // type 41, then the length 0C (12), and no terminator.
        assertEquals("1B40" + "1D6880" + "1D7702" + "1D6601" + "1D4801" + "1D6B00" + data + "00" + "1B6406",
                new EscCreaterTest().esc_barcode_m1());
        assertEquals("1B40" + "1D6880" + "1D7702" + "1D6601" + "1D4801" + "1D6B410C" + data + "1B6406",
                new EscCreaterTest().esc_barcode_m2());
    }

    @Test
    public void kmpclCommandsFromFactory() {
        KmpclCreaterTest kmpcl = new KmpclCreaterTest();
        assertEquals("1F1B1A000D0A", kmpcl.kmPcl_1F1B1A000D0A());
        assertEquals("1F1B1A010D0A", kmpcl.kmPcl_1F1B1A010D0A());
        // Only the 02 command carries bytes between its header and the closing 0D0A.
        assertEquals("1F1B1A025050000000000D0A", kmpcl.kmPcl_1F1B1A020D0A());
        assertEquals("1F1B1A030D0A", kmpcl.kmPcl_1F1B1A030D0A());
        assertEquals("1F1B1A040D0A", kmpcl.kmPcl_1F1B1A040D0A());
    }

    @Test
    public void compressARoundTrip() {
        String s = "000000000000000000000000" + "10101010" + "1111111111111111" + "00001111";
        // The input is a string of bits. The 24 zeros are three whole zero bytes and become (03),
        // and the 16 ones become (12). The mixed bytes 10101010 and 00001111 stay as bits.
        assertEquals("(03)10101010(12)00001111", HexUtils.compressA(s));
        assertEquals(s, HexUtils.uncompressA(HexUtils.compressA(s)));
    }
}
