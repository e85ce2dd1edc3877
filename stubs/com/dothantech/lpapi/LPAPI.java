/* Stand-in for the LPAPI label printer SDK (a Bluetooth label printer that cannot be had here): a printer opened by name accepts each job, and each committed label is logged (tag LPAPI). */
package com.dothantech.lpapi;

import android.util.Log;

import com.dothantech.printer.IDzPrinter;

import java.util.ArrayList;
import java.util.List;

public class LPAPI {

    public interface Callback {
        void onStateChange(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterState printerState);

        void onPrinterDiscovery(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterInfo printerInfo);

        void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object o);

        void onPrintProgress(IDzPrinter.PrinterAddress addr, Object bindingData, IDzPrinter.PrintProgress progress, Object data);
    }

    public static class Factory {
        public static LPAPI createInstance(Callback callback) {
            return new LPAPI(callback);
        }
    }

    private final Callback mCallback;
    private String mPrinterName;
    private List<String> mJob;

    private LPAPI(Callback callback) {
        mCallback = callback;
    }

    /** Opens the printer with that name; true once it is open. */
    public boolean openPrinterSync(String printerName) {
        if (printerName == null || printerName.isEmpty()) {
            return false;
        }
        mPrinterName = printerName;
        return true;
    }

    public void closePrinter() {
        mPrinterName = null;
        mJob = null;
    }

    /** Starts a label of width x height mm; false when no printer is open. */
    public boolean startJob(double width, double height, int orientation) {
        if (mPrinterName == null) {
            return false;
        }
        mJob = new ArrayList<>();
        mJob.add(width + "x" + height + "mm");
        return true;
    }

    public boolean drawText(String text, double x, double y, double width, double height, double fontHeight) {
        if (mJob == null) {
            return false;
        }
        mJob.add("text " + text);
        return true;
    }

    public boolean draw2DQRCode(String text, double x, double y, double width) {
        if (mJob == null) {
            return false;
        }
        mJob.add("qrcode " + text);
        return true;
    }

    /** Prints the label drawn since startJob; false when there is none or the printer is closed. */
    public boolean commitJob() {
        if (mJob == null || mPrinterName == null) {
            return false;
        }
        Log.i("LPAPI", mPrinterName + " printed " + mJob);
        mJob = null;
        return true;
    }
}
