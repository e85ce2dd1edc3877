/*
 * Exposes the operations of the native PosApi library as native methods and turns the progress of
 * firmware and font updates into OnDeviceUpdateListener calls. The two public callback methods
 * pack a state and a progress into a Bundle and post it to Handler h. Then handleMessage picks the
 * font or the device state mapping by message code and calls whichever listener is set at that
 * moment. DeviceUpdater sets that listener before it starts an update thread, and setDebug gates
 * the class's own logging.
 */
package android.zyapi.pos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.zyapi.pos.interfaces.OnDeviceUpdateListener;
import android.zyapi.pos.interfaces.OnPrintEventListener;

/**
 * 本类封装JNI,供应用调用操作设备 <br>
 */
public class PosApi {

	private static String TAG = PosApi.class.getSimpleName();
	/**
	 * isDebug starts false, so logD and logE print nothing until setDebug(true) is called.
	 */
	private boolean isDebug = false;
	private String mCurDev = "";
	private OnPrintEventListener onPrintEventListener = null;
	/**
	 * This is read on h's thread each time a message is handled, not when an update starts, so a
	 * listener swapped during an update receives the remaining callbacks; null makes both dispose
	 * methods drop the message.
	 */
	private OnDeviceUpdateListener onUpdateListener = null;


	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public void setOnPrintEventListener(OnPrintEventListener listener) {
		this.onPrintEventListener = listener;
	}

	/**
	 * DeviceUpdater calls this at the start of every update call, before its own file or data
	 * checks.
	 */
	public void setOnUpdateListener(OnDeviceUpdateListener listener) {
		this.onUpdateListener = listener;
	}

	//获取当前绑定的设备名称
	public native String getCurrentDevice();

    //获取底层库版本
    public native String getLibVersion();

    //获取底层更新库版本
    public native String getUpdaterVersion();

	//初始化SDK库
	public native int initPosDev(String libPath);

    //根据指定设备类型初始化SDK库
    public native int initDeviceEx(String deviceType);

	//关闭SDK库
	public native int closeDev();

	//复位SDK库
	public native int resetDev(String libPath);

	static {
		// This runs on first use of the class; every native method here needs this library, and if
		// it can't be loaded, class initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("PosApi");
	}

    /**
     * The two what codes only need to differ from each other inside h; they choose which state
     * mapping handleMessage applies to the Bundle.
     */
    private static final int MSG_DEVICE_UPDATE_CALLBACK = 18;
    private static final int MSG_DEVICE_FONT_UPDATE = 19;
	/**
	 * The no-argument Handler constructor binds h to the Looper of the thread that creates this
	 * PosApi, so listener calls run on that thread; PosManager creates it in init or initEx, and a
	 * thread without a Looper can't construct it.
	 */
	private Handler h = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
                case MSG_DEVICE_UPDATE_CALLBACK: {
                    // The keys "state" and "progress" must match those the callback methods write;
                    // a missing key reads as 0.
                    Bundle bundle = msg.getData();
                    int state = bundle.getInt("state");
                    int progress = bundle.getInt("progress");
                    disposeDeviceUpdate(state, progress);
                    break;
                }
                case MSG_DEVICE_FONT_UPDATE: {
                    Bundle bundle = msg.getData();
                    int state = bundle.getInt("state");
                    int progress = bundle.getInt("progress");
                    disposeFontUpdate(state, progress);
                    break;
                }
				default:
					break;
			}
		}
	};

	/**
	 * Font updates use their own state numbers: -1 is failure and is passed on as the failure code
	 * itself, 1 is start, 2 is progress, and any other state is ignored.
	 */
	private void disposeFontUpdate(int state, int progress) {
		if (null == onUpdateListener) {
			return;
		}
		switch (state) {
			case -1:
				onUpdateListener.onFailed(state);
				break;
			case 1:
				onUpdateListener.onStart();
				break;
			case 2:
				onUpdateListener.onProgress(progress);
				// Completion has no state of its own here: state 2 with progress 100 gives
				// onProgress(100) and then onFinish, while progress 99 gives only onProgress(99).
				if (progress == 100) {
					onUpdateListener.onFinish();
				}
				break;
			default:
				break;
		}
    }

    /**
     * Device updates use the DeviceUpdater constants, and on failure the error code travels in
     * progress rather than state; for example, state 4 with progress -3 calls onFailed(-3), the
     * value of ERR_ERASE_FLASH_FAILED. Unknown states are dropped.
     */
    private void disposeDeviceUpdate(int state, int progress) {
        if (null == onUpdateListener) {
            return;
        }
        switch (state) {
            case DeviceUpdater.MSG_UPDATE_CALLBACK_ON_START:
                onUpdateListener.onStart();
                break;
            case DeviceUpdater.MSG_UPDATE_CALLBACK_ON_PROGRESS:
                onUpdateListener.onProgress(progress);
                break;
            case DeviceUpdater.MSG_UPDATE_CALLBACK_ON_SUCCESS:
                onUpdateListener.onFinish();
                break;
            case DeviceUpdater.MSG_UPDATE_CALLBACK_ON_FAIL:
                onUpdateListener.onFailed(progress);
                break;
            default:
                break;
        }
    }

    // 接收更新状态
    public void PosUpdateStatusCallback(int state, int progress) {
        // Packing the values and posting them lets this method return at once on whatever thread
        // calls it, so listener code never runs on that thread.
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        bundle.putInt("progress", progress);

        // obtainMessage takes a pooled Message already aimed at h, so sendToTarget queues it on
        // h's Looper.
        Message msg = h.obtainMessage(MSG_DEVICE_UPDATE_CALLBACK);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    // 字库更新进度回调参数
	public void PosUpdateFontsCallBack(int state, int progress) {
		// This is logged only in debug mode, and before posting, so it appears on the calling
		// thread in call order.
		logD("PosUpdateFontsCallBack:" + state + " progress :" + progress);

        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        bundle.putInt("progress", progress);

        Message msg = h.obtainMessage(MSG_DEVICE_FONT_UPDATE);
        msg.setData(bundle);
        msg.sendToTarget();
	}



	/** MAG CARD *******************************************************************************/
	
	// 初始化并监听磁卡接口
	public native int swipingCard(int cmd, int bank, int param);





	/** IC CARD ********************************************************************************/
	
	// IC卡复位
	public native int icReset(int para);

	// IC卡下电
	public native int icClose(int para);

	// 指令操作 cmd指令 length 指令长度
	public native int icCmd(byte[] cmd, int length);



	/** RFIC CARD ******************************************************************************/
	
	/**
	 * cmd取值<br>
	 * 0:寻卡<br>
	 * 1:复位<br>
	 * 2:停止寻卡<br>
	 * 3:pro reset<br>
	 * 4:获取卡号<br>
	 * 5:获取卡版本号<br>
	 * 6:获取当前的卡号，但不刷新成员rfid_uuid<br>
	 * 7:当前感应的卡是否静默状态，由休眼状态<br>
	 */
	// 射频卡寻卡，可循环调用
	public native int rficSearch(int cmd);

	// 激活射频卡，在读取射频卡卡号信息或感应交易时调用
	public native int rficSelect(int para);

	// 射频卡关闭，循环退出时调用
	public native int rficClose(int para);

	// 发送指令并接收指令返回数据 cmd 指令
	public native int rficCmd(byte[] cmd, int length);


	/** M1 CARD ********************************************************************************/

	// M1卡寻卡 cmd 寻卡模式
	public native int m1Search(int cmd);

	// M1卡密钥认证
	public native int m1Auth(int cmd, int secnr, byte[] password);

	// M1卡指定区快读取,返回值代表当前读块结果
	public native int m1Read(int blockNr);

	// M1卡指定块写
	public native int m1Write(int blockNr, byte[] apdu);
	
	// M1卡退出,循环退出时调用
	public native int m1Exit(int para);




	/** PSAM CARD ******************************************************************************/
	
	// 模块上电
	public native int psamOpen(int num, int v, byte[] res);

	// 模块断电
	public native int psamClose(int num);

	// 模块复位
	public native int resetPsam(int para, int v);

	// 发送APDU指令
	public native int psamApdu(int cmd, byte[] tmp1, int tmp2, byte[] res);

	// tmp1为指令，tmp2为指令长度
	public native int psamCmd(int cmd, byte[] tmp1, int tmp2);


	// flash校验
	public native int flashCheckSum(int offset, int mode);

	// 按页擦除
	public native int flashErase(int offset, int mode);

	// 按扇区写
	public native int flashWrite(int offset, byte[] data, int mode);

	/** MEMORY CARD ********************************************************************************/

	// 存储卡密钥认证
	public native int memorycardAuth(byte[] keydata, int keymode);

	// 读取存储卡可重试次数
	public native int memorycardReadErrorCount();

	// 修改存储卡密钥
	public native int memorycardModifyPassword(byte[] keydata, int mode);

	// 选择存储卡逻辑加密区 cmd 有0x87 , 0x88两种
	public native int memorycardSelect(byte cmd);

	// 读取存储卡存储器
	public native int memorycardRead(int offset, int len);

	// 向存储卡写入数据
	public native int memorycardWrite(int offset, byte[] writedata, int len);

	// 存储卡复位
	public native int memorycardReset();

	// 存储卡下电
	public native int memorycardClose();

	/** PRINTER ********************************************************************************/

	// BARCODE
	public native int barcodeInit(int printobfs);

	public native int barcodeOutput(int outputrotation);

	public native int barcodeClose();

	public native int barcodeReset();

	public native int barcodeConfig(int s_rotation, int mannual_feed_cutter, int line_spacing, int align);

	public native int barcodeSetting(int type, int value);

	/**
	 * type表示条码类型<br>
	 * UPCA（1D_TYPE_1） 11位/12位<br>
	 * 9表示： EAN-13（1D_TYPE_2）12位/13位<br>
	 * 2表示： EAN-8 （1D_TYPE_5）7位/8位<br>
	 * 3表示： CODE39 （1D_TYPE_3）10位/无定长<br>
	 * 5表示： ITF （1D_TYPE_4）无定长/偶数位<br>
	 * CODE128（1D_TYPE_7） 数字表示,无定长<br>
	 * CODEBAR（1D_TYPE_6） 数字表示,无定长<br>
	 * 
	 * high表示范围为1-255<br>
	 * width表示范围为1-6
	 */
	public native int printBarcode1D(int type, int high, int width, int aligntype, int dy, byte[] data);

	// QRCode 默认align为6，highoffset 为3 cellsize为4
	public native int printBarcode2D(int cellsize, int align, int highoffset, int downheight, int cellintv,
			byte[] data);

	// PRINTTEXT 其中style表示的是格式，包括文本对齐方式，字体样式，倍大小等
	public native int printText(int style, byte[] data, int dy);

	// PRINTIMAGE
	public native int printImage(int width, int align, int direction, int channels, byte[] data);

	// 获取打印状态
	public native int printerGetState(int para);

	// 发送配置数据 type value
	public native int printerSetting(int type, int value);

	/** DOOR  ********************************************************************************/
	// 门控状态检测 返回 0或1 0表示门关闭， 1表示门打开
	public native int doorCheck();

	// 门控打开 cmd参数为0时,门控打开 ,持续时间为1-99
	public native int doorOpen(int cmd);

	/** Temperature Humidity *********************************************************************/
	// 获取温湿度　00||00,00,00
	public native int getTemperatureHumidity();

	/** Extended Serial port *********************************************************************/
	// 串口初始化 portNo表示串口号
	public native int extendSerialInit(int para, int portNo, int v, int data_bits, int v1, int v2);

	// 关闭串口
	public native int extendSerialClose(int portNo);

	// 串口收发数据,cmd[]表待收发据的网组，length待收发据的长度
	public native int extendSerialCmd(int portNo, byte cmd[], int length);

	// 发送按键 返回按键参数
	public native int sendKeyCmd(int cmd);

	// 扫描枪触发
	public native int barcodeTrigger();

	public native int gpioControl(byte pin, int pinMode, int pinVal);

	/*
	 * 功能:指定主卡座上的PSAM芯片卡片类型及断电时的电平类型 cmd PSAM的卡座设置，包括卡型【0:AT24cxx系列，1:
	 * SLE4428系列，2用户自定义】和断电时的电平类型[0:默认为低电平，1:默认为高电平]
	 */
	public native int psamSetModel(int cmd);

	// 关闭已开启的PSAM 功能：PSAM断电。
	public native int closePsam(int nAddr);

	/*
	 * byte mode, 对应点阵码 需低更高 若要亮号第一个灯，数组存放顺序为01 00 00 00
	 * 若要亮号第二第八个灯，数组存放顺序为00 81 00 00 上电默认全部一次 byte mode 1,2,3,4
	 */
	public native int ledNumber(byte[] mode, int len);


	// 只读解锁
	public native int readoutUnprotect();

	// 写保护解锁
	public native int writeUnportect();

	// 发送升级数据
	public native int updateDev(byte[] buffer, int size);
	
	/**
	 * DeviceUpdater calls this on a new thread with the model string, the whole file read into its
	 * buffer, and that buffer's length as size.
	 */
	public native int updateDevice(String deviceName, byte[] buffer, int size);





	public native int canInit(int baudrate);

	public native int canClose();

	//write can
	public native int canCmd(int id, byte[] data, int len);

    /**
     *
     * @brief 写升级字库数据
     * @param[in] data 数据首地址
     * @param[in] size 数据长度
     *
     * @return 0:失败 1:正确 12:flash容量不够
     */
    public native int updateFonts(byte[] data, int size);



	/**
	 * logD and logE check isDebug at each call, so a setDebug change applies from the next log
	 * line on.
	 */
	private void logD(String string) {
		if (isDebug) {
			Log.d(TAG, string);
		}
	}

	private void logE(String e) {
		if (isDebug) {
			Log.e(TAG, e);
		}
	}

	public native int getDevStatus();

}
