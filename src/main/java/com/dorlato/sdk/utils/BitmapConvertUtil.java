package com.dorlato.sdk.utils;

import android.graphics.Bitmap;

/**
 * Single-colour conversion: a pixel is dark when the integer mean of R, G and B is below 200,
 * alpha is ignored, and rows are packed 8 pixels to a byte, most significant bit first.
 */
public class BitmapConvertUtil {

    /**
     * Scales to newWidth with the same factor on both axes, e.g. 400×200 to 200 gives 200×100.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth) {
        float ration = (float) newWidth / bitmap.getWidth();
        int newHeight = Math.max(1, (int) (ration * bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }

    /**
     * Two upper-case hex digits per byte, e.g. {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String bytesToHexStr(byte[] bytes) {
        return HexUtils.byteTobyteStr(bytes);
    }

    /**
     * ESC/POS raster data: dark pixels are 1 bits, the row padding is 0 (white).
     */
    public static byte[] convert(Bitmap bitmap) {
        return pack(threshold(bitmap), true);
    }

    /**
     * TSPL BITMAP data: dark pixels are 0 bits, the row padding is 1 (white).
     */
    public static byte[] TSCSDK_bmpToDatas(Bitmap bitmap) {
        return pack(threshold(bitmap), false);
    }

    static int grayLevel(int pixel) {
        return (((pixel & 0xff0000) >> 16) + ((pixel & 0xff00) >> 8) + (pixel & 0xff)) / 3;
    }

    private static boolean[][] threshold(Bitmap bitmap) {
        boolean[][] dark = new boolean[bitmap.getHeight()][bitmap.getWidth()];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                dark[y][x] = grayLevel(bitmap.getPixel(x, y)) < 200;
            }
        }
        return dark;
    }

    /**
     * Packs rows of dark flags into (width + 7) / 8 bytes each; darkIsOne chooses the bit written
     * for a dark pixel, the other bit marks white and fills the padding.
     */
    static byte[] pack(boolean[][] dark, boolean darkIsOne) {
        int height = dark.length;
        int width = height == 0 ? 0 : dark[0].length;
        int bytesPerRow = (width + 7) / 8;
        byte[] data = new byte[bytesPerRow * height];
        for (int y = 0; y < height; y++) {
            for (int i = 0; i < bytesPerRow * 8; i++) {
                boolean isDark = i < width && dark[y][i];
                if (isDark == darkIsOne) {
                    data[y * bytesPerRow + i / 8] |= (byte) (0x80 >> (i % 8));
                }
            }
        }
        return data;
    }
}
