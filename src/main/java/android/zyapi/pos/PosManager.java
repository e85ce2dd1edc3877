/*
 * Keeps one process-wide manager that opens the native device once, shares one PosApi, and builds
 * the printer, PSAM and updater wrappers on demand. init or initEx must run first, and close
 * clears the flag so a new init can make a fresh PosApi.
 */
package android.zyapi.pos;

import android.content.Context;

public class PosManager {
	private static PosManager instance;
	private static Context mContext;
	private static PosApi posApi;

	private PrinterDevice mPrinter;
    private PsamDevice mPsamDevice;
	private DeviceUpdater mDeviceUpdater;

	private boolean isInit = false;
	
	public static PosManager get() {
		if (instance == null) {
			instance = new PosManager();
		}

		return instance;
	}

	public int init(Context context, String devName) {
		// A second init without close returns -1 and leaves the current PosApi and native device
		// as they are.
		if (instance==null || isInit) {
			return -1;
		}

		mContext = context;
		posApi = new PosApi();
		// The flag is set whatever the native call returns, so init stays blocked until close.
		isInit = true;

		return posApi.initPosDev(devName);
	}

    /**
     * @param context
     * @param devName  设备名称
     */
    public int initEx(Context context, String devName) {
        if (instance==null || isInit) {
            return -1;
        }

        mContext = context;
        posApi = new PosApi();
        isInit = true;

        return posApi.initDeviceEx(devName);
    }

	/**
	 * close clears isInit so init can run again. It also drops the printer, PSAM and updater
	 * wrappers, so the getters rebuild them around the next PosApi.
	 */
	public void close() {
		if (null != posApi && isInit) {
            posApi.closeDev();
            isInit = false;
        }

        mPsamDevice = null;
        mPrinter = null;
        mDeviceUpdater = null;
	}



	public PrinterDevice getPrinterDevice() {
		// posApi is null only before the first init; close leaves it set, so after close these
		// getters build new wrappers around that same PosApi.
		if (null == posApi)
			return null;
		if (mPrinter == null)
			mPrinter = new PrinterDevice(posApi);
		return mPrinter;
	}

	public PsamDevice getPsamDevice() {
		if (null == posApi) {
			return null;
		}

		if (mPsamDevice == null) {
			mPsamDevice = new PsamDevice(posApi);
        }

        return mPsamDevice;
    }

	public DeviceUpdater getDeviceUpdater() {
		if (null == posApi)
			return null;
		if (null == mDeviceUpdater)
			mDeviceUpdater = new DeviceUpdater(posApi);
		return mDeviceUpdater;
	}

	public boolean isInit() {
		return isInit;
	}

}
