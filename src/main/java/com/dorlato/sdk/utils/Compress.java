/*
 * Turns a bitmap into a string of dark (0) and light (1) pixel bits, padded so each row fills
 * whole bytes, and can also pack that string. compressA scans the string one byte at a time and
 * replaces runs of all-0 or all-1 bytes with markers such as (05) or (13). Every other stretch is
 * written as uppercase hex through getByteArrayFromString and byteToHex. Both bitmap methods read
 * pixels with getPixel and apply the same threshold, so they build identical bit strings for the
 * same image.
 */
package com.dorlato.sdk.utils;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.TreeMap;

public class Compress {

    public void file() {

    }


    /**
     * Rows are read top to bottom and pixels left to right; a width of 10 gives 10 pixel bits plus
     * 6 padding ones, so each row is 16 characters.
     */
    public static String getGrayString(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 每8个像素为一个字节，分辨率不是8的位数时，进行补齐
        int addition = width % 8 == 0 ? 0 : 8 - width % 8;
        int[] rgb = new int[3];
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int color = bitmap.getPixel(j, i);
                // Only the red, green and blue bytes are taken, so alpha is ignored and a fully
                // transparent black pixel counts as dark.
                rgb[0] = (color & 0x00FF0000) >> 16;
                rgb[1] = (color & 0x0000FF00) >> 8;
                rgb[2] = color & 0x000000FF;

                // The integer mean of the three channels decides the bit: (210, 190, 195) averages
                // 198, which is below 200, so that pixel prints as 0.
                if (((rgb[0] + rgb[1] + rgb[2]) / 3) < 200) {
                    stringBuilder.append("0");
                } else {
                    stringBuilder.append("1");
                }

            }
            // Padding bits are 1, the same value as light pixels.
            for (int m = 0; m < addition; m++) {
                stringBuilder.append("1");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 返回压缩数据
     */
    public static String compressA(Bitmap bitmap) {
        int[] rgb = new int[3];
        StringBuilder stringBuilder = new StringBuilder();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int addition = width % 8 == 0 ? 0 : 8 - width % 8;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int color = bitmap.getPixel(j, i);
                rgb[0] = (color & 0x00FF0000) >> 16;
                rgb[1] = (color & 0x0000FF00) >> 8;
                rgb[2] = color & 0x000000FF;
                if (((rgb[0] + rgb[1] + rgb[2]) / 3) < 200) {
                    stringBuilder.append("0");
                } else {
                    stringBuilder.append("1");
                }
            }
            for (int m = 0; m < addition; m++) {
                stringBuilder.append("1");
            }
        }
        String s = stringBuilder.toString();
        System.out.println("s1:" + s);
        System.out.println("s1length:" + s.length());

        // 匹配00000000(8个0)的串11111111的串
        int N1 = 0;
        int N0 = 0;
        int n = 8;
        int m = n;
        Map<Integer, String> mapResult = new TreeMap<Integer, String>();
        // The row padding makes s.length() a multiple of 8, which keeps each substring(i, i + m)
        // in range; runs are also detected across row ends.
        for (int i = 0; i < s.length(); ) {
            if (s.substring(i, i + m).equals("" + 0 + 0 + 0 + 0 + 0 + 0 + 0 + 0)) {

                for (int j = i + m; j < s.length(); j += m) {
                    if (s.substring(j, j + m).equals("" + 0 + 0 + 0 + 0 + 0 + 0 + 0 + 0)) {
                        N0++;
                    } else {
                        break;
                    }
                }
                // The marker holds the bit value followed by the run length in bytes, counting the
                // first group, so three zero bytes in a row give (03).
                mapResult.put(i, "(" + 0 + Integer.toString(N0 + 1) + ")");
            } else if (s.substring(i, i + m).equals("" + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1)) {
                for (int j = i + m; j < s.length(); j += m) {
                    if (s.substring(j, j + m).equals("" + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1)) {
                        N1++;
                    } else {
                        break;
                    }
                }
                mapResult.put(i, "(" + 1 + Integer.toString(N1 + 1) + ")");
            } else {
                i += m;
                continue;
            }

            // The index jumps past the whole run and the counter is reset. After a one-byte run of
            // ones N1 is still 0, so this first branch runs with N0 at 0 and still advances by one
            // group.
            if (N1 == 0) {
                i += (N0 + 1) * m;
                N0 = 0;
            } else {
                i += (N1 + 1) * m;
                N1 = 0;
            }
        }
        StringBuilder result = new StringBuilder();
        int endIndex = 0;

        // Worked case: for 00000000 00000000 10101010 11111111 the map holds {0=(02), 24=(11)},
        // and assembly gives (02)AA(11), where the gap from 16 to 24 is hex-encoded before the
        // second marker.
        for (int startIndex : mapResult.keySet()) {
            String value = s.substring(endIndex, startIndex);
            if (value.length() > 0)
                result.append(byteToHex(getByteArrayFromString(value)));

            result.append(mapResult.get(startIndex));

            String compressStr = mapResult.get(startIndex);
            // The run length is read back from the marker's digits after the bit value, which
            // gives the end of the run.
            endIndex = (startIndex + m * (Integer.parseInt(compressStr.substring(2, compressStr.length() - 1))));
        }
        // Bits after the last run, or the whole string when there is no run, are written as hex.
        if (endIndex < s.length()) {
            result.append(byteToHex(getByteArrayFromString(s.substring(endIndex, s.length()))));
        }
        System.out.println("压缩前length:" + s.length());
        System.out.println("压缩后length:" + result.toString().length());

        return result.toString();
    }

    /**
     * Expects a length that is a multiple of 8. Each 8-character group becomes one byte with the
     * first four characters as the high nibble, so 10101010 becomes 0xAA.
     */
    public static byte[] getByteArrayFromString(String str) {
        byte[] b = new byte[str.length() / 8];
        for (int i = 0; i < str.length(); ) {
            String substring1 = str.substring(i, i + 4);
            String substring2 = str.substring(i + 4, i + 8);
            byte b2 = Byte.parseByte(substring1, 2);
            byte b3 = Byte.parseByte(substring2, 2);
            b[i / 8] = (byte) (b3 | (byte) (b2 << 4));

            i += 8;
        }
        return b;
    }

    public static String byteToHex(byte[] bytes) {
        if (bytes == null) return null;
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int a = bytes[i] & 0xff;
            // Adding 256 forces three hex digits, and substring(1) drops the leading 1 to leave a
            // zero-padded pair: 0x0A becomes 10a, then 0a, and finally 0A after upper-casing.
            String hex = Integer.toString(a + 256, 16).substring(1);
            ret.append(hex);
        }
        return ret.toString().toUpperCase();
    }
}
