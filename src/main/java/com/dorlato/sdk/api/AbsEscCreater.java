/*
 * EscCreaterFactory supplies EscCreater as this type; each result is a short fixed-layout array
 * built only from the arguments, with no state kept between calls.
 */
package com.dorlato.sdk.api;

/**
 * ESC/POS commands, one method per command. Each returns the bytes to send to the printer.
 */
public abstract class AbsEscCreater {

    public abstract byte[] crtinit();

    public abstract byte[] crtiSetCharSize(byte n);

    public abstract byte[] crtiPrintAndfeed(byte n);

    public abstract byte[] crtiAlign(byte n);

    public abstract byte[] crtiRotav(byte n);

    public abstract byte[] crtiReverse(byte n);

    public abstract byte[] crtiUnline(byte n);

    public abstract byte[] crtiBold(byte n);

    public abstract byte[] crtiCharfont(byte n);

    public abstract byte[] crtiprintMode(byte n);

    public abstract byte[] crtiHorse(byte n);

    /**
     * EscCreater returns three GS ( k commands in one array: module size, error level as 0x30 +
     * level, then a store header whose length data.length + 3 is split low byte then high; 300
     * data bytes give 47 and 1. Send crtiQr_print afterwards to print the symbol.
     */
    public abstract byte[] crtiQr_write(byte size, byte level, byte[] data);

    public abstract byte[] crtiQr_print();

    public abstract byte[] crtiBarcode_height(byte n);

    public abstract byte[] crtiBarcode_width(byte n);

    public abstract byte[] crtiBarcode_hri_font(byte n);

    public abstract byte[] crtiBarcode_hri_location(byte n);

    public abstract byte[] crtiBarcode_print_m1(byte m, byte[] data);

    public abstract byte[] crtiBarcode_print_m2(byte m, byte n, byte[] data);
}
