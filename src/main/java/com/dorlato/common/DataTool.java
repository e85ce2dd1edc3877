package com.dorlato.common;

import com.dorlato.sdk.api.AbsEscCreater;
import com.dorlato.sdk.api.EscCreaterFactory;
import com.dorlato.sdk.utils.HexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The serial ports shared by the weighing screens and the scale's frames. A frame is 0xFA, a
 * length byte (the count of command and data bytes), a command letter, the data, the XOR of the
 * command and data bytes, and 0xFB.
 */
public class DataTool {
    public static SerialHelper serialHelper;
    public static SerialHelper serialHelper_print;
    public static SerialHelper serialHelper_pay;

    /** Weight, unit price and total of the last weight frame. */
    public static String now_weight = "";
    public static String now_price = "";
    public static String now_total = "";

    private static final byte HEAD = (byte) 0xFA;
    private static final byte TAIL = (byte) 0xFB;
    private static final byte CMD_KEY = 'K';
    private static final byte CMD_WEIGHT = 'W';

    /** Key frame with key code 0: the answer to a key press, itself no key. */
    public static final byte[] CMD_KEY_REPLAY = {HEAD, 0x02, CMD_KEY, 0x00, CMD_KEY, TAIL};
    public static final byte[] CMD_GUILING = {HEAD, 0x02, 0x5A, 0x20, 0x7A, TAIL};
    public static final byte[] CMD_QUPI = {HEAD, 0x02, 0x54, 0x20, 0x74, TAIL};

    /**
     * True when frame is whole: both ends, the length byte matching its size, the given command
     * and the right checksum.
     */
    private static boolean isFrame(byte[] frame, byte cmd) {
        if (frame == null || frame.length < 5 || frame[0] != HEAD || frame[frame.length - 1] != TAIL
                || (frame[1] & 0xFF) != frame.length - 4 || frame[2] != cmd) {
            return false;
        }
        byte xor = 0;
        for (int i = 2; i < frame.length - 2; i++) {
            xor ^= frame[i];
        }
        return xor == frame[frame.length - 2];
    }

    /**
     * A key frame is 6 bytes with one key code: 2 print, 3 tare, 4 zero.
     */
    public static boolean isKeyCtrl(byte[] ctrl) {
        return ctrl != null && ctrl.length == 6 && isFrame(ctrl, CMD_KEY) && ctrl[3] != 0;
    }

    public static boolean isCtrl2Print(byte[] ctrl) {
        return isKeyCtrl(ctrl) && ctrl[3] == 2;
    }

    public static boolean isCtrl3Qupi(byte[] ctrl) {
        return isKeyCtrl(ctrl) && ctrl[3] == 3;
    }

    public static boolean isCtrl4Guiling(byte[] ctrl) {
        return isKeyCtrl(ctrl) && ctrl[3] == 4;
    }

    /**
     * The whole frames in buffer, in order; bytes outside them and a frame cut off at the end are
     * left out.
     */
    public static List<byte[]> splitBytes(byte[] buffer) {
        List<byte[]> list = new ArrayList<byte[]>();
        int i = 0;
        while (i + 1 < buffer.length) {
            int size = (buffer[i + 1] & 0xFF) + 4;
            if (buffer[i] == HEAD && i + size <= buffer.length && buffer[i + size - 1] == TAIL) {
                byte[] frame = new byte[size];
                System.arraycopy(buffer, i, frame, 0, size);
                list.add(frame);
                i += size;
            } else {
                i++;
            }
        }
        return list;
    }

    /**
     * A weight frame is 27 bytes: command 'W' and 22 ASCII bytes, the status ('S' stable, 'U' not),
     * weight (6), tare (5), unit price (5) and total (5). Returns {weight, tare, unit price, total,
     * stable "1"/"0", zero "1"/"0"}, or null for anything else.
     */
    public static String[] getWeight(byte[] buffer) {
        if (buffer == null || buffer.length != 27 || !isFrame(buffer, CMD_WEIGHT)) {
            return null;
        }
        String data = new String(buffer, 3, 22);
        String weight = data.substring(1, 7).trim();
        float value;
        try {
            value = Float.parseFloat(weight);
        } catch (NumberFormatException e) {
            return null;
        }
        String tare = data.substring(7, 12).trim();
        String price = data.substring(12, 17).trim();
        String total = data.substring(17, 22).trim();
        now_weight = weight;
        now_price = price;
        now_total = total;
        return new String[]{weight, tare, price, total, data.charAt(0) == 'S' ? "1" : "0", value == 0 ? "1" : "0"};
    }

    /**
     * The ESC/POS receipt of one weighing: a GBK line each for weight, unit price and total.
     */
    public static byte[] getPrintData(String weight, String price, String total) {
        AbsEscCreater escCreater = EscCreaterFactory.makeCreater();
        byte[] data = escCreater.crtinit();
        data = HexUtils.byteMerger(data, HexUtils.hexgetBytes("重量:" + weight + "\n"));
        data = HexUtils.byteMerger(data, HexUtils.hexgetBytes("单价:" + price + "\n"));
        data = HexUtils.byteMerger(data, HexUtils.hexgetBytes("金额:" + total + "\n"));
        return HexUtils.byteMerger(data, escCreater.crtiPrintAndfeed((byte) 0x06));
    }
}
