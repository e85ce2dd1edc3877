/*
 * Runs the weighing screen for one order. It fills a form from the JSON order passed in the launch
 * intent, keeps a Bluetooth link to a scale, and turns each scale frame into gross and net weight
 * fields. Bluetooth_Scale posts frames and connection changes to mHandler on the main thread,
 * where GetWeight parses each frame into scalenow and the handler computes the net weight from the
 * count, per-item weight and box weight. onCreate reconnects by itself to the scale address saved
 * in the "Bluetooth" preferences, and connectDevice switches to a device chosen from the device
 * list. The upload button runs erpWay, which checks the fields, converts units, sends a React
 * Native event and closes the screen; the print button runs printInputContent, whose completion
 * comes back through mPrinterListener.
 */
package com.dorlato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.zyapi.pos.PosManager;
import android.zyapi.pos.PrinterDevice;
import android.zyapi.pos.interfaces.OnPrintEventListener;
import android.zyapi.pos.utils.BitmapTools;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Views are looked up once in onCreate. After that, the handler, erpWay, printInputContent and the
 * printer listener all read the values from the views' text, so the form on screen is the only
 * copy of what has been entered or weighed.
 */
public class WeighingActivity extends AppCompatActivity {
    // Handlers
    Handler mHandler = null;

    /**
     * Default adapter. onCreate finishes the activity when it is null, so every later use runs
     * with a non-null adapter.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Static, so every instance shares it. printInputContent sets it to false after it queues a
     * label, and nothing in this class sets it back to true.
     */
    public  static boolean ISFIRSTPRINT = true;

    private static final String TAG = WeighingActivity.class.getSimpleName();

    // 调用配置蓝牙界面的按钮
    public Button mButton_SearchBluetooth;

    // 上次连上的秤的蓝牙地址
    String BluetoothAddress;

    // 来自秤
    Bundle bundle;

    /**
     * Holds the barcode image built by the most recent printInputContent call. It stays set after
     * the print is queued.
     */
    private Bitmap mBitmap = null;

    /**
     * Fetched from PosManager in onCreate and given the listener before init(). printInputContent
     * adds the label content to it, and mPrinterListener receives its events.
     */
    private PrinterDevice mPrinter = null;

    private AlertDialog.Builder builder;

    private boolean isShowAlertDialog = false;
    /**
     * Final and true, so the command in the handler is written to the scale after every successful
     * connection.
     */
    final Boolean SendMoudle = true;

    Boolean bisClosed = false;

    // 软件磅蓝牙操作类
    private Bluetooth_Scale mBl_Scale = null;

    /**
     * The remote device most recently looked up, either from the saved address at start-up or from
     * the address returned by the device list.
     */
    private BluetoothDevice device;

    private TextView nameTextView = null;

    private TextView guigeTextView = null;
    private TextView colorTextView = null;
    /**
     * Batch code field. It is filled from t_batch_code, and both upload and print require it to be
     * non-empty.
     */
    private EditText oemTextView = null;
    private Button mPrintQRCodeBtn = null;
    /**
     * Gross weight field. It is loaded from the order and overwritten by every non-overflow scale
     * frame. erpWay and printInputContent read its text after removing spaces.
     */
    private EditText dataText = null;
    /**
     * Net weight field, recomputed by the handler on each frame. The user can edit it, so an
     * upload sends whatever text it holds at that moment.
     */
    private EditText dataText1 = null;
    /**
     * onCreate sets this field to today's date as yyyyMMdd, replacing the order's product date.
     */
    private EditText productDateText = null;
    private EditText innerText = null;
    /**
     * Box number built from the current time in onCreate. It is required for upload and print, and
     * it is also the content of the printed barcode.
     */
    private TextView rfidText = null;
    /**
     * Box weight. Each frame subtracts it once from the gross weight.
     */
    private EditText bzxText = null;
    /**
     * Per-item weight. Each frame multiplies it by the count before subtracting.
     */
    private EditText sxzText = null;
    private EditText GgText = null;
    /**
     * The button text is the colour value itself. Clicking the button opens a popup that replaces
     * the text.
     */
    private Button ColorText = null;
    private Button NXText = null;
    private EditText DJText = null;
    /**
     * Factory name. It is prefilled from the "printCJ" preferences, and erpWay saves it back there
     * in print mode "1".
     */
    private EditText CSText = null;
    private ImageButton ImageBtn = null;
    /**
     * Unit text. It starts as kg and is replaced by the unit read from each non-overflow frame.
     * erpWay sends weights unchanged only when this is kg, and printInputContent appends it to
     * both weights on the label.
     */
    private String UnitStr = "kg";
    private Button erpBtn = null;
    private ImageButton XBtn = null;
    /**
     * Count button. Its text is the count used in the net formula, and erpWay sends it as both
     * qty_inner and box_pack_qty.
     */
    private Button SLButton = null;
    private Button SetBtn = null;
    private EditText InputText = null;
    private ListView lsvMore = null;
    /**
     * Holds the isComplete value from the launch data. "1" makes erpWay send putEventNameRK; any
     * other value makes it send putEventName.
     */
    private String ChangeStr = null;
    private ListView lsvMoreColor = null;
    private EditText InputTextColor = null;
    private ListView lsvMoreNX = null;
    private EditText InputTextNX = null;


    /**
     * The twenty fixed choices in the count popup. Any other whole number can be typed into the
     * popup's field.
     */
    private String[] dataSL = {"1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "10",
            "11",
            "12",
            "13",
            "14",
            "15",
            "16",
            "17",
            "18",
            "19",
            "20"
    };
    /**
     * Fixed choices in the colour popup. The popup's field also accepts any text.
     */
    private String[] dataSH = {"红",
            "白",
            "黑",
            "蓝",
            "绿",
            "灰",
    };

    /**
     * The two fixed choices in the twist-direction popup.
     */
    private String[] dataNX = {"S",
            "Z"

    };

    // 表示秤是否已连上
    Boolean b_scaleIsConnect = false;

    /**
     * One instance is reused for every frame. GetWeight resets its flags and overwrites its text
     * fields, and the handler reads them straight after, on the same thread.
     */
    SCALENOW scalenow = new SCALENOW();

    /**
     * Builds the screen in one pass, in this order: Bluetooth check, message handler, scale link,
     * fields filled from the launch data, popups, box number and date, printer, and finally the
     * auto-connect. The launch intent must carry a "Data" extra holding a JSON string with an
     * "order" object.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weighing);

        Log.e(TAG, "++ ON Create ++");

        /* ******* Get Local Bluetooth adapter ******* */
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            // Without an adapter there can be no scale link, so the screen closes. The return
            // skips the rest of setup, all of which uses the adapter.
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Created on the main thread with no looper argument, so its messages run there and can
        // update views. Bluetooth_Scale receives this handler below and posts both message kinds
        // to it.
        mHandler= new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                switch(msg.what) {
                    // 收到秤的重量数据
                    case Bluetooth_Scale.MESSAGE_READ:
                        // This message carries a raw frame under the key "weight". It is parsed into
                        // scalenow before any field of scalenow is read.
                        bundle = msg.getData();
                        GetWeight(bundle.getByteArray("weight"));
                        // An overflow frame leaves the gross weight, net weight and unit as they
                        // were. Only non-overflow frames replace them.
                        if (!scalenow.bOverFlag) {
                            // Removes the spaces that pad the number inside the frame, so "
                            // 12.34" is shown as 12.34.
                            dataText.setText(scalenow.sformatNetWeight.replace(" ", ""));
                            UnitStr = scalenow.sUnit;
                            String str = "";
                            float res = 0;
                            // The gross weight is read back from the field just set, so the net
                            // weight always follows the displayed text.
                            String gross_weight = dataText.getText().toString().replace(" ", "");
                            String qty_inner = SLButton.getText().toString();
                            String box_weight = bzxText.getText().toString();
                            String other_weight = sxzText.getText().toString();

                            // An empty field counts as zero, so an unset count, per-item weight or
                            // box weight drops its term from the formula.
                            Float inner_float = 0.0f;
                            if (!TextUtils.isEmpty(qty_inner)) {
                                inner_float = Float.parseFloat(qty_inner);
                            }
                            Float other_weight_float = 0.0f;
                            if (!TextUtils.isEmpty(other_weight)) {
                                other_weight_float = Float.parseFloat(other_weight);
                            }
                            Float box_weight_float = 0.0f;
                            if (!TextUtils.isEmpty(box_weight)) {
                                box_weight_float = Float.parseFloat(box_weight);
                            }

                            res = Float.parseFloat(gross_weight);
                            // Net = gross − count × per-item weight − box weight. Example: gross
                            // 25.30, count 12, per-item 0.15, box 1.20 gives 25.30 − 1.80 − 1.20 =
                            // 22.30, which as a float is about 22.300001.
                            str = (res - inner_float * other_weight_float - box_weight_float) + "";

                            // The decimal setting is read again on every frame. A change made in
                            // SettingActivity therefore applies from the next reading, with no
                            // restart.
                            SharedPreferences sharedPreferencesNumber = getSharedPreferences("number", Context.MODE_PRIVATE);
                            final String numberName = sharedPreferencesNumber.getString("numberName", "");

                            // An unset value or any value other than "1" gives two decimals, so
                            // the example above shows 22.30; "1" would show 22.3.
                            if (TextUtils.isEmpty(numberName)) {
                                str = String.format("%.2f", Float.parseFloat(str));
                                dataText1.setText(String.valueOf(str));
                            } else {
                                if (numberName.equals("1")) {
                                    str = String.format("%.1f", Float.parseFloat(str));
                                    dataText1.setText(String.valueOf(str));
                                } else {
                                    str = String.format("%.2f", Float.parseFloat(str));
                                    dataText1.setText(String.valueOf(str));
                                }
                            }
                        }
                        break;
                    // 连接状态变化
                    case Bluetooth_Scale.MESSAGE_STATE_CHANGE:
                        // A state below STATE_CONNECTED is treated as disconnected.
                        if (msg.arg1 < Bluetooth_Scale.STATE_CONNECTED) {
                            b_scaleIsConnect = false;
                            mButton_SearchBluetooth.setText("蓝牙连接失败");
                            mButton_SearchBluetooth.setBackgroundColor(Color.parseColor("#FF1212"));
                        } else {
                            // On connection the handler plays a sound from the assets, switches
                            // the button to the success text and colour, and sends a command to
                            // the scale over the new link.
                            b_scaleIsConnect = true;

                            // Each connection creates its own player. The player releases itself
                            // when playback ends, or right away if the asset cannot be opened.
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            AssetManager assetManager = getResources().getAssets();
                            try {
                                AssetFileDescriptor assetFileDescriptor = assetManager.openFd("lys.mp3");
                                //设置要播放的文件
                                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                                // setDataSource keeps its own copy of the descriptor, so closing
                                // it here does not stop playback.
                                assetFileDescriptor.close();
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                    }
                                });
                                // prepare() is the blocking form and runs on the main thread. It
                                // must finish before start().
                                mediaPlayer.prepare();//播放之前，调用prepare，此时进行缓冲
                                mediaPlayer.start();//开始播放
                            } catch (IOException e) {
                                e.printStackTrace();
                                mediaPlayer.release();
                            }

                            mButton_SearchBluetooth.setText("蓝牙连接成功");
                            mButton_SearchBluetooth.setBackgroundColor(Color.parseColor("#1A35FE"));

                            if(SendMoudle) {
                                // Writes the command bytes, ending in CR LF, through the
                                // connection that has just reported itself connected.
                                mBl_Scale.write( "RN1\r\n" .getBytes() );
                            }
                        }
                        break;
                }
            }
        };

        /* ****************************************************** */

        mBluetoothAdapter.enable();
        // The link must exist before any connect call. It reports back only through mHandler,
        // which must therefore already be set.
        mBl_Scale = new Bluetooth_Scale(this, mHandler);

        // Upload button. erpWay closes the screen once an event has been sent, and leaves it open
        // when a field is missing.
        erpBtn = (Button) findViewById(R.id.button1);
        erpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                erpWay();
            }
        });


        // The device list is started with request code 0, and onActivityResult passes the address
        // it returns to connectDevice.
        mButton_SearchBluetooth = (Button) findViewById(R.id.Button_Search);

        mButton_SearchBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 请求码 0: 选择要连接的蓝牙设备
                Intent serverIntent = new Intent(WeighingActivity.this, DeviceListActivity.class);
                startActivityForResult(serverIntent, 0);
            }
        });

        // This local bundle shadows the field that holds scale message data. The field is
        // untouched here.
        Bundle bundle = getIntent().getExtras();
        String Data = (String) bundle.getSerializable("Data");
        // fastjson gives back plain maps. Each order value read below is cast to String, so those
        // fields must be JSON strings or absent.
        Map jsonObject = (Map) JSON.parse(Data);
        Map order = (Map) jsonObject.get("order");

        nameTextView = (TextView) findViewById(R.id.textView4);
        String name = (String) order.get("name");
        nameTextView.setText(name);

        // erpWay calls equals on this value, so the launch data must contain isComplete.
        ChangeStr = (String) jsonObject.get("isComplete");

        GgText = (EditText) findViewById(R.id.editTextG);
        String spec = (String) order.get("t_spec");
        GgText.setText(spec);


        //设置色号
        View vcolor = getLayoutInflater().inflate(R.layout.colorpopwindow, null);
        lsvMoreColor = (ListView) vcolor.findViewById(R.id.lsvMoreColor);
        InputTextColor = (EditText) vcolor.findViewById(R.id.editTextColor);

        // The colour, twist and count popups are built the same way: a fixed list plus a free-text
        // field, both of which can replace the button text.
        ArrayAdapter<String> arrayAdapterColor = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dataSH);
        lsvMoreColor.setAdapter(arrayAdapterColor);
        // Fixed size in pixels: 400 wide and 600 high.
        final PopupWindow popupWindowColor = new PopupWindow(vcolor, 400, 600);
        popupWindowColor.setOutsideTouchable(true);
        // Being focusable lets the field inside take keyboard input. Outside touches plus a
        // background drawable make a touch outside close the popup.
        popupWindowColor.setFocusable(true);
        popupWindowColor.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        ColorText = (Button) findViewById(R.id.SHButton);
        String color = (String) order.get("t_color");
        ColorText.setText(color);
        ColorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the popup just below its button.
                popupWindowColor.showAsDropDown(ColorText);
            }
        });

        lsvMoreColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // String.format with no arguments returns the choice unchanged, because none of
                // the choices contains a "%".
                ColorText.setText(String.format(dataSH[position]));
                popupWindowColor.dismiss();
            }
        });


        // Only action id 0 applies typed text; this is IME_ACTION_UNSPECIFIED, the same value as
        // IME_NULL, which an Enter key reports. Empty text leaves the button unchanged, but the
        // popup still closes.
        InputTextColor.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        System.out.println("Done_content: " + v.getText());
                        if (!TextUtils.isEmpty(v.getText())) {
                            ColorText.setText(String.valueOf(v.getText()));
                        }
                        popupWindowColor.dismiss();
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        System.out.println("send a email: " + v.getText());
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        System.out.println("action done for number_content: " + v.getText());
                        break;
                }
                // Returning true consumes every action. Send and done only print to standard
                // output and keep the popup open.
                return true;
            }
        });


        DJText = (EditText) findViewById(R.id.editTextDJ);
        String level = (String) order.get("t_level");
        DJText.setText(level);


        NXText = (Button) findViewById(R.id.NXButton);
        String twisted = (String) order.get("t_twisted");
        NXText.setText(twisted);

        //设置捻向
        View vNX = getLayoutInflater().inflate(R.layout.nxpopwindow, null);
        lsvMoreNX = (ListView) vNX.findViewById(R.id.lsvMoreNX);
        InputTextNX = (EditText) vNX.findViewById(R.id.editTextNX);

        ArrayAdapter<String> arrayAdapterNX = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dataNX);
        lsvMoreNX.setAdapter(arrayAdapterNX);
        final PopupWindow popupWindowNX = new PopupWindow(vNX, 400, 600);
        popupWindowNX.setOutsideTouchable(true);
        popupWindowNX.setFocusable(true);
        popupWindowNX.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));

        NXText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowNX.showAsDropDown(NXText);
            }
        });

        lsvMoreNX.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NXText.setText(String.format(dataNX[position]));
                popupWindowNX.dismiss();
            }
        });


        // Same rules as the colour field: only action 0 applies the typed text, and only when it
        // is non-empty.
        InputTextNX.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        System.out.println("Done_content: " + v.getText());
                        if (!TextUtils.isEmpty(v.getText())) {
                            NXText.setText(String.valueOf(v.getText()));
                        }
                        popupWindowNX.dismiss();
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        System.out.println("send a email: " + v.getText());
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        System.out.println("action done for number_content: " + v.getText());
                        break;
                }
                return true;
            }
        });


        oemTextView = (EditText) findViewById(R.id.editText13);
        String batch_code = (String) order.get("t_batch_code");
        oemTextView.setText(batch_code);

        dataText = (EditText) findViewById(R.id.editText);
        String gross_weight = (String) order.get("gross_weight");
        // An empty or absent value is set as is, which leaves the field blank.
        if (TextUtils.isEmpty(gross_weight)) {
            dataText.setText(gross_weight);
        } else {
            // The order's stored value is re-shown in the decimal format saved in settings; unset
            // gives two decimals, as for a scale reading.
            float res = Float.parseFloat(gross_weight);
            SharedPreferences sharedPreferencesNumber = getSharedPreferences("number", Context.MODE_PRIVATE);
            final String numberName = sharedPreferencesNumber.getString("numberName", "0");
            // A stored empty string matches neither branch, so the field stays blank. In the
            // handler, by contrast, an empty setting gives two decimals.
            if (!TextUtils.isEmpty(numberName)) {
                if (numberName.equals("1")) {
                    dataText.setText(String.format("%.1f", res));
                } else {
                    dataText.setText(String.format("%.2f", res));
                }
            }
        }
        // The net weight gets the same formatting rules as the gross weight. Example: stored
        // "22.3" with setting "1" shows 22.3, and with any other setting shows 22.30.
        dataText1 = (EditText) findViewById(R.id.editText1);
        String weight = (String) order.get("weight");
        if (TextUtils.isEmpty(weight)) {
            dataText1.setText(weight);
        } else {
            float res = Float.parseFloat(weight);
            SharedPreferences sharedPreferencesNumber = getSharedPreferences("number", Context.MODE_PRIVATE);
            final String numberName = sharedPreferencesNumber.getString("numberName", "0");
            if (!TextUtils.isEmpty(numberName)) {
                if (numberName.equals("1")) {
                    dataText1.setText(String.format("%.1f", res));
                } else {
                    dataText1.setText(String.format("%.2f", res));
                }
            }
        }

        View v = getLayoutInflater().inflate(R.layout.popupwindow, null);
        lsvMore = (ListView) v.findViewById(R.id.lsvMore);
        InputText = (EditText) v.findViewById(R.id.editText);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dataSL);
        lsvMore.setAdapter(arrayAdapter);
        final PopupWindow popupWindow = new PopupWindow(v, 400, 600);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));

        //箱数按钮的实现
        SLButton = (Button) findViewById(R.id.SLButton);
        // The order's box pack quantity seeds the count, and the net formula uses it from the next
        // frame on.
        String box_pack_qty = (String) order.get("t_box_pack_qty");
        SLButton.setText(box_pack_qty);
        SLButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showAsDropDown(SLButton);
            }
        });

        lsvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SLButton.setText(String.format(dataSL[position]));
                popupWindow.dismiss();
            }
        });


        InputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        System.out.println("Done_content: " + v.getText());
                        // The count takes a whole number only, because each scale line parses it.
                        if (!TextUtils.isEmpty(v.getText()) && TextUtils.isDigitsOnly(v.getText())) {
                            SLButton.setText(String.valueOf(v.getText()));
                        }
                        popupWindow.dismiss();
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        System.out.println("send a email: " + v.getText());
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        System.out.println("action done for number_content: " + v.getText());
                        break;
                }
                return true;
            }
        });


        productDateText = (EditText) findViewById(R.id.editText3);
        String product_date = (String) order.get("t_product_date");
        productDateText.setText(product_date);

        rfidText = (TextView) findViewById(R.id.textView20);
        bzxText = (EditText) findViewById(R.id.editText5);
        String box_weight = (String) order.get("t_box_weight");
        bzxText.setText(box_weight);
        sxzText = (EditText) findViewById(R.id.editText6);
        String other_weight = (String) order.get("t_other_weight");
        sxzText.setText(other_weight);


        // Back button. It closes the screen without sending any event.
        ImageBtn = (ImageButton) findViewById(R.id.ImageButton);
        ImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        SetBtn = (Button) findViewById(R.id.button2);
        SetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(WeighingActivity.this, SettingActivity.class);
                // Request code 1 has no case in onActivityResult. Settings still take effect
                // because the handler and erpWay read their preferences each time they run.
                startActivityForResult(intent, 1);
            }
        });


        CSText = (EditText) findViewById(R.id.editTextCS);
        // Holds the factory name saved by the last upload in mode "1". An empty value leaves the
        // layout's text in place.
        SharedPreferences sharedPreferencesCJ = getSharedPreferences("printCJ", Context.MODE_PRIVATE);
        final String cjName = sharedPreferencesCJ.getString("CJ", "");
        if (!TextUtils.isEmpty(cjName)) {
            CSText.setText(cjName);
        }


        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // The box number is built from the local time fields, month to minute zero-padded to two
        // digits so that no two times join to the same text. The seconds follow a '-'.
        String date = String.valueOf(year) + String.format("%02d", month) + String.format("%02d", day)
                + String.format("%02d", hour) + String.format("%02d", min) + "-" + String.valueOf(second);
        // Seconds are not padded: second 7 ends the text in "-7", not "-07". The part after the
        // dash therefore has one or two digits.
        rfidText.setText(date);

        // The product date is always today's date as eight digits, replacing the value loaded from
        // the order above.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date1 = new Date(System.currentTimeMillis());
        String today = simpleDateFormat.format(date1);
        productDateText.setText(today);


        /* ******* Init printer ******* */

        PosManager.get().init(this, "PDA");
        // Gets the printer from the manager initialised on the line just before.
        mPrinter  = PosManager.get().getPrinterDevice();

        // The listener is attached before init(), so it is already in place for any event init()
        // reports.
        mPrinter.setPrintEventListener(mPrinterListener);
        mPrinter.init();
        mPrintQRCodeBtn = (Button) findViewById(R.id.PrintButton);
        mPrintQRCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printInputContent();
            }
        });

        // Auto-connect runs only if Bluetooth is on at this moment. Otherwise a toast asks the
        // user to turn it on, and the device list remains the way to connect.
        if(mBluetoothAdapter.isEnabled()) {
            // Location permission is requested at runtime because Android requires it for
            // Bluetooth device discovery from version 6 on. The saved address is used only after
            // it is granted.
            AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.LOCATION)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // 自动连接上次保存的秤
                            SharedPreferences sharedPreferences = getSharedPreferences("Bluetooth", Context.MODE_PRIVATE);
                            // The address saved by connectDevice or by an earlier auto-connect. An
                            // empty value means no scale has been chosen yet, and nothing happens.
                            String BA = sharedPreferences.getString("BluetoothAddress", "");
                            if(!TextUtils.isEmpty(BA)) {
                                device = mBluetoothAdapter.getRemoteDevice(BA);
                                if (device != null) {
                                    SharedPreferences.Editor editor = getSharedPreferences("Bluetooth", Context.MODE_PRIVATE).edit();
                                    editor.putString("BluetoothAddress", BA);
                                    editor.commit();
                                    // The result of the connection arrives later as
                                    // MESSAGE_STATE_CHANGE in mHandler, which updates the button.
                                    mBl_Scale.connect(device);
                                }
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // 用户拒绝给Location的权限
                            Toast.makeText(WeighingActivity.this, "请开启蓝牙权限,用于搜索蓝牙设备", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .start();
        }else{
            // Only a toast is shown; no permission is requested in this case.
            Toast.makeText(WeighingActivity.this, "请开启蓝牙", Toast.LENGTH_SHORT).show();
        }
    }

    // 配置发生变化的时候
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(TAG, "++ ON ConfigurationChanged ++");
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "++ ON START ++");
    }


    /* ****************************************************** */
    private void erpWay(){
        // Validates the form, converts the weights, sends a React Native event and then closes.
        // The "printName" preference selects one of three rule sets: empty requires the count; "1"
        // skips the count but requires the factory, which it saves and sends as CS; any other
        // value skips both. Fields are checked in a fixed order, and only the first empty one is
        // named in a dialog, which leaves the screen open.
        String gross_weight = dataText.getText().toString();
        // Spaces are removed before the gross weight is parsed or sent. The net weight text is
        // used as is.
        String gross_weight1 = gross_weight.replace(" ", "");
        String qty_inner = SLButton.getText().toString();

        String weight = dataText1.getText().toString();
        String rfid = rfidText.getText().toString();
        String box_weight = bzxText.getText().toString();
        String other_weight = sxzText.getText().toString();
        String batch_code = oemTextView.getText().toString();
        String spec = GgText.getText().toString();
        String color = ColorText.getText().toString();
        String twisted = NXText.getText().toString();
        String level = DJText.getText().toString();
        String factory = CSText.getText().toString();


        SharedPreferences sharedPreferencesZZ = getSharedPreferences("print", Context.MODE_PRIVATE);
        final String printName = sharedPreferencesZZ.getString("printName", "");

        // In this mode the count is checked as the second field, and the factory is neither
        // checked nor sent.
        if(TextUtils.isEmpty(printName)){
            if(TextUtils.isEmpty(gross_weight)) {
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写毛重")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(qty_inner)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写数量")
                        .setPositiveButton("确定",null)
                        .show();
            }
            else if(TextUtils.isEmpty(weight)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写净重")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(rfid)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写箱号")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(box_weight)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写包装箱重量")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(other_weight)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写纱芯重量")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(batch_code)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写批号")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(spec)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写规格")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(color)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写色号")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(level)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写等级")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(twisted)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写捻向")
                        .setPositiveButton("确定",null)
                        .show();
            }
            else{
                // An empty unit gets the same treatment as any unit other than kg: both weights
                // are divided by 1000 before sending.
                if(TextUtils.isEmpty(UnitStr)){
                    // Example: gross text "1250" becomes 1250 / 1000 = 1.25f and is sent as
                    // "1.25". Both texts must parse as numbers.
                    float kg=Float.valueOf(gross_weight1)/1000;
                    String num3=String.valueOf(kg);

                    float kg1=Float.valueOf(dataText1.getText().toString())/1000;
                    String num4=String.valueOf(kg1);

                    WritableMap params = Arguments.createMap();
                    params.putString("rfid", rfidText.getText().toString());
                    params.putString("weight", num4);
                    params.putString("gross_weight", num3);
                    params.putString("qty_inner", SLButton.getText().toString());
                    params.putString("box_pack_qty", SLButton.getText().toString());
                    params.putString("batch_code", oemTextView.getText().toString());
                    params.putString("box_weight", bzxText.getText().toString());
                    params.putString("other_weight", sxzText.getText().toString());
                    params.putString("spec", spec);
                    params.putString("level", level);
                    params.putString("color", color);
                    params.putString("twisted", twisted);
                    params.putString("product_date", productDateText.getText().toString());

                    // "1" picks the RK event name. The payload is the same for both names.
                    if(ChangeStr.equals("1")){
                        MainApplication.getTransferPackage().transferModule.sendEvent("putEventNameRK", params);
                    }else{
                        MainApplication.getTransferPackage().transferModule.sendEvent("putEventName", params);
                    }
                    // Closes the screen back to its caller. The event has already been handed to
                    // the transfer module.
                    finish();
                }else{
                    // Spaces are ignored, so " kg" also counts as kilograms, and the weights go
                    // out exactly as shown.
                    if(UnitStr.replace(" ","").equals("kg")){
                        WritableMap params = Arguments.createMap();
                        params.putString("rfid", rfidText.getText().toString());
                        params.putString("weight", dataText1.getText().toString());
                        params.putString("gross_weight", gross_weight1);
                        params.putString("qty_inner", SLButton.getText().toString());
                        params.putString("box_pack_qty", SLButton.getText().toString());
                        params.putString("batch_code", oemTextView.getText().toString());
                        params.putString("box_weight", bzxText.getText().toString());
                        params.putString("other_weight", sxzText.getText().toString());
                        params.putString("spec", spec);
                        params.putString("level", level);
                        params.putString("color", color);
                        params.putString("twisted", twisted);
                        params.putString("product_date", productDateText.getText().toString());

                        if(ChangeStr.equals("1")){
                            MainApplication.getTransferPackage().transferModule.sendEvent("putEventNameRK", params);
                        }else{
                            MainApplication.getTransferPackage().transferModule.sendEvent("putEventName", params);
                        }
                        finish();

                    }else{
                        // Any other unit, such as "g" from the scale, is divided by 1000, so 1250
                        // g is sent as "1.25".
                        float kg=Float.valueOf(gross_weight1)/1000;
                        String num5=String.valueOf(kg);

                        float kg1=Float.valueOf(dataText1.getText().toString())/1000;
                        String num6=String.valueOf(kg1);

                        WritableMap params = Arguments.createMap();
                        params.putString("rfid", rfidText.getText().toString());
                        params.putString("weight", num6);
                        params.putString("gross_weight", num5);
                        params.putString("qty_inner", SLButton.getText().toString());
                        params.putString("box_pack_qty", SLButton.getText().toString());
                        params.putString("batch_code", oemTextView.getText().toString());
                        params.putString("box_weight", bzxText.getText().toString());
                        params.putString("other_weight", sxzText.getText().toString());
                        params.putString("spec", spec);
                        params.putString("level", level);
                        params.putString("color", color);
                        params.putString("twisted", twisted);
                        params.putString("product_date", productDateText.getText().toString());

                        if(ChangeStr.equals("1")){
                            MainApplication.getTransferPackage().transferModule.sendEvent("putEventNameRK", params);
                        }else{
                            MainApplication.getTransferPackage().transferModule.sendEvent("putEventName", params);
                        }
                    }
                    finish();
                }
            }
        } else if(printName.equals("1")){
            // This mode checks the same fields as the first one, without the count, and adds the
            // factory name as the last required field.
            if(TextUtils.isEmpty(gross_weight)) {
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写毛重")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(weight)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写净重")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(rfid)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写箱号")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(box_weight)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写包装箱重量")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(other_weight)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写纱芯重量")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(batch_code)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写批号")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(spec)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写规格")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(color)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写色号")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(level)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写等级")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(twisted)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写捻向")
                        .setPositiveButton("确定",null)
                        .show();
            }
            else if(TextUtils.isEmpty(factory)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写厂家名称")
                        .setPositiveButton("确定",null)
                        .show();
            }
            else{

                // The factory name is saved before sending, so the next weighing screen is
                // prefilled with it.
                SharedPreferences.Editor editor = getSharedPreferences("printCJ", Context.MODE_PRIVATE).edit();
                editor.putString("CJ", factory);
                editor.commit();

                    // Same unit rules as in the first mode. The payload also carries the factory
                    // name.
                    if(TextUtils.isEmpty(UnitStr)){
                        float kg=Float.valueOf(gross_weight1)/1000;
                        String num7=String.valueOf(kg);

                        float kg1=Float.valueOf(dataText1.getText().toString())/1000;
                        String num8=String.valueOf(kg1);

                        WritableMap params = Arguments.createMap();
                        params.putString("rfid", rfidText.getText().toString());
                        params.putString("weight", num8);
                        params.putString("gross_weight", num7);
                        params.putString("qty_inner", SLButton.getText().toString());
                        params.putString("box_pack_qty", SLButton.getText().toString());
                        params.putString("batch_code", oemTextView.getText().toString());
                        params.putString("box_weight", bzxText.getText().toString());
                        params.putString("other_weight", sxzText.getText().toString());
                        params.putString("spec", spec);
                        params.putString("level", level);
                        params.putString("color", color);
                        params.putString("twisted", twisted);
                        // Only this mode adds the factory name to the payload, under the key CS.
                        params.putString("CS", factory);
                        params.putString("product_date", productDateText.getText().toString());

                        if(ChangeStr.equals("1")){
                            MainApplication.getTransferPackage().transferModule.sendEvent("putEventNameRK", params);
                        }else{
                            MainApplication.getTransferPackage().transferModule.sendEvent("putEventName", params);
                        }
                        finish();
                    }else{
                        if(UnitStr.replace(" ","").equals("kg")){
                            WritableMap params = Arguments.createMap();
                            params.putString("rfid", rfidText.getText().toString());
                            params.putString("weight", dataText1.getText().toString());
                            params.putString("gross_weight", gross_weight1);
                            params.putString("qty_inner", SLButton.getText().toString());
                            params.putString("box_pack_qty", SLButton.getText().toString());
                            params.putString("batch_code", oemTextView.getText().toString());
                            params.putString("box_weight", bzxText.getText().toString());
                            params.putString("other_weight", sxzText.getText().toString());
                            params.putString("spec", spec);
                            params.putString("level", level);
                            params.putString("color", color);
                            params.putString("twisted", twisted);
                            params.putString("CS", factory);
                            params.putString("product_date", productDateText.getText().toString());

                            if(ChangeStr.equals("1")){
                                MainApplication.getTransferPackage().transferModule.sendEvent("putEventNameRK", params);
                            }else{
                                MainApplication.getTransferPackage().transferModule.sendEvent("putEventName", params);
                            }
                        }else{
                            float kg=Float.valueOf(gross_weight1)/1000;
                            String num9=String.valueOf(kg);

                            float kg1=Float.valueOf(dataText1.getText().toString())/1000;
                            String num10=String.valueOf(kg1);

                            WritableMap params = Arguments.createMap();
                            params.putString("rfid", rfidText.getText().toString());
                            params.putString("weight", num10);
                            params.putString("gross_weight", num9);
                            params.putString("qty_inner", SLButton.getText().toString());
                            params.putString("box_pack_qty", SLButton.getText().toString());
                            params.putString("batch_code", oemTextView.getText().toString());
                            params.putString("box_weight", bzxText.getText().toString());
                            params.putString("other_weight", sxzText.getText().toString());
                            params.putString("spec", spec);
                            params.putString("level", level);
                            params.putString("color", color);
                            params.putString("twisted", twisted);
                            params.putString("CS", factory);
                            params.putString("product_date", productDateText.getText().toString());

                            if(ChangeStr.equals("1")){
                                MainApplication.getTransferPackage().transferModule.sendEvent("putEventNameRK", params);
                            }else{
                                MainApplication.getTransferPackage().transferModule.sendEvent("putEventName", params);
                            }
                        }
                        finish();
                    }
            }
        } else {
            // The last mode checks neither the count nor the factory, and the count is still sent
            // as typed, even when empty.
            if(TextUtils.isEmpty(gross_weight)) {
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写毛重")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(weight)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写净重")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(rfid)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写箱号")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(box_weight)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写包装箱重量")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(other_weight)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写纱芯重量")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(batch_code)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写批号")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(spec)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写规格")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(color)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写色号")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(level)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写等级")
                        .setPositiveButton("确定",null)
                        .show();
            } else if(TextUtils.isEmpty(twisted)){
                new AlertDialog.Builder(WeighingActivity.this)
                        .setTitle("示例公司")
                        .setMessage("填写捻向")
                        .setPositiveButton("确定",null)
                        .show();
            }else{
                // Same conversion rules as in the other two modes. No factory name is sent.
                if(TextUtils.isEmpty(UnitStr)){
                    float kg=Float.valueOf(gross_weight1)/1000;
                    String num1=String.valueOf(kg);

                    float kg1=Float.valueOf(dataText1.getText().toString())/1000;
                    String num2=String.valueOf(kg1);

                    WritableMap params = Arguments.createMap();
                    params.putString("rfid", rfidText.getText().toString());
                    params.putString("weight", num2);
                    params.putString("gross_weight", num1);
                    params.putString("qty_inner", SLButton.getText().toString());
                    params.putString("box_pack_qty", SLButton.getText().toString());
                    params.putString("batch_code", oemTextView.getText().toString());
                    params.putString("box_weight", bzxText.getText().toString());
                    params.putString("other_weight", sxzText.getText().toString());
                    params.putString("spec", spec);
                    params.putString("level", level);
                    params.putString("color", color);
                    params.putString("twisted", twisted);
                    params.putString("product_date", productDateText.getText().toString());

                    if(ChangeStr.equals("1")){
                        MainApplication.getTransferPackage().transferModule.sendEvent("putEventNameRK", params);
                    }else{
                        MainApplication.getTransferPackage().transferModule.sendEvent("putEventName", params);
                    }
                    finish();
                }else{
                    if(UnitStr.replace(" ","").equals("kg")){
                        WritableMap params = Arguments.createMap();
                        params.putString("rfid", rfidText.getText().toString());
                        params.putString("weight", dataText1.getText().toString());
                        params.putString("gross_weight", gross_weight1);
                        params.putString("qty_inner", SLButton.getText().toString());
                        params.putString("box_pack_qty", SLButton.getText().toString());
                        params.putString("batch_code", oemTextView.getText().toString());
                        params.putString("box_weight", bzxText.getText().toString());
                        params.putString("other_weight", sxzText.getText().toString());
                        params.putString("spec", spec);
                        params.putString("level", level);
                        params.putString("color", color);
                        params.putString("twisted", twisted);
                        params.putString("product_date", productDateText.getText().toString());

                        if(ChangeStr.equals("1")){
                            MainApplication.getTransferPackage().transferModule.sendEvent("putEventNameRK", params);
                        }else{
                            MainApplication.getTransferPackage().transferModule.sendEvent("putEventName", params);
                        }
                    }else{
                        float kg=Float.valueOf(gross_weight1)/1000;
                        String num7=String.valueOf(kg);

                        float kg1=Float.valueOf(dataText1.getText().toString())/1000;
                        String num8=String.valueOf(kg1);

                        WritableMap params = Arguments.createMap();
                        params.putString("rfid", rfidText.getText().toString());
                        params.putString("weight", num8);
                        params.putString("gross_weight", num7);
                        params.putString("qty_inner", SLButton.getText().toString());
                        params.putString("box_pack_qty", SLButton.getText().toString());
                        params.putString("batch_code", oemTextView.getText().toString());
                        params.putString("box_weight", bzxText.getText().toString());
                        params.putString("other_weight", sxzText.getText().toString());
                        params.putString("spec", spec);
                        params.putString("level", level);
                        params.putString("color", color);
                        params.putString("twisted", twisted);
                        params.putString("product_date", productDateText.getText().toString());

                        if(ChangeStr.equals("1")){
                            MainApplication.getTransferPackage().transferModule.sendEvent("putEventNameRK", params);
                        }else{
                            MainApplication.getTransferPackage().transferModule.sendEvent("putEventName", params);
                        }
                    }
                    finish();
                }
            }
        }
    }

    /**
     * Checks six fields in order, then queues a label on the built-in printer and starts it. It
     * neither closes the screen nor sends an event itself; that happens later, when
     * mPrinterListener receives event 3. Only the first empty field is named in a dialog.
     */
    private void printInputContent(){
        String gross_weight = dataText.getText().toString();
        String qty_inner = SLButton.getText().toString();
        String weight = dataText1.getText().toString();
        String rfid = rfidText.getText().toString();
        String box_weight = bzxText.getText().toString();
        String other_weight = sxzText.getText().toString();
        String batch_code = oemTextView.getText().toString();

        // The count, spec, colour, level and twist are not checked here, unlike in erpWay.
        if(TextUtils.isEmpty(gross_weight)) {
            new AlertDialog.Builder(WeighingActivity.this)
                    .setTitle("示例公司")
                    .setMessage("填写毛重")
                    .setPositiveButton("确定",null)
                    .show();
        } else if(TextUtils.isEmpty(weight)){
            new AlertDialog.Builder(WeighingActivity.this)
                    .setTitle("示例公司")
                    .setMessage("填写净重")
                    .setPositiveButton("确定",null)
                    .show();
        } else if(TextUtils.isEmpty(rfid)){
            new AlertDialog.Builder(WeighingActivity.this)
                    .setTitle("示例公司")
                    .setMessage("填写箱号")
                    .setPositiveButton("确定",null)
                    .show();
        } else if(TextUtils.isEmpty(box_weight)){
            new AlertDialog.Builder(WeighingActivity.this)
                    .setTitle("示例公司")
                    .setMessage("填写包装箱重量")
                    .setPositiveButton("确定",null)
                    .show();
        } else if(TextUtils.isEmpty(other_weight)){
            new AlertDialog.Builder(WeighingActivity.this)
                    .setTitle("示例公司")
                    .setMessage("填写纱芯重量")
                    .setPositiveButton("确定",null)
                    .show();
        } else if(TextUtils.isEmpty(batch_code)){
            new AlertDialog.Builder(WeighingActivity.this)
                    .setTitle("示例公司")
                    .setMessage("填写批号")
                    .setPositiveButton("确定",null)
                    .show();
        } else{
            // The launch data is parsed again to read the order and the task id. The name, spec,
            // level, colour and twist lines come from this order map, while the batch, box number
            // and weights come from the form.
            Bundle bundle = getIntent().getExtras();
            String Data = (String) bundle.getSerializable("Data");
            Map jsonObject = (Map) JSON.parse(Data);
            Map order = (Map) jsonObject.get("order");
            String task_id = (String) jsonObject.get("taskId");
            String order_id = String.valueOf(order.get("id"));

            // 清除字符串里面的所有空格
            String numberString = gross_weight.replace(" ","");

            // TextData is an inner class of PrinterDevice, so it is created through the printer
            // instance.
            PrinterDevice.TextData textData = mPrinter.new TextData();
            textData.addText("名称:" + (String) order.get("name") + "\n");
            textData.addText("规格:" + (String) order.get("spec") + "\n");
            textData.addText("批号:" + batch_code + "\n");
            textData.addText("等级:" + (String) order.get("level") + "\n");
            textData.addText("色号:" + (String) order.get("color") + "\n");
            textData.addText("箱号:" + rfid + "  ");
            // UnitStr follows each weight without a space: "12.34" and "kg" print as 12.34kg.
            textData.addText("毛重:" + numberString + UnitStr + "  ");
            textData.addText("净重:" + weight + UnitStr + "\n");
            textData.addText("生产单位:" + task_id + "\n");
            textData.addText("生产日期:" + "\n");
            textData.addText("捻向:" + (String) order.get("twisted") + "\n");
            // Text size 24 applies to this text block as a whole.
            textData.addParam(PrinterDevice.PARAM_TEXTSIZE_24);
            mPrinter.addText(30, textData);

            // Barcode of the box number, 300 by 40 pixels, so the scanned code matches the box
            // number line above it.
            mBitmap = BarcodeCreater.creatBarcode(this, rfid, 300, 40, true,1);
            // The bitmap is converted to printer bytes and added together with its own width and
            // height.
            byte[] bitmapBytes = BitmapTools.bitmap2PrinterBytes(mBitmap);
            mPrinter.addBmp(30, 0, mBitmap.getWidth(), mBitmap.getHeight(), bitmapBytes);

            PrinterDevice.TextData textData1 = mPrinter.new TextData();
            textData1.addText("软件服务商:示例公司 400-000-0000" + "\n");
            mPrinter.addText(30, textData1);
            // Starts printing the text block, barcode and footer added above. The outcome is
            // reported through mPrinterListener.
            mPrinter.printStart();

            // Cleared once a label has been queued. Because the flag is static, the change
            // outlives this activity.
            ISFIRSTPRINT = false;
        }
    }

    /**
     * Short toast, used by the printer listener for every event message.
     */
    private void showMsg(String msg) {

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Only logs. When the link is idle and an address was chosen earlier it logs that too, but it
     * does not reconnect.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();
        Log.e(TAG, "+ ON RESUME +");
        if (mBl_Scale != null) {
            Log.e(TAG, "+ Not null +");
            if (mBl_Scale.getState() == Bluetooth_Scale.STATE_NONE) {
                if( BluetoothAddress != null ) {
                    Log.e(TAG, "+ Address Not null +");
                }
            }
        }
    }

    /**
     * Only request 0, the device list, is handled. A result other than RESULT_OK leaves the
     * current link as it is.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == RESULT_OK) {
                    connectDevice(data);

                }
                break;
        }
    }

    /**
     * Stops the current link first so that only one connection is open, saves the chosen address
     * for the auto-connect on the next start, and connects. An empty address still stops the old
     * link but connects nothing.
     */
    private void connectDevice(Intent data) {
        mBl_Scale.stop();
        // Get the device MAC address
        BluetoothAddress =data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

        if(BluetoothAddress.length() > 0) {
            // Get the BLuetoothDevice object
            device = mBluetoothAdapter.getRemoteDevice(BluetoothAddress);
            if (device != null) {
                SharedPreferences.Editor editor = getSharedPreferences("Bluetooth", Context.MODE_PRIVATE).edit();
                editor.putString("BluetoothAddress", BluetoothAddress);
                editor.commit();
                // Attempt to connect to the device
                mBl_Scale.connect(device);
            }
        }
    }

    /**
     * The scale link is stopped before the base class tears down the activity. The printer is left
     * as it is.
     */
    @Override
    protected void onDestroy() {
        if (mBl_Scale != null) {
            mBl_Scale.stop();
        }

        bisClosed = true;

        super.onDestroy();
    }

    // 模幂运算: n^d mod qp
    public static int _dec(int n, int /*short*/d, int /*short*/qp) {
        // Square-and-multiply: each run of zero low bits in d squares C, and each one bit
        // multiplies C into M, all mod qp. Example n=3, d=5, qp=7: M=3, then C=2, C=4, M=12 mod 7
        // = 5, which equals 243 mod 7. d must not be negative. d=0 returns 1. long keeps C*C from
        // overflowing as long as qp fits in an int.
        long M=1, C=n;

        while(d!=0) {
            while ((d & 1) == 0) {
                d>>=1;
                C*=C;
                C%=qp;
            } //end of while
            d--;
            M *= C;
            M %= qp;
        } //end of while

        return (int) M;
    } //end of _dec(n,d,qp);

    /**
     * Reads the first 16 bytes as four groups of four hex digits; for example "1A2F" gives 1·4096
     * + 10·256 + 2·16 + 15 = 6703. Each group goes through _dec with fixed arguments, and the low
     * byte of each result becomes one byte of a 32-bit int, group 0 highest. Those bits are then
     * read as a float. The buffer must hold at least 16 bytes.
     */
    static float HctWeightDecryption(byte[] buf){
        int[] enc = new int[4];

        enc[0] = (ASCII2Bin(buf[0]) & 0x0f) * 16 * 16 *16 + (ASCII2Bin(buf[1]) & 0x0f) * 16 * 16 + (ASCII2Bin(buf[2]) & 0x0f) * 16 + (ASCII2Bin(buf[3]) & 0x0f);
        enc[1] = (ASCII2Bin(buf[4]) & 0x0f) * 16 * 16 *16 + (ASCII2Bin(buf[5]) & 0x0f) * 16 * 16 + (ASCII2Bin(buf[6]) & 0x0f) * 16 + (ASCII2Bin(buf[7]) & 0x0f);
        enc[2] = (ASCII2Bin(buf[8]) & 0x0f) * 16 * 16 *16 + (ASCII2Bin(buf[9]) & 0x0f) * 16 * 16 + (ASCII2Bin(buf[10]) & 0x0f) * 16 + (ASCII2Bin(buf[11]) & 0x0f);
        enc[3] = (ASCII2Bin(buf[12]) & 0x0f) * 16 * 16 *16 + (ASCII2Bin(buf[13]) & 0x0f) * 16 * 16 + (ASCII2Bin(buf[14]) & 0x0f) * 16 + (ASCII2Bin(buf[15]) & 0x0f);

        int z=((_dec(enc[0],47653, 39917) & 0xff) << 24) + (_dec(enc[1],47653, 39917) & 0xff)*65536 +
                (_dec(enc[2],47653, 39917) & 0xff)*256 + _dec(enc[3],47653, 39917);

        float f=Float.intBitsToFloat(z);

        return f;

    }

    /**
     * Parses one text frame into scalenow. Byte 0 gives the status. The number starts at index 5
     * when that byte is "-", keeping the sign, and at 6 otherwise. Up to six bytes after the
     * number, stopping at a control byte, give the unit. Example: byte 0 "S", index 5 a space, and
     * "  12.34kg\r\n" from index 6 give stable, number text "  12.34" and unit "kg". Indexes are
     * not checked against the frame length.
     */
    void GetWeight(byte[] weight) {

        // The flags are reset for every frame so none carries over. A first byte other than the
        // six listed leaves the reading unstable and not overflowed.
        scalenow.bZeroFlag = true;
        scalenow.bOverFlag = false;
        scalenow.bWeiStaFlag = false;

        switch (weight[0]) {
            case 'O':
            case 'o':
                scalenow.bOverFlag = true;
                break;
            case 's':
            case 'S':
                scalenow.bWeiStaFlag = true;
                break;
            case 'u':
            case 'U':
                scalenow.bWeiStaFlag = false;
        } // END switch (weight[0])

        int start=5;
        if ( weight[5]!='-' )
        {
            start=6;
        }

        boolean isNum=false;
        int xx;
        // At most 14 bytes are scanned. Leading spaces or a sign before the first digit are
        // skipped but stay in the text, because it is cut from start.
        for( xx=0; xx < 14; xx++ )
        {
            // An apostrophe in the frame is treated as the decimal point and rewritten in place.
            if ( weight[xx+start]=='\'' )
                weight[xx+start]='.';

            if( isNum )
            {
                // Inside the number, a byte outside "." to "9" ends it. The exception is a space
                // followed by a byte no greater than "9", so a space can sit within the number.
                if( weight[xx+start] > '9' || (weight[xx+start] < '.') )
                {
                    if ( weight[xx+start] != ' ' )
                        break;
                    if (weight[xx + start + 1] > '9') break;
                }
            }
            else
            {
                if ( weight[xx+start] >= '0' &&  (weight[xx+start] <= '9') )
                {
                    // The zero flag is cleared when the first digit met is not "0".
                    if ( weight[xx+start] != '0' )
                        scalenow.bZeroFlag = false;
                    isNum = true;
                }
            }
        }

        // xx is where scanning stopped, so the text runs from start up to, but not including, the
        // first byte after the number. In the example that is 7 bytes.
        scalenow.sformatNetWeight = new String(weight, start, xx);
        int uCount=0;
        // The unit is read from that byte and ends at the first control character or after six
        // bytes, whichever comes first.
        for( ; uCount < 6; uCount++ )
        {
            if( weight[xx+uCount+start] < 0x20)
                break;
        }
        scalenow.sUnit = new String(weight, xx+start, uCount );
    }

    /**
     * Maps one hex digit character to its value: "0"–"9" give 0–9, and "a"–"f" or "A"–"F" give
     * 10–15. Other bytes are not rejected; the caller cuts the result to four bits with & 0x0f.
     */
    static byte ASCII2Bin(byte ascii) {
        byte bin;

        if( ascii<='9' && ascii>='0' )
            bin = (byte)(ascii -'0');
        else {
            if( ascii<='z' && ascii>='a' )
                bin = (byte)(ascii -'a');
            else
                bin = (byte)(ascii -'A');

            bin += 10;
        }
        return bin;
    }

    /**
     * Mutable holder for the last parsed frame. GetWeight writes it and the handler reads it, and
     * defaults of "0" apply until the first frame.
     */
    public static class SCALENOW{
        public String sformatNetWeight = "0";
        public boolean bOverFlag;
        public boolean bWeiStaFlag;
        public String sUnit = "0";
        public boolean bZeroFlag;
        public float formatNetWeight;
    }

    // 打印机监听器
    private OnPrintEventListener mPrinterListener = new OnPrintEventListener() {

        // Maps printer event codes to toasts, and unknown codes show their number. Code 3, print
        // done, also plays a sound and sends the form as putEventName whatever ChangeStr holds,
        // and leaves the screen open.
        @Override
        public void onEvent(int event) {

            switch (event) {

                case 0:
                    showMsg("未知错误");
                    break;

                case 1:
                    showMsg("打印机缺纸");
                    break;

                case 2:
                    showMsg("打印机卡纸");
                    break;

                case 3:
                    showMsg("打印完成");

                    // Plays its asset with the same pattern as the connect sound: a new player
                    // that releases itself on completion or when the asset fails to open.
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    AssetManager assetManager = getResources().getAssets();

                    try {
                        AssetFileDescriptor assetFileDescriptor = assetManager.openFd("dywc.mp3");
                        //设置要播放的文件
                        mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                        assetFileDescriptor.close();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mediaPlayer.prepare();//播放之前，调用prepare，此时进行缓冲
                        mediaPlayer.start();//开始播放
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                    }

                    // Sends the weights, count, box number, batch, box weight and per-item weight
                    // exactly as shown. There is no unit conversion and no spec, colour, level or
                    // twist.
                    WritableMap params = Arguments.createMap();
                    params.putString("rfid", rfidText.getText().toString());
                    params.putString("weight", dataText1.getText().toString());
                    params.putString("gross_weight", dataText.getText().toString());
                    params.putString("qty_inner", SLButton.getText().toString());
                    params.putString("box_pack_qty", SLButton.getText().toString());
                    params.putString("batch_code", oemTextView.getText().toString());
                    params.putString("box_weight", bzxText.getText().toString());
                    params.putString("other_weight", sxzText.getText().toString());

                    MainApplication.getTransferPackage().transferModule.sendEvent("putEventName", params);

                    break;

                case 4:
                    showMsg("机芯温度过热");
                    break;

                case 5:
                    showMsg("打印机连接完成");
                    break;

                case 6:
                    showMsg("打印机连接失败");
                    break;

                case 7:
                    showMsg("打印机状态正常");
                    break;

                case 8:
                    showMsg("打印失败");
                    break;

                case 9:
                    showMsg("检测到黑标");
                    break;

                case 10:
                    showMsg("机芯温度过低");
                    break;

                case 11:
                    showMsg("未检测到黑标");
                    break;

                case 12:
                    showMsg("打印机响应超时");
                    break;

                default:
                    showMsg("打印失败:" + event);
                    break;
            }
        }

        // Reports the results of the black-mark check. Codes other than 1, 9 and 11 are ignored.
        @Override
        public void onCheckBlack(int localResult) {
            switch (localResult) {
                case 1:
                    showMsg("检测黑标时缺纸");
                    break;

                case 9:
                    showMsg("检测到黑标");
                    break;

                case 11:
                    showMsg("没有检测到黑标");
                    break;
            }
        }

        // Left empty, so printer state reports show nothing.
        @Override
        public void onGetState(int arg0, int arg1) {

        }
    };
}
