/*
 * Builds sample ESC command streams by passing each command's bytes through HexUtils.byteTobyteStr
 * and joining the resulting Strings. Most methods follow one order: crtinit, crtiSetCharSize, at
 * most one style command, the text "hello world!" encoded as GBK, then crtiPrintAndfeed. Because
 * the settings sit between init and the text bytes, they come before the text in the output. The
 * barcode methods swap the text and char size for height, width and HRI settings followed by the
 * barcode data itself.
 */
package com.dorlato.tests;

import com.dorlato.sdk.api.AbsEscCreater;
import com.dorlato.sdk.api.EscCreaterFactory;
import com.dorlato.sdk.utils.HexUtils;

public class EscCreaterTest {

	AbsEscCreater escCreater = new EscCreaterFactory().makeCreater();

	/**
	 * Declared to throw because getBytes("gbk") names a charset and can throw
	 * UnsupportedEncodingException; the methods that call plain getBytes() need no throws clause.
	 */
	public String esc_text() throws Exception {
		byte n2 = 0x11;
		byte n3 = 0x06;
		// The text is encoded with getBytes("gbk") rather than the platform default, so the bytes
		// sent do not change with the JVM's default charset.
		return HexUtils.byteTobyteStr(escCreater.crtinit()) + HexUtils.byteTobyteStr(escCreater.crtiSetCharSize(n2)) + HexUtils.byteTobyteStr("hello world!".getBytes("gbk")) + HexUtils.byteTobyteStr(escCreater.crtiPrintAndfeed(n3));
	}

	public String esc_align() throws Exception {
		byte n2 = 0x00;
		byte n3 = 0x01;
		byte n4 = 0x06;
		return HexUtils.byteTobyteStr(escCreater.crtinit()) + HexUtils.byteTobyteStr(escCreater.crtiSetCharSize(n2)) + HexUtils.byteTobyteStr(escCreater.crtiAlign(n3)) + HexUtils.byteTobyteStr("hello world!".getBytes("gbk")) + HexUtils.byteTobyteStr(escCreater.crtiPrintAndfeed(n4));
	}

	public String esc_rotaV() throws Exception {
		byte n2 = 0x00;
		byte n3 = 0x01;
		byte n4 = 0x06;
        return HexUtils.byteTobyteStr(escCreater.crtinit()) + HexUtils.byteTobyteStr(escCreater.crtiSetCharSize(n2)) + HexUtils.byteTobyteStr(escCreater.crtiRotav(n3)) + HexUtils.byteTobyteStr("hello world!".getBytes("gbk")) + HexUtils.byteTobyteStr(escCreater.crtiPrintAndfeed(n4));
	}

	public String esc_reverse() throws Exception {
		byte n2 = 0x00;
		byte n3 = 0x01;
		byte n4 = 0x06;
		return HexUtils.byteTobyteStr(escCreater.crtinit()) + HexUtils.byteTobyteStr(escCreater.crtiSetCharSize(n2)) + HexUtils.byteTobyteStr(escCreater.crtiReverse(n3)) + HexUtils.byteTobyteStr("hello world!".getBytes("gbk")) + HexUtils.byteTobyteStr(escCreater.crtiPrintAndfeed(n4));
	}

	public String esc_unline() throws Exception {
		byte n2 = 0x00;
		byte n3 = 0x01;
		byte n4 = 0x06;
		return HexUtils.byteTobyteStr(escCreater.crtinit()) + HexUtils.byteTobyteStr(escCreater.crtiSetCharSize(n2)) + HexUtils.byteTobyteStr(escCreater.crtiUnline(n3)) + HexUtils.byteTobyteStr("hello world!".getBytes("gbk")) + HexUtils.byteTobyteStr(escCreater.crtiPrintAndfeed(n4));
	}

	public String esc_bold() throws Exception {
		byte n2 = 0x00;
		byte n3 = 0x01;
		byte n4 = 0x06;
		return HexUtils.byteTobyteStr(escCreater.crtinit()) + HexUtils.byteTobyteStr(escCreater.crtiSetCharSize(n2)) + HexUtils.byteTobyteStr(escCreater.crtiBold(n3)) + HexUtils.byteTobyteStr("hello world!".getBytes("gbk")) + HexUtils.byteTobyteStr(escCreater.crtiPrintAndfeed(n4));
	}

	public String esc_font() throws Exception {
		byte n2 = 0x00;
		byte n3 = 0x01;
		byte n4 = 0x06;
		return HexUtils.byteTobyteStr(escCreater.crtinit()) + HexUtils.byteTobyteStr(escCreater.crtiSetCharSize(n2)) + HexUtils.byteTobyteStr(escCreater.crtiCharfont(n3)) + HexUtils.byteTobyteStr("hello world!".getBytes("gbk")) + HexUtils.byteTobyteStr(escCreater.crtiPrintAndfeed(n4));
	}

	public String esc_printMode() throws Exception {
		byte n2 = 0x00;
		byte n3 = 0x06;
		// The cast is needed because 0xB0 is 176, beyond Java's signed byte range; (byte) 0xB0
		// holds -80, which keeps the same bit pattern.
		return HexUtils.byteTobyteStr(escCreater.crtinit()) + HexUtils.byteTobyteStr(escCreater.crtiSetCharSize(n2)) + HexUtils.byteTobyteStr(escCreater.crtiprintMode((byte) 0xB0)) + HexUtils.byteTobyteStr("hello world!".getBytes("gbk")) + HexUtils.byteTobyteStr(escCreater.crtiPrintAndfeed(n3));
	}

	public String esc_printHorse() throws Exception {
		byte n2 = 0x00;
		return HexUtils.byteTobyteStr(escCreater.crtinit()) + HexUtils.byteTobyteStr(escCreater.crtiSetCharSize(n2)) + HexUtils.byteTobyteStr(escCreater.crtiHorse((byte) 1)) + HexUtils.byteTobyteStr("hello world!".getBytes("gbk")) + HexUtils.byteTobyteStr(escCreater.crtiPrintAndfeed((byte) 0x06));
	}

	public String esc_qrcode() {
		// Uses getBytes() with the default charset, so unlike the text methods this one throws no
		// checked exception.
		return HexUtils.byteTobyteStr(escCreater.crtinit()) + HexUtils.byteTobyteStr(escCreater.crtiSetCharSize((byte) 0x05)) + HexUtils.byteTobyteStr(escCreater.crtiQr_write((byte) 0x0B, (byte) 0, "156699667610".getBytes())) + HexUtils.byteTobyteStr(escCreater.crtiQr_print()) + HexUtils.byteTobyteStr(escCreater.crtiPrintAndfeed((byte) 0x06));
	}

	public String esc_barcode_m1() {
		// Like 0xB0 above, (byte) 0x80 is -128 as a Java byte but keeps the bit pattern 0x80; the
		// data is encoded with the default charset.
		return HexUtils.byteTobyteStr(escCreater.crtinit()) + HexUtils.byteTobyteStr(escCreater.crtiBarcode_height((byte) 0x80)) + HexUtils.byteTobyteStr(escCreater.crtiBarcode_width((byte) 0x02)) + HexUtils.byteTobyteStr(escCreater.crtiBarcode_hri_font((byte) 0x01)) + HexUtils.byteTobyteStr(escCreater.crtiBarcode_hri_location((byte) 0x01)) + HexUtils.byteTobyteStr(escCreater.crtiBarcode_print_m1((byte) 0, "156699667610".getBytes())) + HexUtils.byteTobyteStr(escCreater.crtiPrintAndfeed((byte) 0x06));
	}

	public String esc_barcode_m2() {
		// Unlike m1, m2 takes an explicit length, here "156699667610".length() cast to byte, which
		// gives 12. A string longer than 127 characters would wrap to a negative byte under this
		// cast.
		return HexUtils.byteTobyteStr(escCreater.crtinit()) + HexUtils.byteTobyteStr(escCreater.crtiBarcode_height((byte) 0x80)) + HexUtils.byteTobyteStr(escCreater.crtiBarcode_width((byte) 0x02)) + HexUtils.byteTobyteStr(escCreater.crtiBarcode_hri_font((byte) 0x01)) + HexUtils.byteTobyteStr(escCreater.crtiBarcode_hri_location((byte) 0x01)) + HexUtils.byteTobyteStr(escCreater.crtiBarcode_print_m2((byte) 0x41, (byte) "156699667610".length(), "156699667610".getBytes())) + HexUtils.byteTobyteStr(escCreater.crtiPrintAndfeed((byte) 0x06));
	}
}
