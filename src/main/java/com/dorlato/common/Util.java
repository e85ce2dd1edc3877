package com.dorlato.common;

public class Util {

    /**
     * Upper-case hex, one pair per byte, separated by spaces: {0xFA, 0x02} gives "FA 02".
     */
    public static String ByteArrToHex(byte[] inBytArr) {
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < inBytArr.length; i++) {
            if (i > 0) {
                strBuilder.append(' ');
            }
            strBuilder.append(String.format("%02X", inBytArr[i] & 0xFF));
        }
        return strBuilder.toString();
    }
}
