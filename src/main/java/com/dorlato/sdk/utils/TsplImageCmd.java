/*
 * Builds printer command strings such as SIZE, CLS, BITMAP and PRINT and encodes them as bytes:
 * GBK through hexgetBytes, and UTF-8 for the compressed bitmap. printCompressA_Image uses
 * byteMerger to chain clear, bitmap and print into a single byte array.
 */
package com.dorlato.sdk.utils;

import android.graphics.Bitmap;

public class TsplImageCmd {

    public static byte[] crtiSize(int a, int b) {
        return hexgetBytes("SIZE " + a + "mm," + b + "mm\r\n");
    }

    public static byte[] crtiClear() {
        return hexgetBytes("CLS\r\n");
    }

    public static byte[] crtiPrint(int a, int b) {
        // The second argument is written only when b is above 1; otherwise the command carries a
        // alone.
        if (b > 1)
            return hexgetBytes("PRINT " + a + "," + b + "\r\n");
        else
            return hexgetBytes("PRINT " + a + "\r\n");
    }

    public byte[] crtiBitmap(int x, int y, int w, int h, int mode, byte[] byte_3) {
        // The raw image bytes are placed between this CLS/BITMAP header and a trailing line that
        // ends the data and issues PRINT 1,1.
        byte[] byte_1 = hexgetBytes("CLS\r\nBITMAP " + x + "," + y + "," + w + "," + h + "," + mode + ",");
        byte[] byte_2 = hexgetBytes("\r\nPRINT 1,1\n");
        byte[] byte_4 = byteMerger(byte_1, byte_3);
        return byteMerger(byte_4, byte_2);
    }

    public static byte[] hexgetBytes(String bytes) {
        byte[] zpl = new byte[bytes.length()];
        try {
            zpl = bytes.getBytes("gbk");
            return zpl;
        } catch (Exception e) {
        }
        return zpl;
    }

    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    public static byte[] printCompressA_Image(int x, int y, String mode, Bitmap bitmap) throws Exception {
        byte[] b1 = TsplImageCmd.crtiClear();
        byte[] b2 = TsplImageCmd.imgToComPressA(x, y, mode, bitmap);
        byte[] b3 = TsplImageCmd.crtiPrint(1, 1);
        byte[] b4 = byteMerger(b1, b2);
        return byteMerger(b4, b3);
    }

    public static byte[] imgToComPressA(int x, int y, String comPressMode, Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int hight = bitmap.getHeight();
        int rmd = width % 8;
        int pixels = 0;
        if (rmd != 0) {
            pixels = 8 - rmd;
        }
        // Row width in bytes, rounded up; for example, width 203 gives 26.
        int w = (width+pixels) / 8;
        int h = hight;
        // The header and the compressed payload from Compress.compressA are formatted into one
        // string ending in CRLF, then encoded as UTF-8.
        String bitmapStr = String.format("BITMAP %d,%d,%d,%d,%s,%s\r\n", x, y, w, h, comPressMode, Compress.compressA(bitmap));
        System.out.println(bitmapStr);
        byte[] data = bitmapStr.getBytes("utf-8");
        return data;
    }
}
