/*
 * Builds sample CPCL jobs as Strings, each from the same frame: crtiPageInit(0, 200, 200, 210, 1),
 * then the content commands, then crtiForm and crtiPrint. Each piece's bytes become a String
 * through new String with the default charset, and the pieces are joined in that order, so content
 * always sits between page setup and the form and print commands.
 */
package com.dorlato.tests;

import com.dorlato.sdk.api.AbsCpclCreater;
import com.dorlato.sdk.api.CpclCreaterFactory;

public class CpclCreaterTest {

	AbsCpclCreater cpclCreater = new CpclCreaterFactory().makeCreater();

	public String cpcl_text() {
		return new String(cpclCreater.crtiPageInit(0, 200, 200, 210, 1)) + new String(cpclCreater.crtiText("T", "4", "0", 50, 50, "Hello World!")) + new String(cpclCreater.crtiForm()) + new String(cpclCreater.crtiPrint());
	}

	public String cpcl_inverseLine() {
		// critReverse starts at the same point as the text, 50 and 50, so its area begins where
		// the words begin.
		return new String(cpclCreater.crtiPageInit(0, 200, 200, 210, 1)) + new String(cpclCreater.crtiText("T", "4", "0",	50, 50, "Hello World!")) + new String(cpclCreater.critReverse(50, 50, 245, 50, 45)) + new String(cpclCreater.crtiForm()) + new String(cpclCreater.crtiPrint());
	}

	public String cpcl_box() {
		return new String(cpclCreater.crtiPageInit(0, 200, 200, 210, 1)) + new String(cpclCreater.crtiBox(50, 50, 150, 150, 8)) + new String(cpclCreater.crtiForm()) + new String(cpclCreater.crtiPrint());
	}

	public String cpcl_density() {
		// Density goes after page init and before the text, whereas the TSPL density test puts it
		// ahead of every other command.
		return new String(cpclCreater.crtiPageInit(0, 200, 200, 210, 1)) + new String(cpclCreater.crtiDensity("70kmp")) + new String(cpclCreater.crtiText("T", "4", "0", 50, 50, "Hello World!")) + new String(cpclCreater.crtiForm()) + new String(cpclCreater.crtiPrint());
	}

	public String cpcl_barcode() {
		return new String(cpclCreater.crtiPageInit(0, 200, 200, 210, 1)) + new String(cpclCreater.crtiBarcode(false, "128", 1, "1", 50, 50, 50, "cpclbarcode")) + new String(cpclCreater.crtiForm()) + new String(cpclCreater.crtiPrint());
	}

	public String cpcl_qrcode() {
		return new String(cpclCreater.crtiPageInit(0, 200, 200, 210, 1)) + new String(cpclCreater.crtiQrcode(false, "QR", 50, 50, 2, 6, "MA,cpclqrcode")) + new String(cpclCreater.crtiForm()) + new String(cpclCreater.crtiPrint());
	}
}
