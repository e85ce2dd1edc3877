/*
 * Feeds small bitmaps drawn pixel by pixel through the ESC, CPCL, TSC and TSPL image converters
 * and compares the exact bytes. BitmapSetting carries the print position, a width limit and the
 * single- or multi-colour mode. A limit of 0 keeps the bitmap's width, and a smaller limit scales
 * the image down. The expected data packs eight pixels per byte with the leftmost pixel in the
 * high bit, and pads each row at the right with white. ESC and CPCL data mark dark as 1, while TSC
 * and TSPL mark it as 0.
 */
package com.dorlato.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dorlato.sdk.impl.TsplCreater;
import com.dorlato.sdk.utils.BitmapLimitSizeBean;
import com.dorlato.sdk.utils.BitmapSetting;
import com.dorlato.sdk.utils.BmpPrintMode;
import com.dorlato.sdk.utils.CpclBitmaptoCmd;
import com.dorlato.sdk.utils.EscBitmaptoCmd;
import com.dorlato.sdk.utils.HexUtils;
import com.dorlato.sdk.utils.PositionModel;
import com.dorlato.sdk.utils.TscBitmaptoCmd;
import com.dorlato.sdk.utils.TsplImageCmd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** Bitmaps made with setPixel turned into ESC, CPCL and TSPL image commands. */
@RunWith(RobolectricTestRunner.class)
public class SdkBitmapTest {

    /** One string per row: '#' black, '.' white. */
    private static Bitmap bitmap(String... rows) {
        // The width is taken from the first row, so the rows are expected to share one length.
        Bitmap bitmap = Bitmap.createBitmap(rows[0].length(), rows.length, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                bitmap.setPixel(x, y, rows[y].charAt(x) == '#' ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, color);
            }
        }
        return bitmap;
    }

    private static BitmapSetting setting(int x, int y, int limitWidth, BmpPrintMode mode) {
        BitmapSetting setting = new BitmapSetting();
        setting.setPrintPostion(new PositionModel(x, y));
        BitmapLimitSizeBean limit = new BitmapLimitSizeBean();
        limit.limitWidth = limitWidth;
        setting.setBimtapLimitSize(limit);
        setting.setBmpPrintMode(mode);
        return setting;
    }

    private static byte[] join(Object... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            out.write(part instanceof String ? ((String) part).getBytes("utf-8") : (byte[]) part);
        }
        return out.toByteArray();
    }

    /**
     * Ten pixels wide, so each row takes two bytes: row 0 packs to 80 40 and row 1 to 40 00.
     */
    private static final String[] SMALL = {"#........#", ".#........"};

    @Test
    public void escRasterBothModes() {
        // The GS v 0 header gives 2 bytes per row and 2 rows as little-endian pairs. Single colour
        // then adds 0A and a closing 0A0D, while multi colour adds neither.
        String image = "1D76300002000200" + "80404000";
        assertEquals(image + "0A" + "0A0D", HexUtils.byteTobyteStr(
                new EscBitmaptoCmd().getBitmapCmd(setting(0, 0, 0, BmpPrintMode.MODE_SINGLE_COLOR), bitmap(SMALL))));
        assertEquals(image, HexUtils.byteTobyteStr(
                new EscBitmaptoCmd().getBitmapCmd(setting(0, 0, 0, BmpPrintMode.MODE_MULTI_COLOR), bitmap(SMALL))));
    }

    @Test
    public void escLimitScalesDownAndPagesSplit() {
        // Width 8 limited to 4 halves both axes: one row of black, white, black, white.
        assertEquals("1D76300001000100" + "A0" + "0A" + "0A0D", HexUtils.byteTobyteStr(new EscBitmaptoCmd().getBitmapCmd(
                setting(0, 0, 4, BmpPrintMode.MODE_SINGLE_COLOR), bitmap("##..##..", "##..##.."))));
        // 60 rows (a multiple of 30) go in pages of 31 and 29 rows.
        byte[] cmd = new EscBitmaptoCmd().getBitmapCmd(setting(0, 0, 0, BmpPrintMode.MODE_SINGLE_COLOR), filled(8, 60, Color.WHITE));
        // Each page is an 8-byte header, one byte per row of this 8-pixel image and a 0A. The last
        // 2 bytes are the closing 0A0D. Byte 6 is the low byte of a page's row count.
        assertEquals(8 + 31 + 1 + 8 + 29 + 1 + 2, cmd.length);
        assertEquals(31, cmd[6]);
        // The second page starts at 8 + 31 + 1 = 40 and declares 0x1D, that is 29 rows.
        assertEquals("1D76300001001D00", HexUtils.byteTobyteStr(java.util.Arrays.copyOfRange(cmd, 40, 48)));
        // 930 rows (a multiple of 30 and 31): thirty full pages, the last one declared as 31 rows too.
        cmd = new EscBitmaptoCmd().getBitmapCmd(setting(0, 0, 0, BmpPrintMode.MODE_SINGLE_COLOR), filled(8, 930, Color.WHITE));
        // Every page here is 40 bytes long, so the thirtieth page starts at 29 * 40.
        assertEquals(31, cmd[29 * 40 + 6]);
    }

    @Test
    public void multiColourKeepsGreyDetail() {
        // Grey 150 is dark for the single-colour threshold (below 200); diffusion prints about
        // 1 - 150/255 of its dots.
        Bitmap grey = filled(8, 8, Color.rgb(150, 150, 150));
        byte[] single = new EscBitmaptoCmd().getBitmapCmd(setting(0, 0, 0, BmpPrintMode.MODE_SINGLE_COLOR), grey);
        for (int i = 8; i < 16; i++) {
            // Bytes 8 to 15 are the eight one-byte rows after the header, and all of them are
            // dark.
            assertEquals((byte) 0xFF, single[i]);
        }
        byte[] multi = new EscBitmaptoCmd().getBitmapCmd(setting(0, 0, 0, BmpPrintMode.MODE_MULTI_COLOR), grey);
        int dots = 0;
        for (int i = 8; i < 16; i++) {
            dots += Integer.bitCount(multi[i] & 0xFF);
        }
        // 64 * (1 - 150/255) is about 26 of the 64 dots, and the range leaves room for the
        // diffusion pattern.
        assertTrue("dots " + dots, dots >= 22 && dots <= 31);
    }

    @Test
    public void cpclEgCommand() throws Exception {
        // EG takes bytes per row, rows, x and y, then the data as hex text. A limit of 576 exceeds
        // the width of 10, so nothing is scaled.
        assertArrayEquals(join("EG 2 2 10 20\r\n", "80404000", "\r\n"),
                new CpclBitmaptoCmd().getBitmapCmd(setting(10, 20, 576, BmpPrintMode.MODE_SINGLE_COLOR), bitmap(SMALL)));
        // Wider than the limit: scaled down to it.
        assertArrayEquals(join("EG 1 1 0 0\r\n", "A0", "\r\n"),
                new CpclBitmaptoCmd().getBitmapCmd(setting(0, 0, 4, BmpPrintMode.MODE_SINGLE_COLOR), bitmap("##..##..", "##..##..")));
        // A limit of 0 keeps the bitmap's own width.
        assertArrayEquals(join("EG 2 2 0 0\r\n", "80404000", "\r\n"),
                new CpclBitmaptoCmd().getBitmapCmd(setting(0, 0, 0, BmpPrintMode.MODE_SINGLE_COLOR), bitmap(SMALL)));
    }

    @Test
    public void tscBitmapCommandDarkIsZero() throws Exception {
        // These are SMALL's bytes 80 40 40 00 inverted, because dark is 0 here. They are written
        // raw after the header, not as hex.
        byte[] pixels = {0x7F, (byte) 0xBF, (byte) 0xBF, (byte) 0xFF};
        assertArrayEquals(join("BITMAP 1,2,2,2,2,", pixels, "\r\n"),
                new TscBitmaptoCmd().getBitmapCmd(setting(1, 2, 10, BmpPrintMode.MODE_SINGLE_COLOR), bitmap(SMALL)));
        assertArrayEquals(join("BITMAP 1,2,2,2,2,", pixels, "\r\n"),
                new TscBitmaptoCmd().getBitmapCmd(setting(1, 2, 10, BmpPrintMode.MODE_MULTI_COLOR), bitmap(SMALL)));
        assertArrayEquals(join("BITMAP 1,2,2,2,2,", pixels, "\r\n"),
                new TscBitmaptoCmd().getBitmapCmd(setting(1, 2, 0, BmpPrintMode.MODE_SINGLE_COLOR), bitmap(SMALL)));
    }

    @Test
    public void tsplCompressedImage() throws Exception {
        // Runs of whole dark (0) or white (1) bytes become (0n)/(1n); the bytes between and after
        // them are written as hex.
        Bitmap bitmap = bitmap("########", "########", "#.#.#.#.", "........", ".#######");
        // The packed rows are 00, 00, 55, FF and 80. The two 00 rows become (02) and the FF row
        // becomes (11), while 55 and 80 stay as hex. The header's 1 and 5 are bytes per row and
        // rows, and "3" fills its last field.
        assertEquals("CLS\r\nBITMAP 0,0,1,5,3,(02)55(11)80\r\nPRINT 1\r\n",
                new String(TsplImageCmd.printCompressA_Image(0, 0, "3", bitmap), "utf-8"));
    }

    @Test
    public void tsplBitmapA1GreyString() {
        StringBuilder row = new StringBuilder("#");
        for (int i = 1; i < 100; i++) {
            row.append('.');
        }
        StringBuilder bits = new StringBuilder("0");
        for (int i = 1; i < 208; i++) {
            bits.append('1');
        }
        // The 208 characters are two rows of 104, that is 100 pixels padded to 13 bytes. Dark is
        // '0' and white or padding is '1', so only row 0's first pixel is '0'.
        assertEquals("BITMAP 5,6,100,1,0," + bits + "\r\n",
                new String(new TsplCreater().crtiBitmap_a1(5, 6, "0", bitmap(row.toString(), row.toString().replace('#', '.')))));
    }
}
