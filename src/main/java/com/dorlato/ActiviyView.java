/*
 * Reads a JSON payload from the launching intent that describes an assurance card and a list of
 * ids. It then finds nearby Bluetooth printers, lets the user pair with or connect to one, and
 * prints one label per id. When the batch finishes, it sends an event through the React Native
 * bridge. The Bluetooth broadcast receiver, the list click handler and the print button all share
 * the same device lists, the adapter, the last connected row and the static printer type. onCreate
 * must parse the payload before initView, initPrint and initEvent run, in that order.
 */
package com.dorlato;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.gengcon.www.jcapi.api.JCAPI;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.dorlato.adapter.DeviceAdapter;
import com.dorlato.bean.Device;
import com.dorlato.utils.ClsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Dispatches between two printer SDKs. mConnectPrinterType records which one currently holds the
 * open connection.
 */
public class ActiviyView extends Activity {
	private Button btnSearch = null;// 搜索
	private RecyclerView rlDevice = null;//设备列表
	private Button btnPrintLabel = null;// 打印产品标签
	// zthai
	private LPAPI mLPAPI = null;// 打印机实例
	private LPAPI.Callback mLPAPICallback = null;// 打印机实例回调
	// jcapi
	JCAPI mJCAPI = null;// 打印机实例
	JCAPI.CallBack mJCAPICallback = null;// 打印机实例回调
	/**
	 * Kept in step with mDeviceAddressList: each discovered printer is appended to both at once,
	 * so the two lists hold the same addresses in the same order.
	 */
	private List<Device> mDeviceList = new ArrayList<>();
	/**
	 * Used only for duplicate checks and membership tests on addresses, so a printer found twice
	 * during discovery gets one row.
	 */
	private List<String> mDeviceAddressList = new ArrayList<>();
	private DeviceAdapter mDeviceAdapter;
	private BluetoothAdapter mBluetoothAdapter;
	private IntentFilter mFilter;
	private BroadcastReceiver mReceiver;
	/**
	 * 当前连接的打印机类型
	 */
	private static final int DISCONNECTED_TYPE = -1;
	private static final int B50_CONNECTED_TYPE = 1;
	private static final int B3S_CONNECTED_TYPE = 2;
	/**
	 * Static, so the value outlives this activity instance. Only B50_CONNECTED_TYPE lets the print
	 * button run a batch.
	 */
	private static int mConnectPrinterType = DISCONNECTED_TYPE;

	private static final String B50 = "B50";
	private static final String B3S = "B3S";
	/**
	 * 上一次连接成功的设备的位置
	 */
	private int mLastConnectSuccessItemPosition;
	/**
	 * The "assuranceCard" object from the payload. Its "name", "id" and "createNo" entries are
	 * read later.
	 */
	private Map mapsCard =null;
	private String titleName ="";
	/**
	 * Ids from the payload's "idList". Each id gets one label, or two when printType is "1.0".
	 */
	private List<String> arrayList = null;
	private String urlPrefix ="";
	private String batchIdStr="";
	/**
	 * Set through String.valueOf, so a missing key becomes the text "null" rather than null.
	 */
	private String printType=null;
	private String selectedCreateNo = "";
	private String createNo = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);//顶部显示进度条
		setContentView(R.layout.app_main);
		// Nothing here sets another result.
		setResult(RESULT_CANCELED);
		
		// 找到打印组件
		rlDevice = findViewById(R.id.rl_device);
		btnPrintLabel = findViewById(R.id.btn_print_label);


		Intent intent =  getIntent();
		// Despite the key name, this extra carries the whole JSON payload that the rest of
		// onCreate reads.
		String allStr = intent.getStringExtra("address");
		System.out.println("allStr:"+allStr);


		// The extra must parse to a JSON object, because the result is cast to Map.
		Map maps = (Map) JSON.parse(allStr);
		System.out.println("这个是用JSON类来解析JSON字符串!!!");
		for (Object map : maps.entrySet()){
			System.out.println(((Map.Entry)map).getKey()+"     "+((Map.Entry)map).getValue());
		}

		// Each pass reads the same fixed keys, so the fields end with the same values however many
		// keys the object has.
		for (Object key : maps.keySet()){
			mapsCard = (Map) maps.get("assuranceCard");
			for (Object maps_in : mapsCard.keySet()){
				titleName=String.valueOf(mapsCard.get("name"));
			}
			// Cast without a check, so "idList" must be a JSON array.
			arrayList = (List)maps.get("idList");
			urlPrefix =String.valueOf(maps.get("prefix"));
			batchIdStr = String.valueOf(maps.get("batchId"));
			printType = String.valueOf(maps.get("printType"));
			selectedCreateNo = String.valueOf(maps.get("selectedCreateNo"));
			System.out.println("titleName:"+titleName);
		}


		// initView creates mDeviceAdapter first, because both the receiver in initPrint and the
		// listeners in initEvent use it.
		initView();
		initPrint();
		initEvent();
	}

	private void initView() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		rlDevice.setLayoutManager(linearLayoutManager);
		mDeviceAdapter = new DeviceAdapter(mDeviceList);
		rlDevice.setAdapter(mDeviceAdapter);
	}

	/**
	 * Both SDK callbacks are empty. Connection state is tracked here from the return values of the
	 * open calls and from the ACL broadcasts.
	 */
	private void initPrint() {
		// zthai
		mLPAPICallback = new LPAPI.Callback() {// 在onCreat里初始化LPAPI实例及创建CallBack()对象
			@Override
			public void onStateChange(
					IDzPrinter.PrinterAddress printerAddress,
					IDzPrinter.PrinterState printerState) {//打印机连接状态发生变化
			}

			@Override
			public void onPrinterDiscovery(IDzPrinter.PrinterAddress printerAddress,
										   IDzPrinter.PrinterInfo printerInfo) {

			}

			@Override
			public void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object o) {

			}
			//打印进度
			@Override
			public void onPrintProgress(IDzPrinter.PrinterAddress addr, Object bindingData, IDzPrinter.PrintProgress progress, Object data) {

			}
		};

		mLPAPI = LPAPI.Factory.createInstance(mLPAPICallback);//初始化LPAPI
		// jcapi
		mJCAPICallback = new JCAPI.CallBack() {

			@Override
			public void onConnectSuccess() {//连接打印机时连接成功

			}

			@Override
			public void onConnectFail() {//连接打印机时作连接失败

			}

			@Override
			public void disConnect() {//断开连接

			}

			@Override
			public void onAbnormalResponse(int i) {

			}

			@Override
			public void electricityChange(int i) {//电池电量变化

			}
		};
		mJCAPI = JCAPI.getInstance(this, mJCAPICallback);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		mFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		mFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		// Handles three actions. ACTION_FOUND adds new printers to the list, and the ACL actions
		// update the status of rows already listed.
		mReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(BluetoothDevice.ACTION_FOUND)) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					String deviceAddress = device.getAddress();
					String deviceName = device.getName();
					// 根据类型判断是否为打印机
					boolean isPrinter = device.getBluetoothClass().getDeviceClass() == BK_PRINTER_NAME_TYPE;
					// Skips duplicate addresses, unnamed devices and devices whose class does not
					// match the printer type.
					if (!mDeviceAddressList.contains(deviceAddress) && deviceName != null && isPrinter) {
						mDeviceAddressList.add(deviceAddress);
						Device deviceTemp = null;
						// A new row's status starts as its bond state: BOND_BONDED when already
						// paired, otherwise BOND_NONE.
						if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
							deviceTemp = new Device(device.getName(), deviceAddress, BluetoothDevice.BOND_BONDED);
						} else if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
							deviceTemp = new Device(device.getName(), deviceAddress, BluetoothDevice.BOND_NONE);
						}
						mDeviceList.add(deviceTemp);
						// List changes are announced to the adapter on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mDeviceAdapter.notifyDataSetChanged();
							}
						});

					}
				} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					final String deviceAddress = device.getAddress();
					// Marks the matching row 14 unless it already is, then returns after the first
					// address match.
					if (mDeviceAddressList.contains(deviceAddress)) {
						for (Device deviceTemp : mDeviceList) {
							if (deviceTemp.getDeviceAddress().equals(deviceAddress)) {
								// 14 表示已连接
								if (deviceTemp.getDeviceStatus() != 14) {
									deviceTemp.setDeviceConnectStatus(14);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mDeviceAdapter.notifyDataSetChanged();
										}
									});
								}
								return;
							}
						}
					}
				} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					String deviceAddress = device.getAddress();
					if (mDeviceAddressList.contains(deviceAddress)) {
						for (Device deviceTemp : mDeviceList) {
							if (deviceTemp.getDeviceAddress().equals(deviceAddress)) {
								// Only a row currently marked connected (neither bonded nor none)
								// is reset, and it falls back to the device's present bond state.
								if (deviceTemp.getDeviceStatus() != BluetoothDevice.BOND_BONDED && deviceTemp.getDeviceStatus() != BluetoothDevice.BOND_NONE) {
									if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
										deviceTemp.setDeviceConnectStatus(BluetoothDevice.BOND_BONDED);
									} else if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
										deviceTemp.setDeviceConnectStatus(BluetoothDevice.BOND_NONE);
									}
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mDeviceAdapter.notifyDataSetChanged();
										}
									});
								}
								return;
							}
						}

					}
				}
			}
		};
		//广播
		registerReceiver(mReceiver, mFilter);
		// -1 means no row has been connected yet.
		mLastConnectSuccessItemPosition = -1;
		}


	private void initEvent() {
		// Discovery starts only when Bluetooth is on. The click listeners below are set in either
		// case.
		if (mBluetoothAdapter.isEnabled()) {
			AndPermission.with(this)
					.runtime()
					.permission(Permission.Group.LOCATION)
					.onGranted(new Action<List<String>>() {
						@Override
						public void onAction(List<String> data) {
							// 已授予位置权限，开始搜索
							mDeviceList.clear();
							mDeviceAddressList.clear();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mLastConnectSuccessItemPosition = -1;
									mDeviceAdapter.notifyDataSetChanged();
								}
							});
							// Results come back asynchronously as ACTION_FOUND broadcasts to the
							// receiver registered in initPrint.
							mBluetoothAdapter.startDiscovery();
						}
					})
					.onDenied(new Action<List<String>>() {
						@Override
						public void onAction(List<String> data) {
							// 位置权限被拒绝
							Toast.makeText(ActiviyView.this, "请开启位置权限,用于搜索蓝牙设备", Toast.LENGTH_SHORT).show();
						}
					})
					.start();
		} else {
			Toast.makeText(this, "请开启蓝牙", Toast.LENGTH_SHORT).show();
		}
		btnPrintLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any state other than B50, including a B3S connection, shows the connect-printer
				// toast.
				if (mConnectPrinterType == B50_CONNECTED_TYPE ) {
					// The button text acts as the done flag. Once the completion event has been
					// sent, further clicks do nothing.
					if(!((String) btnPrintLabel.getText()).equals("打印完成")){
						System.out.println("allStr:"+arrayList);
						// The loop runs one step past the last index. Steps 0 to size-1 print one
						// id each, and the extra step (i == size) sends the completion event. For
						// example, two ids give three steps. A label the printer refuses stops the
						// batch before the event, so the button can send it again.
						for(int i=0; i<=arrayList.size(); i++){
							if(i==arrayList.size()){
								btnPrintLabel.setText("打印完成");
								WritableMap params = Arguments.createMap();
								params.putString("assuranceCardId",String.valueOf(mapsCard.get("id")));
								params.putString("batchId", batchIdStr);
								// Maps the payload value to the event flag. For example, "1.0"
								// sends "1" and also means two copies per id; any other value
								// sends "0".
								if(printType.equals("1.0")){
									params.putString("printType", "1");
								}else{
									params.putString("printType", "0");
								}
								createNo =  String.valueOf(mapsCard.get("createNo"));
								// createNo is added only when the card's "createNo" is present and
								// non-empty. The value sent is the payload's selectedCreateNo, not
								// the card's own number.
								if (!createNo.equals("null")&&!"".equals(createNo)){
									params.putString("createNo", selectedCreateNo);
								}
								params.putString("Type", "0");
								// Ids are joined with commas; for example, ["a","b"] becomes
								// "a,b".
								params.putString("idList", TextUtils.join(",",arrayList));
								MainApplication.getTransferPackage().transferModule.sendEvent("CustomEventName", params);
							}else{
								String title = arrayList.get(i);
								System.out.println(title);
								boolean printed = true;
								if(printType.equals("1.0")){
									for(int j=0;j<2;j++){
										// && short-circuits, so if the first copy fails, the
										// second copy is not attempted.
										printed = printed && printLabel(title);
									}
								}else{
									printed = printLabel(title);
								}
								if (!printed) {
									Toast.makeText(ActiviyView.this, "打印失败", Toast.LENGTH_SHORT).show();
									break;
								}
							}
						}
					}
				}
				else {
					Toast.makeText(ActiviyView.this, "请连接打印机", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mDeviceAdapter.setOnItemClickListener(new DeviceAdapter.ItemClickListener() {
			@Override
			public void onItemClick(final int position) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// deviceStatus is read once here. A device paired in the branch below is
						// not connected on this click, because the bonded check still sees the old
						// value.
						final Device device = mDeviceList.get(position);
						final String deviceName = device.getDeviceName();
						final String deviceAddress = device.getDeviceAddress();
						BluetoothDevice bd = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
						int deviceStatus = device.getDeviceStatus();
						if (deviceStatus == BluetoothDevice.BOND_NONE) {
							try {
								// 执行createBond方法
								boolean returnValue = ClsUtils.createBond(bd.getClass(), bd);
								if (returnValue) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											device.setDeviceConnectStatus(BluetoothDevice.BOND_BONDED);
											mDeviceAdapter.notifyDataSetChanged();
											Toast.makeText(ActiviyView.this, "配对成功", Toast.LENGTH_SHORT).show();
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(ActiviyView.this, "配对失败", Toast.LENGTH_SHORT).show();
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (deviceStatus == BluetoothDevice.BOND_BONDED) {
							// The name prefix picks the SDK: B3S opens through JCAPI by address,
							// and B50 opens through LPAPI by name.
							if (deviceName.startsWith(B3S)) {
								boolean result = mJCAPI.openPrinterByAddress(deviceAddress);
								if (result) {
									// The previous connected row is set back to bonded, so only
									// one row shows as connected.
									if (mLastConnectSuccessItemPosition != -1) {
										mDeviceList.get(mLastConnectSuccessItemPosition).setDeviceConnectStatus(BluetoothDevice.BOND_BONDED);
									}
									// 14 表示已连接
									device.setDeviceConnectStatus(14);

									mLastConnectSuccessItemPosition = position;
									// Only one SDK keeps a connection: opening B3S closes any open
									// B50 link. The B50 branch below does the reverse.
									if (mConnectPrinterType == B50_CONNECTED_TYPE) {
										mLPAPI.closePrinter();
									}
									mConnectPrinterType = B3S_CONNECTED_TYPE;
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mDeviceAdapter.notifyDataSetChanged();
										}
									});
								}
							}
							if (deviceName.startsWith(B50)) {
								// Blocks until the LPAPI open call returns its result.
								boolean result = mLPAPI.openPrinterSync(deviceName);
								if (result) {
									if (mLastConnectSuccessItemPosition != -1) {
										mDeviceList.get(mLastConnectSuccessItemPosition).setDeviceConnectStatus(BluetoothDevice.BOND_BONDED);
									}
									device.setDeviceConnectStatus(14);
									mLastConnectSuccessItemPosition = position;
									if (mConnectPrinterType == B3S_CONNECTED_TYPE) {
										mJCAPI.close();
									}
									mConnectPrinterType = B50_CONNECTED_TYPE;
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mDeviceAdapter.notifyDataSetChanged();
										}
									});
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 蓝牙打印机打印类型
	 */
	private static final int BK_PRINTER_NAME_TYPE = 1664;

	/**
	 * Closes whichever SDK connection the type says is open, then unregisters the receiver
	 * registered in initPrint.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mConnectPrinterType == B50_CONNECTED_TYPE) {// 关闭打印机连接
			mLPAPI.closePrinter();
			mConnectPrinterType = DISCONNECTED_TYPE;
		}
		if (mConnectPrinterType == B3S_CONNECTED_TYPE) {// 关闭打印机连接
			mJCAPI.close();
			mConnectPrinterType = DISCONNECTED_TYPE;
		}
		unregisterReceiver(mReceiver);
	}

	// 打印标签
	private boolean printLabel(String productId) {
		// Stays false when no printer type is connected, so the caller treats the label as failed.
		boolean printed = false;
		if (mConnectPrinterType == B50_CONNECTED_TYPE) {
			// A B50 label is drawn between startJob and commitJob. The result of commitJob becomes
			// this method's return value.
			mLPAPI.startJob(70, 70, 0); // 纸张的size,请以测量的实际尺寸为准
			// 标签名称
			mLPAPI.drawText("货保保电子质保卡", 6, 2, 50, 5, 4.5); // 起点列，起点行，宽度，高度，字号即可使该文本打印清晰, 也就是说可以不断地调试 宽度，高度，字号三个参数以达到打印效果
			// 产品标题
			mLPAPI.drawText(titleName, 10, 9, 30, 5, 3.5);
			// 二维码
			mLPAPI.draw2DQRCode(urlPrefix + productId, 8, 16, 30);
			// 唯一编码标签
			mLPAPI.drawText("产品唯一编码:", 10, 48, 40, 5, 4.5);
			// 产品唯一编码
			mLPAPI.drawText(productId, 5, 55, 60, 5, 3.5);

			// 打印标签
			printed = mLPAPI.commitJob();
			// The toast is posted to the UI thread. A failed commit shows nothing here, and the
			// caller reports the failure.
			if (printed) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ActiviyView.this, "打印成功", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		if (mConnectPrinterType == B3S_CONNECTED_TYPE) {
			// The B3S job runs startJob, startPage, draw, endPage, commitJob, then endJob. endJob
			// runs whether or not the commit succeeded.
			mJCAPI.startJob(30, 40, 0, 1);
			mJCAPI.startPage();
			mJCAPI.drawQrCode("打印测试", 4, 4, 15, 0);
			mJCAPI.endPage();
			printed = mJCAPI.commitJob(1);
			if (printed) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ActiviyView.this, "打印成功", Toast.LENGTH_SHORT).show();
					}
				});
			}
			mJCAPI.endJob();
		}

		// The print loop stops the batch on false, so the completion event is not sent.
		return printed;
	}
}
