/*
 * Builds printer BITMAP commands from Android bitmaps. The static path scales an image and packs
 * its thresholded pixels into bytes itself. getBitmapCmd instead takes a position, width limit and
 * print mode from a BitmapSetting and gets the image bytes from a helper chosen by mode. It then
 * collects the header, data and line ending in the shared cmdBytes list.
 */
package com.dorlato.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.ArrayList;

public class TscBitmaptoCmd {
    /**
     * Accumulates one command's bytes; getBitmapCmd clears it before each build, so bytes from
     * earlier calls don't carry into the next result.
     */
    private ArrayList<Byte> cmdBytes = new ArrayList<>();
    /**
     * 缩放bitmap
     */
    public static Bitmap scaleLimt(Bitmap origin, int newWidth) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        if (width != newWidth) {
            double sx = 0;

            // One factor is used for both axes to keep the aspect ratio: width 400 scaled to 200
            // gives sx 0.5, which halves the height too.
            sx = (float) newWidth / width;
            System.out.println("sx---" + sx);
            Matrix matrix = new Matrix();
            matrix.setScale((float) sx, (float) sx); // 长和宽放大缩小的比例
            Bitmap resizeBmp = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);// origin是原图
            return resizeBmp;
        }
        return origin;
    }
    /**
     * 图片转字节流
     */
    public static byte[] imgToInstruct(int x, int y, int irev, Bitmap bitmap) throws Exception {
        byte[] end = "\r\n".getBytes("utf-8");

        int[] pixels_3 = new int[3];
        int grayLevel;
        int x2, y2, pixel;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int rmd = w % 8;
        int pixels = 0;
        if (rmd != 0) {
            pixels = 8 - rmd;
        }

        // Bytes per row after padding: width 10 pads to 16, so pix2 is 2.
        int pix2 = (w + pixels) / 8;

        StringBuilder builder = new StringBuilder();
        for (y2 = 0; y2 < h; y2++) {
            for (x2 = 0; x2 < w; x2++) {
                pixel = bitmap.getPixel(x2, y2);
                pixels_3[0] = (pixel & 0xff0000) >> 16;
                pixels_3[1] = (pixel & 0xff00) >> 8;
                pixels_3[2] = pixel & 0xff;

                grayLevel = (pixels_3[0] + pixels_3[1] + pixels_3[2]) / 3;
                if (grayLevel < 200) {
                    builder.append("0");
                } else {
                    builder.append("1");
                }
            }
            for (int i = 0; i < pixels; i++) {
                builder.append("1");
            }
        }
        String bins = builder.toString();
        byte[] pix = new byte[bins.length() / 8];
        int start = 0;
        int end2 = 0;
        String s1 = null;
        String s2 = null;

        for (int i = 0; i < bins.length(); i += 8) {
            start = i;
            end2 = i + 4;
            s1 = bins.substring(start, end2);
            start = i + 4;
            end2 = i + 8;
            s2 = bins.substring(start, end2);
            // Each 8-character group is split into two 4-bit halves, so every parseByte stays
            // within 0..15. For example, "00001111" gives 0 << 4 | 15 = 0x0F, with the first
            // character landing in the top bit.
            pix[i / 8] = (byte) (Byte.parseByte(s1, 2) << 4 | Byte.parseByte(s2, 2));
        }
        String priPix = HexUtils.byteTobyteStr(pix);

        System.out.println(priPix);
        // The header gives the position, row width in bytes, height and irev. The raw pixel bytes
        // follow it, and CRLF ends the command.
        byte[] desString = String.format("BITMAP %d,%d,%d,%d,%d,", x, y, pix2, h, irev).getBytes("utf-8");
        byte[] newpix=new byte[desString.length+pix.length+end.length];
        System.arraycopy(desString,0,newpix,0,desString.length);
        System.arraycopy(pix,0,newpix,desString.length,pix.length);
        System.arraycopy(end,0,newpix,desString.length+pix.length,end.length);

        return newpix;
    }



    public byte[] getBitmapCmd(BitmapSetting bitmapSetting, Bitmap bitmap) {
        cmdBytes.clear();
        PositionModel position = bitmapSetting.getPrintPostion();
        int x = position.x;
        int y = position.y;
        int bimtapLimitWidth = bitmapSetting.getBimtapLimitWidth();
        // A limit of 0 means no resizing; otherwise the image is resized only when its width
        // differs from the limit.
        if (bimtapLimitWidth != 0 && bimtapLimitWidth != bitmap.getWidth()) {
            bitmap = BitmapConvertUtil.resizeBitmap(bitmap, bimtapLimitWidth);
        }

        // Rounds the width up to whole bytes: 203 pixels need 26 bytes per row.
        int w = (bitmap.getWidth() + 7) / 8;
        int h = bitmap.getHeight();

        byte[] imgbyte = null;
        if (bitmapSetting.getBmpPrintMode() == BmpPrintMode.MODE_MULTI_COLOR) {
            BitmapUtil util = new BitmapUtil();
            imgbyte = util.GetTscBitmapPrintCmd(bitmap);
        } else {
            imgbyte = BitmapConvertUtil.TSCSDK_bmpToDatas(bitmap);
        }

        // The result is read from cmdBytes, which appendBitmapCmd has just filled, not from
        // appendBitmapCmd's return value.
        appendBitmapCmd(String.valueOf(x), String.valueOf(y), String.valueOf(w), String.valueOf(h), "2", imgbyte);
        return HexUtils.listToArray(cmdBytes);
    }

    private byte[] appendBitmapCmd(String x, String y, String w, String h, String mode, byte[] imageData) {
        StringBuffer bf = new StringBuffer();
        String[] data = new String[64];
        data[0] = "BITMAP";
        data[1] = " ";
        data[2] = x;
        data[3] = ",";
        data[4] = y;
        data[5] = ",";
        data[6] = w;
        data[7] = ",";
        data[8] = h;
        data[9] = ",";
        data[10] = mode;
        data[11] = ",";

        for (int i = 0; i < 12; i++) {
            bf.append(data[i]);
        }

        System.out.println("10-------" + data);
        String str1 = bf.toString();
        System.out.println("10-------" + str1);
        // The header, raw image data and CRLF are appended to cmdBytes in that order; the header
        // uses the platform default charset.
        HexUtils.arrayAddToList(str1.getBytes(), cmdBytes);
        HexUtils.arrayAddToList(imageData, cmdBytes);
        HexUtils.arrayAddToList("\r\n".getBytes(), cmdBytes);

        return HexUtils.listToArray(cmdBytes);
    }
}
