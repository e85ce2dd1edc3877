/*
 * Builds whole TSPL label jobs as Strings, mostly by joining All_cmd fragments in a fixed order:
 * clear, size, the drawing commands, then print. Job-wide settings such as speed and density are
 * put before the clear. Cut and the restoring reference and direction calls follow print. The
 * methods that need arguments other than All_cmd's use a second creater, obtained by its own
 * factory call.
 */
package com.dorlato.tests;

import com.dorlato.sdk.api.AbsTsplCreater;
import com.dorlato.sdk.api.TsplCreaterFactory;

public class TsplCreaterTest {

	AbsTsplCreater tsplCreater = new TsplCreaterFactory().makeCreater();
	All_cmd all_cmd = new All_cmd();

	/**
	 * TSPL TEXT 测试
	 */
	public String tspl_text() {
		return all_cmd.tspl_cls() + all_cmd.tspl_size()
		+ all_cmd.tspl_text() + all_cmd.tspl_print();
	}

	/**
	 * TSPL BOLD 测试
	 */
	public String tspl_bold() {
		// Bold is switched on for the first text at y 30 and off for the same text at y 130, so
		// one label shows both states.
		String result = all_cmd.tspl_cls()
				+ all_cmd.tspl_size()
				+ new String(tsplCreater.crtiBold(1))
				+ new String(tsplCreater.crtiText(50, 30, "1", 0, 1, 1, 0, "Hellow World!"))
				+ new String(tsplCreater.crtiBold(0))
				+ new String(tsplCreater.crtiText(50, 130, "1", 0, 1, 1, 0, "Hellow World!"))
				+ all_cmd.tspl_print();
		return result;
	}

	/**
	 * TSPL WATERMARK 测试
	 */
	public String tspl_watermark() {
		// Five watermark levels, 10, 30, 70, 100 and 0, each precede a text row, stepping y by 100
		// from 30 to 430, and each row is labelled with its own level.
		String result = all_cmd.tspl_cls()
				+ all_cmd.tspl_size()
				+ new String(tsplCreater.crtiWaterMark(10))
				+ new String(tsplCreater.crtiText(50, 30, "1", 0, 2, 2, 0, "WaterMark10"))
				+ new String(tsplCreater.crtiWaterMark(30))
				+ new String(tsplCreater.crtiText(50, 130, "1", 0, 2, 2, 0, "WaterMark30"))
				+ new String(tsplCreater.crtiWaterMark(70))
				+ new String(tsplCreater.crtiText(50, 230, "1", 0, 2, 2, 0, "WaterMark70"))
				+ new String(tsplCreater.crtiWaterMark(100))
				+ new String(tsplCreater.crtiText(50, 330, "1", 0, 2, 2, 0, "WaterMark100"))
				+ new String(tsplCreater.crtiWaterMark(0))
				+ new String(tsplCreater.crtiText(50, 430, "1", 0, 2, 2, 0, "WaterMark0"))
				+ all_cmd.tspl_print();

		return result;
	}

	/**
	 * TSPL REVERSE 测试
	 */
	public String tspl_reverse() {
		return all_cmd.tspl_cls() + all_cmd.tspl_size()
				+ all_cmd.tspl_text() + all_cmd.tspl_reverse()
				+ all_cmd.tspl_print();
	}

	/**
	 * TSPL BOX 测试
	 */
	public String tspl_box() {
		return all_cmd.tspl_cls() + all_cmd.tspl_size()
				+ all_cmd.tspl_box() + all_cmd.tspl_print();
	}

	/**
	 * TSPL BLOCK 测试
	 */
	public String tspl_block() {
		String cmd = all_cmd.tspl_cls()
				+ all_cmd.tspl_size()
				+ new String(tsplCreater.crtiBox(10, 10, 580, 190, 2, 0))
				+ new String(tsplCreater.crtiBlock(15, 15, 570, 180, "\"1\"", 0, 1, 1, 20, 0,"\"We stand behind our products with one of the most comprehensive support programs in the Auto-ID industry.\""))
				+ all_cmd.tspl_print();

		return cmd;
	}


	public String tspl_qrcode() {
		return all_cmd.tspl_cls() +  all_cmd.tspl_size()
				+ all_cmd.tspl_qrcode() + all_cmd.tspl_print();
	}


	public String tspl_cut() {
		return all_cmd.tspl_cls() + all_cmd.tspl_size()
				+ all_cmd.tspl_text() + all_cmd.tspl_print()  + new String(tsplCreater.crtiCut());
	}


	public String tspl_reference() {

		// The reference is set to 100,100 before the text and set back to 0,0 after print, in the
		// same String.
		return all_cmd.tspl_cls() + all_cmd.tspl_size()
				+ new String(tsplCreater.crtiReference(100, 100)) + all_cmd.tspl_text()
				+ all_cmd.tspl_print() + new String(tsplCreater.crtiReference(0, 0));
	}

	public String tspl_direction() {

		// Direction is set to 1,1 for this label and set back to 0,0 after print, as with
		// reference above.
		return all_cmd.tspl_cls() + all_cmd.tspl_size()
				+ new String(tsplCreater.crtiDirection(1, 1)) + all_cmd.tspl_text()
				+ all_cmd.tspl_print() + new String(tsplCreater.crtiDirection(0, 0));
	}


	public String tspl_speed() {
		// Speed is placed before the clear, so it precedes every label command in the job.
		return all_cmd.tspl_speed()  +  all_cmd.tspl_cls() +  all_cmd.tspl_size()
				+ all_cmd.tspl_text() + all_cmd.tspl_print();
	}


	public String tspl_density() {
		return all_cmd.tspl_density()  +  all_cmd.tspl_cls() +  all_cmd.tspl_size()
				+ all_cmd.tspl_bar() + all_cmd.tspl_print();
	}

	public String tspl_circle() {
		return all_cmd.tspl_cls() + all_cmd.tspl_size() + all_cmd.tspl_circle()
				+ all_cmd.tspl_print();
	}

	public String tspl_ellipse() {
		return all_cmd.tspl_cls() + all_cmd.tspl_size() + all_cmd.tspl_ellipse()
				+ all_cmd.tspl_print();
	}

    public String tspl_sound() {

        // Sound and selftest send a single command with no clear, size or print around it.
        return new String(tsplCreater.crtiSound(3, 400));
    }

    public String tspl_selftest() {

        // crtiSelftest is given an empty String argument.
        return new String(tsplCreater.crtiSelftest(""));
    }

    public String tspl_barcode() {

    	return all_cmd.tspl_cls() + all_cmd.tspl_size() + all_cmd.tspl_barcode()
        			+ all_cmd.tspl_print();
    }

}
