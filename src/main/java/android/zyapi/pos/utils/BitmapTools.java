package android.zyapi.pos.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 位图工具类
 */
public class BitmapTools {

    /**
     * 功能描述: 位图转打印机点阵数据<br>
     * One bit per pixel, rows from the top, each row padded to whole bytes, the leftmost pixel in
     * the highest bit. A pixel prints (bit 1) when it is opaque and darker than mid grey.
     *
     * @param bitmap
     * @return width / 8 (rounded up) × height bytes, as PrinterDevice.addBmp takes them
     */
    public static byte[] bitmap2PrinterBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[rowBytes * height];

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
                if (Color.alpha(pixel) >= 128 && gray < 128) {
                    data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
