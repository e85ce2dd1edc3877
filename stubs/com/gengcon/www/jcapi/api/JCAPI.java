/* Stand-in for the JCAPI label printer SDK (a Bluetooth label printer that cannot be had here): a printer opened by Bluetooth address accepts each job, and each committed label is logged (tag JCAPI). */
package com.gengcon.www.jcapi.api;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JCAPI {

    public interface CallBack {
        void onConnectSuccess();

        void onConnectFail();

        void disConnect();

        void onAbnormalResponse(int i);

        void electricityChange(int i);
    }

    private static JCAPI sInstance;

    private CallBack mCallBack;
    private String mAddress;
    private List<String> mJob;
    private List<String> mPage;

    public static synchronized JCAPI getInstance(Context context, CallBack callBack) {
        if (sInstance == null) {
            sInstance = new JCAPI();
        }
        sInstance.mCallBack = callBack;
        return sInstance;
    }

    /** Opens the printer at that Bluetooth address; true once it is open. */
    public boolean openPrinterByAddress(String address) {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            mCallBack.onConnectFail();
            return false;
        }
        mAddress = address;
        mCallBack.onConnectSuccess();
        return true;
    }

    public void close() {
        if (mAddress != null) {
            mAddress = null;
            mJob = null;
            mCallBack.disConnect();
        }
    }

    public boolean startJob(double width, double height, int orientation, int labelType) {
        if (mAddress == null) {
            return false;
        }
        mJob = new ArrayList<>();
        mJob.add(width + "x" + height + "mm");
        return true;
    }

    public boolean startPage() {
        if (mJob == null) {
            return false;
        }
        mPage = new ArrayList<>();
        return true;
    }

    public boolean drawQrCode(String text, double x, double y, double width, int rotate) {
        if (mPage == null) {
            return false;
        }
        mPage.add("qrcode " + text);
        return true;
    }

    public boolean endPage() {
        if (mPage == null) {
            return false;
        }
        mJob.add("page " + mPage);
        mPage = null;
        return true;
    }

    /** Prints the pages of the job in that many copies; false when there is no job or no printer. */
    public boolean commitJob(int copies) {
        if (mJob == null || mAddress == null) {
            return false;
        }
        Log.i("JCAPI", mAddress + " printed " + copies + " x " + mJob);
        return true;
    }

    public void endJob() {
        mJob = null;
        mPage = null;
    }
}
