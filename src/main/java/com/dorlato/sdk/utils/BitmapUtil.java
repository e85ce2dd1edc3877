package com.dorlato.sdk.utils;

import android.graphics.Bitmap;

/**
 * Multi-colour conversion: grey levels (mean of R, G and B, alpha ignored) are turned into dots by
 * Floyd-Steinberg error diffusion, so grey areas print as a dot pattern of matching density.
 */
public class BitmapUtil {

    /**
     * CPCL EG data: dark dots are 1 bits, rows padded with 0 to whole bytes.
     */
    public byte[] GetCpclBitmapPrintCmd(Bitmap bitmap) {
        return BitmapConvertUtil.pack(diffuse(bitmap), true);
    }

    /**
     * TSPL BITMAP data: dark dots are 0 bits, rows padded with 1 to whole bytes.
     */
    public byte[] GetTscBitmapPrintCmd(Bitmap bitmap) {
        return BitmapConvertUtil.pack(diffuse(bitmap), false);
    }

    /**
     * The whole ESC/POS raster command GS v 0 m xL xH yL yH and its data. A bitmap wider than
     * width is first scaled down to it.
     */
    public byte[] escBitmapPrint(Bitmap bitmap, int width, int mode) {
        if (bitmap.getWidth() > width) {
            bitmap = BitmapConvertUtil.resizeBitmap(bitmap, width);
        }
        int bytesPerRow = (bitmap.getWidth() + 7) / 8;
        int height = bitmap.getHeight();
        byte[] head = new byte[]{0x1d, 'v', 0x30, (byte) mode, (byte) (bytesPerRow % 256), (byte) (bytesPerRow / 256),
                (byte) (height % 256), (byte) (height / 256)};
        return HexUtils.byteMerger(head, BitmapConvertUtil.pack(diffuse(bitmap), true));
    }

    private static boolean[][] diffuse(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Grey levels with the spread error added; one spare column each side and one row below.
        int[][] level = new int[height + 1][width + 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                level[y][x + 1] = BitmapConvertUtil.grayLevel(bitmap.getPixel(x, y)) * 16;
            }
        }
        boolean[][] dark = new boolean[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int old = level[y][x + 1] / 16;
                int set = old < 128 ? 0 : 255;
                dark[y][x] = set == 0;
                int error = old - set;
                level[y][x + 2] += error * 7;
                level[y + 1][x] += error * 3;
                level[y + 1][x + 1] += error * 5;
                level[y + 1][x + 2] += error;
            }
        }
        return dark;
    }
}
