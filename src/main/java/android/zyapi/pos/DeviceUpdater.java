package android.zyapi.pos;

import android.util.Log;
import android.zyapi.pos.interfaces.OnDeviceUpdateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 更新库类
 * <p>
 * Both update paths replace the listener held by posApi before any check, so the native
 * callbacks report to the listener passed in the latest call.
 */
public class DeviceUpdater {
    private final static String TAG = DeviceUpdater.class.getSimpleName();
	
	private PosApi posApi;
	private OnDeviceUpdateListener onUpdateListener;
	private byte[] buffer;

    /* 更新状态 */
    public final static int MSG_UPDATE_CALLBACK_ON_START = 1;
    public final static int MSG_UPDATE_CALLBACK_ON_PROGRESS = 2;
    public final static int MSG_UPDATE_CALLBACK_ON_SUCCESS = 3;
    public final static int MSG_UPDATE_CALLBACK_ON_FAIL = 4;

    /* 更新失败错误码*/
    /**
     * A native update failure delivers its error code through onFailed; ERR_DATA_EMPTY is raised
     * here when there is no data to send.
     */
    public final static int ERR_MCU_CONNECT_FAILED = -1;// MCU连接失败
    public final static int ERR_SYNC_BAUDRATE_FAILED = -2;// 同步波特率失败
    public final static int ERR_ERASE_FLASH_FAILED = -3;// 擦除flash失败
    public final static int ERR_WRITE_FLASH_FAILED = -4;// 写入flash失败
    public final static int ERR_DATA_EMPTY = -5;// 空数据

	public DeviceUpdater(PosApi posApi) {
		this.posApi=posApi;
	}

	public void setOnUpdateListener(OnDeviceUpdateListener updateListener) {
		this.onUpdateListener = updateListener;
		posApi.setOnUpdateListener(updateListener);
	}

    /** 
     * 功能描述: 根据路径更新底层字库<br> 
     *  
     * @param filePath
     */  
    public void updateFont(final String filePath, OnDeviceUpdateListener updateListener) {
		Log.d(TAG, "updateFont path: " + filePath);
		posApi.setOnUpdateListener(updateListener);
		File file = new File(filePath);
		// A missing file is reported with ERR_DATA_EMPTY, the same code used for empty data.
		if (!file.exists()) {
            if (updateListener != null)
                updateListener.onFailed(ERR_DATA_EMPTY);

			Log.e(TAG, "updateFont read font file error: " + filePath);
			return;
		}
		try (FileInputStream fis = new FileInputStream(file)) {
			buffer = new byte[fis.available()];
			fis.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "IOException" + e.getMessage());
			buffer = null;
		}
		// A file that can't be read, or is empty, is reported with ERR_DATA_EMPTY too.
		if ((buffer == null) || buffer.length == 0) {
			if (updateListener != null)
				updateListener.onFailed(ERR_DATA_EMPTY);
			return;
		}
		final byte[] fontData = buffer;
        // The native call blocks until the transfer ends, so it runs on its own thread; progress
        // comes back through posApi's Handler. It sends this call's data, whatever a later call
        // reads into buffer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                posApi.updateFonts(fontData, fontData.length);
            }
        }).start();
		
	}

    /** 
     * 功能描述: 根据字节数组更新底层字库<br> 
     *  
     * @param fontData
     */  
    public void updateFont(final byte[] fontData, OnDeviceUpdateListener updateListener) {
        posApi.setOnUpdateListener(updateListener);
        if ((fontData == null) || fontData.length == 0) {
            if (updateListener != null)
                updateListener.onFailed(ERR_DATA_EMPTY);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Exceptions from the native call are printed here and are not passed to the
                // listener.
                try {
                    posApi.updateFonts(fontData, fontData.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** 
     * 功能描述: 根据路径更新设备固件<br> 
     *  
     * @param filePath
     */  
    public void updateDevice(final String model, final String filePath, OnDeviceUpdateListener updateListener) {
        Log.d(TAG, "updateFont path: " + filePath);
        posApi.setOnUpdateListener(updateListener);
        File file = new File(filePath);
        if (!file.exists()) {
            if (updateListener != null)
                updateListener.onFailed(ERR_DATA_EMPTY);
            Log.e(TAG, "updateDevice read font file error: " + filePath);
            return;
        }
        try (FileInputStream fis = new FileInputStream(file)) {
            buffer = new byte[fis.available()];
            fis.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "IOException" + e.getMessage());
            buffer = null;
        }
        if ((buffer == null) || buffer.length == 0) {
            if (updateListener != null)
                updateListener.onFailed(ERR_DATA_EMPTY);
            return;
        }
        final byte[] firmware = buffer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // model is passed as the native device name, and the length is always the full
                // buffer.
                posApi.updateDevice(model, firmware, firmware.length);
            }
        }).start();

    }

}
