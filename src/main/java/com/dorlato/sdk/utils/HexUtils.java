/*
 * Converts strings to GBK bytes, hex text to bytes and back, and joins byte arrays and byte lists.
 * getGrayString renders a bitmap as '0' (dark) and '1' (light) characters, with each row padded to
 * a multiple of 8. compressA replaces runs of all-zero or all-one 8-character groups with tags
 * like "(03)", and uncompressA expands those tags back into the groups.
 */
package com.dorlato.sdk.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HexUtils {

    /**
     * 字符串按GBK编码转字节
     */
    public static byte[] hexgetBytes(String bytes) {
        // If GBK encoding throws, this zero-filled array with one byte per character is returned
        // instead of the encoded text.
        byte[] zpl = new byte[bytes.length()];
        try {
            zpl = bytes.getBytes("GBK");
            return zpl;
        } catch (Exception e) {
        }
        return zpl;
    }

    public static byte[] hexStr2ByteArr(String str) {
        // Spaces and newlines are removed first, so "0A FF" becomes "0AFF". Each pair of
        // characters is then parsed as base 16 into one byte, giving {0x0A, (byte) 0xFF = -1}, so
        // the input must hold an even count of hex digits.
        byte[] srcBytes = str.replaceAll(" ", "").replaceAll("\n", "").getBytes();
        int length = srcBytes.length;
        System.out.println("字符数据------1-0");
        byte[] destBytes = new byte[(length / 2)];
        System.out.println("字符数据------1-1");
        for (int i = 0; i < length; i += 2) {
            destBytes[i / 2] = (byte) Integer.parseInt(new String(srcBytes, i, 2), 16);
        }
        return destBytes;
    }

    public static String byteTobyteStr(byte[] b) {
        if (b == null) {
            return null;
        }
        StringBuilder bytesString = new StringBuilder();

        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a leading zero: 0x0A
            // becomes "10a", then "0a", and is uppercased at the end to "0A".
            bytesString.append(Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1));
        }
        return bytesString.toString().toUpperCase();
    }

    public static void arrayAddToList(byte[] list, ArrayList<Byte> cmd) {
        for (int i = 0; i < list.length; i++) {
            cmd.add(list[i]);
        }
    }

    /**
     * Same GBK conversion as hexgetBytes, but a failure's stack trace is printed before the
     * zero-filled fallback is returned.
     */
    public static byte[] strTobytes(String bytes) {
        byte[] zpl = new byte[bytes.length()];
        try {
            zpl = bytes.getBytes("GBK");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zpl;
    }

    public static byte[] listToArray(@NonNull ArrayList<Byte> cmd) {
        byte buffer[] = new byte[cmd.size()];
        for (int i = 0; i < cmd.size(); i++) {
            buffer[i] = (byte) cmd.get(i);
        }
        return buffer;
    }

    public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * Expects only '0' and '1' characters, with a length that is a multiple of 8, as getGrayString
     * gives. Groups are tested only at 8-character boundaries, never at other offsets.
     */
    public static String compressA(String imageStr) {
        Map<Integer, String> map = new TreeMap<>();

        int num = 0;
        int index = 0;
        while (index < imageStr.length()) {
            if (imageStr.substring(index, index + 8).equals("00000000")) {
                num = 0;
                for (int j = index + 8; j < imageStr.length(); j += 8) {
                    if (imageStr.substring(j, j + 8).equals("00000000")) {
                        num++;
                    } else {
                        break;
                    }
                }
                // The tag holds the fill digit, then the group count: three zero groups found at
                // index 16 are stored as (16, "(03)").
                map.put(index, "(0" + Integer.toString(num + 1) + ")");
            } else if (imageStr.substring(index, index + 8).equals("11111111")) {
                num = 0;
                for (int j = index + 8; j < imageStr.length(); j += 8) {
                    if (imageStr.substring(j, j + 8).equals("11111111")) {
                        num++;
                    } else {
                        break;
                    }
                }
                map.put(index, "(1" + Integer.toString(num + 1) + ")");
            } else {
                // A mixed group stays in the text as it is, and only the scan moves on to the next
                // group.
                index += 8;
                continue;
            }

            index += (num + 1) * 8;
        }

        int index2 = 0;
        StringBuilder builder = new StringBuilder();
        // TreeMap keys come back in ascending index order, so the text between runs is copied in
        // place. index2 then skips the run; for example, "(03)" at 16 gives 16 + 3 * 8 = 40.
        for (int i : map.keySet()) {
            builder.append(imageStr.substring(index2, i));
            builder.append(map.get(i));
            index2 = i + Integer.parseInt(map.get(i).substring(2, map.get(i).length() - 1)) * 8;
        }
        if (index2 < imageStr.length()) {
            builder.append(imageStr.substring(index2, imageStr.length()));
        }

        return builder.toString();
    }

    public static String uncompressA(String imageStr) {
        StringBuilder builder = new StringBuilder();
        List<String> rms = new ArrayList<>();
        int digit = 0;
        Matcher matcher = Pattern.compile("\\([0-9]*\\)").matcher(imageStr);

        while (matcher.find()) {
            String temp = matcher.group();
            // The characters after the fill digit are the count: "(112)" means 12 groups of
            // "11111111", which is 96 ones.
            digit = Integer.parseInt(temp.substring(2, temp.length() - 1));
            StringBuilder rmBuilder = new StringBuilder();
            if (temp.charAt(1) == '0') {
                for (int i = 0; i < digit; i++) {
                    rmBuilder.append("00000000");
                }
            }
            if (temp.charAt(1) == '1') {
                for (int i = 0; i < digit; i++) {
                    rmBuilder.append("11111111");
                }
            }
            rms.add(rmBuilder.toString());
        }
        String strBitmap = imageStr;
        for (String temp : rms) {
            // Tags are replaced one at a time from the left, in the same order they were matched.
            // The inserted 0/1 text can't match the tag pattern.
            strBitmap = strBitmap.replaceFirst("\\([0-9]*\\)", temp);
        }
        return strBitmap;
    }

    public static String getGrayString(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int pixels = 0;
        // Rows are padded up to whole bytes: width 10 leaves remainder 2, so 6 extra "1"
        // characters make every row 16 long.
        int rmd = width % 8;
        if (rmd != 0) {
            pixels = 8 - rmd;
        }

        int pix = (width + pixels) / 8;

        int[] pixels_3 = new int[3];
        int x, y, pixel;
        StringBuilder builder = new StringBuilder();
        for (y = 0; y < height; y++) {
            for (x = 0; x < width; x++) {
                pixel = bitmap.getPixel(x, y);
                pixels_3[0] = (pixel & 0xff0000) >> 16;
                pixels_3[1] = (pixel & 0xff00) >> 8;
                pixels_3[2] = pixel & 0xff;

                // A plain RGB average with alpha ignored; a value below 200 counts as dark and
                // becomes "0", and the rest become "1".
                int grayLevel = (pixels_3[0] + pixels_3[1] + pixels_3[2]) / 3;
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

        return builder.toString();
    }
}
