/*
 * Holds one creater from TsplCreaterFactory and turns single commands with fixed sample arguments
 * into Strings by decoding the returned bytes with new String, which uses the platform default
 * charset. TsplCreaterTest joins these pieces into whole jobs, so each method here gives one
 * command fragment rather than a complete label.
 */
package com.dorlato.tests;

import com.dorlato.sdk.api.AbsTsplCreater;
import com.dorlato.sdk.api.TsplCreaterFactory;

public class All_cmd {

	AbsTsplCreater tsplCreater = new TsplCreaterFactory().makeCreater();
	
	public String tspl_cls() {
		return new String(tsplCreater.crtiClear());
	}
	public String tspl_size() {
		return new String(tsplCreater.crtiSize(75, 100));
	}
	
	public String tspl_text() {
		return new String(tsplCreater.crtiText(50, 50, "1", 0, 1, 1, 0, "Hellow World!"));
	}
	
	public String tspl_print() {
		return new String(tsplCreater.crtiPrint(1, 1));
	}
	
	public String tspl_speed() {
		return new String(tsplCreater.crtiSpeed("70kmp"));
	}
	
	public String tspl_density() {
		return new String(tsplCreater.crtiDensity("70kmp"));
	}
	
	
	public String tspl_box() {
		return new String(tsplCreater.crtiBox(100, 100, 300, 300, 5, 0));
	}
	
	public String tspl_bar() {
		return new String(tsplCreater.crtiBar(100, 100, 300, 300));
	}
	
	public String tspl_circle() {
		return new String(tsplCreater.crtiCircle(20, 20, 100, 5));
	}
	
	public String tspl_ellipse() {
		return new String(tsplCreater.crtiEllipse(20, 20, 200, 100, 5));
	}
	
	public String tspl_barcode() {
		// The barcode type and content carry their own double quotes inside the Java literals,
		// while crtiText above gets its font "1" bare.
		return new String(tsplCreater.crtiBarcode(100, 100, "\"128\"", 100, 1, 0,
				2, 2, 0, "\"123456abcd123456\""));
	}
	
	public String tspl_qrcode() {
		return new String(tsplCreater.crtiQRCode(100, 50, "L", 7, "M", 0, "M1", "S3","\"tspl qrcode 123456789ABCDEFGHI\""));
	}
	
	public String tspl_reverse() {
		return new String(tsplCreater.crtiReverse(40, 40, 200, 40));
	}
}
