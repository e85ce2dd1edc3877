/*
 * Converts a bitmap into ESC/POS print bytes, collected in cmdBytes, which each getBitmapCmd call
 * clears and then copies out. The width limit comes from BitmapSetting and is capped at 576.
 * Multicolour mode hands off to BitmapUtil.escBitmapPrint, while single colour mode scales and
 * converts the bitmap, emits GS v 0 raster bands and ends with LF and CR.
 */
package com.dorlato.sdk.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;

public class EscBitmaptoCmd extends BitmaptCmd {
    private final static byte[] LF_CR = new byte[]{0x0a, 0x0d};
    private ArrayList<Byte> cmdBytes = new ArrayList<>(); //指令字节序列


    public EscBitmaptoCmd() {

    }


    /**
     * 图片转指令
     */
    public byte[] getBitmapCmd(BitmapSetting bitmapSetting, Bitmap bitmap) {
        cmdBytes.clear();
        BitmapUtil bitmapUtil = new BitmapUtil();
        int width = bitmapSetting.getBimtapLimitWidth();
        if (width == 0) {
            width = bitmap.getWidth();
        }
        if (width > 576) {
            width = 576;
        }
        if (bitmapSetting.getBmpPrintMode() == BmpPrintMode.MODE_MULTI_COLOR) {
            arrayAddToList(bitmapUtil.escBitmapPrint(bitmap, width, 0), cmdBytes);

        } else {
            appendMonoBitmap(bitmap, width);
        }
        return listToArray(cmdBytes);
    }



    private void appendMonoBitmap(Bitmap bitmap, int width) {

        Bitmap scaledBitmap = null;
        //是否需要压缩
        if (bitmap.getWidth() > width) {
            // The bitmap is only shrunk, with its aspect ratio kept: 800x400 at a width of 576
            // gives a ratio of 0.72 and a 576x288 result.
            float ration = (float) width / bitmap.getWidth();
            int scaleHeight = (int) (ration * bitmap.getHeight());
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, scaleHeight, false);
        } else {
            scaledBitmap = bitmap;
        }

        // 图片宽度
        byte mobHorizontal = (byte) (((scaledBitmap.getWidth() + 7) / 8) % 256);
        byte moboverflow = (byte) (((scaledBitmap.getWidth() + 7) / 8) / 256);
        // Bands are 30 rows, or 31 when the height is a multiple of 30: height 100 gives bands of
        // 30, 30, 30 and 10, and height 90 gives 31, 31 and 28.
        int pagesize = 30;
        if (scaledBitmap.getHeight() % 30 == 0) {
            pagesize = 31;
        }
        //分页数量
        int pagecount = (scaledBitmap.getHeight() + pagesize - 1) / pagesize;
        int bValue = (scaledBitmap.getWidth() + 7) / 8;
        byte[] imageByte = BitmapConvertUtil.convert(scaledBitmap);
        for (int i = 0; i < pagecount; i++) {
            if (i != pagecount - 1) {
                // The header carries bytes per row as low and high bytes, then the band's row
                // count with a zero high byte. The slices assume that convert returns rows in
                // order, bValue bytes each.
                byte[] bitmapCmd = new byte[]{0x1d, 'v', 0x30, 00, mobHorizontal, moboverflow, (byte) pagesize, 00};
                arrayAddToList(bitmapCmd, cmdBytes);
                arrayAddToList(Arrays.copyOfRange(imageByte, bValue * i * pagesize, bValue * pagesize * (i + 1)), cmdBytes);
                arrayAddToList(new byte[]{0x0a}, cmdBytes);
            } else {
                byte[] bitmapCmd = new byte[]{0x1d, 'v', 0x30, 00, mobHorizontal, moboverflow, (byte) (scaledBitmap.getHeight() - i * pagesize), 00};
                arrayAddToList(bitmapCmd, cmdBytes);
                arrayAddToList(Arrays.copyOfRange(imageByte, bValue * i * pagesize, imageByte.length), cmdBytes);
                arrayAddToList(new byte[]{0x0a}, cmdBytes);
            }
        }
        arrayAddToList(getLFCRCmd(), cmdBytes);

    }


    public byte[] getLFCRCmd() {

        return LF_CR;
    }
}
