package com.dorlato.sdk.impl;

import com.dorlato.sdk.api.AbsEscCreater;
import com.dorlato.sdk.utils.HexUtils;

/**
 * Builds ESC/POS byte commands. Parameters go into the command unchanged.
 */
public class EscCreater extends AbsEscCreater {
    public static final String TAG = "EscCreater";

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    /** ESC @: initialize printer. */
    @Override
    public byte[] crtinit() {
        return new byte[]{ESC, '@'};
    }

    /** GS ! n: character width (high nibble) and height (low nibble) multipliers. */
    @Override
    public byte[] crtiSetCharSize(byte n) {
        return new byte[]{GS, '!', n};
    }

    /** ESC d n: print the buffer and feed n lines. */
    @Override
    public byte[] crtiPrintAndfeed(byte n) {
        return new byte[]{ESC, 'd', n};
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    @Override
    public byte[] crtiAlign(byte n) {
        return new byte[]{ESC, 'a', n};
    }

    /** ESC V n: 90 degree clockwise rotation on (1) or off (0). */
    @Override
    public byte[] crtiRotav(byte n) {
        return new byte[]{ESC, 'V', n};
    }

    /** GS B n: white on black printing on or off. */
    @Override
    public byte[] crtiReverse(byte n) {
        return new byte[]{GS, 'B', n};
    }

    /** ESC - n: underline off (0), one dot (1) or two dots (2). */
    @Override
    public byte[] crtiUnline(byte n) {
        return new byte[]{ESC, '-', n};
    }

    /** ESC E n: emphasized (bold) on or off. */
    @Override
    public byte[] crtiBold(byte n) {
        return new byte[]{ESC, 'E', n};
    }

    /** ESC M n: character font A (0) or B (1). */
    @Override
    public byte[] crtiCharfont(byte n) {
        return new byte[]{ESC, 'M', n};
    }

    /** ESC ! n: print mode bits (font, emphasized, double height, double width, underline). */
    @Override
    public byte[] crtiprintMode(byte n) {
        return new byte[]{ESC, '!', n};
    }

    /** ESC { n: upside-down (turned in the horizontal plane) printing on or off. */
    @Override
    public byte[] crtiHorse(byte n) {
        return new byte[]{ESC, '{', n};
    }

    /**
     * GS ( k: sets the QR module size and error correction level (0 L, 1 M, 2 Q, 3 H), then
     * stores the data in the symbol storage area. crtiQr_print prints it.
     */
    @Override
    public byte[] crtiQr_write(byte size, byte level, byte[] data) {
        byte[] moduleSize = new byte[]{GS, '(', 'k', 0x03, 0x00, 0x31, 0x43, size};
        byte[] errorLevel = new byte[]{GS, '(', 'k', 0x03, 0x00, 0x31, 0x45, (byte) (0x30 + level)};
        int len = data.length + 3;
        byte[] store = new byte[]{GS, '(', 'k', (byte) (len % 256), (byte) (len / 256), 0x31, 0x50, 0x30};
        return HexUtils.byteMerger(HexUtils.byteMerger(HexUtils.byteMerger(moduleSize, errorLevel), store), data);
    }

    /** GS ( k: prints the QR symbol stored by crtiQr_write. */
    @Override
    public byte[] crtiQr_print() {
        return new byte[]{GS, '(', 'k', 0x03, 0x00, 0x31, 0x51, 0x30};
    }

    /** GS h n: barcode height in dots. */
    @Override
    public byte[] crtiBarcode_height(byte n) {
        return new byte[]{GS, 'h', n};
    }

    /** GS w n: barcode module width. */
    @Override
    public byte[] crtiBarcode_width(byte n) {
        return new byte[]{GS, 'w', n};
    }

    /** GS f n: HRI characters in font A (0) or B (1). */
    @Override
    public byte[] crtiBarcode_hri_font(byte n) {
        return new byte[]{GS, 'f', n};
    }

    /** GS H n: HRI characters not printed (0), above (1), below (2) or both (3). */
    @Override
    public byte[] crtiBarcode_hri_location(byte n) {
        return new byte[]{GS, 'H', n};
    }

    /** GS k m d1...dk NUL: barcode system m of 0 to 6, the data ends in NUL. */
    @Override
    public byte[] crtiBarcode_print_m1(byte m, byte[] data) {
        return HexUtils.byteMerger(HexUtils.byteMerger(new byte[]{GS, 'k', m}, data), new byte[]{0x00});
    }

    /** GS k m n d1...dn: barcode system m of 65 to 73, n data bytes. */
    @Override
    public byte[] crtiBarcode_print_m2(byte m, byte n, byte[] data) {
        return HexUtils.byteMerger(new byte[]{GS, 'k', m, n}, data);
    }
}
