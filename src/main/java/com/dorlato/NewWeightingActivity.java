/*
 * Shows one order's product fields for editing, fills gross and net weight from scale readings on
 * a serial port, and on confirmation hands the record to the React Native side and prints a label
 * on a USB printer. onCreate parses the order JSON from the intent. It wires three pick-or-type
 * popups for color, twist direction and count, builds the box number from the clock, opens the
 * serial port and starts the USB printer search. Serial data reaches MyHandler on the main thread
 * and goes through setData to setWeight, which writes the gross weight and derives the net weight
 * from the form. runCmd checks the form, sends a putEventName or putEventNameRK event, chooses one
 * of three label layouts from preferences, sends the commands through sendToUsb and closes the
 * screen. onDestroy releases the serial port, the USB receiver and the printer connection.
 */
package com.dorlato;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.dorlato.common.DataTool;
import com.dorlato.common.SerialHelper;
import com.dorlato.common.Util;
import com.dorlato.frament.EquipmentFragment;
import com.dorlato.sdk.api.AbsTsplCreater;
import com.dorlato.sdk.api.TsplCreaterFactory;
import com.dorlato.sdk.utils.HexUtils;
import com.dorlato.tests.All_cmd;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The form views are fields because the popup handlers, setWeight and runCmd all read and write
 * them after onCreate has returned. Each instance serves one order. It ends through finish(),
 * either after runCmd has sent the record and tried to print, or when the image button at the top
 * is pressed.
 */
public class NewWeightingActivity extends AppCompatActivity{
    private TextView nameTextView = null;
    private TextView guigeTextView = null;
    private TextView colorTextView = null;

    private EditText oemTextView = null;
    private  Button mPrintQRCodeBtn = null;
    private EditText dataText = null;
    private EditText dataText1 = null;
    private EditText productDateText = null;
    private EditText innerText = null;
    private TextView rfidText = null;
    private EditText bzxText = null;
    private EditText sxzText = null;
    private EditText GgText = null;
    private Button ColorText = null;
    private Button NXText = null;
    private EditText DJText = null;
    private EditText CSText = null;
    private ImageButton ImageBtn = null;
    private String UnitStr = "kg";
    private Button erpBtn = null;
    private ImageButton XBtn = null;
    private Button SLButton = null;
    private Button SetBtn = null;
    private EditText InputText = null;
    private ListView lsvMore = null;
    private ListView lsvMoreColor = null;
    private EditText InputTextColor = null;
    private Button redButton = null;
    private Button blackButton = null;
    private Button LvButton = null;
    private Button MButton = null;
    private Button HButton = null;
    private Button ButtonQD = null;
    private Button ButtonBS = null;
    private Button ButtonKF = null;
    private Button ButtonMS = null;
    private Button ButtonYH = null;
    private Button ButtonHS = null;
    private Button SButton = null;
    private Button ZButton = null;
    private Button ButtonQDNX = null;
    private Button Button1 = null;
    private Button Button2 = null;
    private Button Button3 = null;
    private Button Button4 = null;
    private Button Button5 = null;
    private Button Button6 = null;
    private Button Button7 = null;
    private Button Button8 = null;
    private Button Button9 = null;
    private Button Button10 = null;
    private Button Button11 = null;
    private Button Button12 = null;
    private Button Button13 = null;
    private Button Button14 = null;
    private Button Button15 = null;
    private Button Button16 = null;
    private Button Button17 = null;
    private Button Button18 = null;
    private Button Button19 = null;
    private Button Button20 = null;
    private Button ButtonQDSL = null;
    private ListView lsvMoreNX = null;
    private EditText InputTextNX = null;
    private String[] dataSL =new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
    private String[] dataSH =new String[]{"红","白","黑","蓝","绿","灰"};
    private  String[] dataNX = new String[]{"S","Z"};
    /**
     * Read from the order JSON's root key "taskId". The list label prints it as its top line when
     * factory mode is off; in factory mode the factory name takes that place.
     */
    private String teamName = null;
    /**
     * Read from the root key "personName" and printed only on the list label, in the row headed
     * 称重操作人. Neither the grid labels nor the event carry it.
     */
    private String personName = null;
    /**
     * Cleared and refilled from UsbManager.getDeviceList on every scan in findUsbDevices, so it
     * lists the devices attached at the last scan, not at the current moment.
     */
    private ArrayList<UsbDevice> usbDevices = new ArrayList<UsbDevice>();
    public EquipmentFragment equipmentFragment = null;
    /**
     * The root value "isComplete". runCmd sends "putEventNameRK" when it equals "1" and
     * "putEventName" for any other value. runCmd calls equals on it, so the order JSON must carry
     * this key.
     */
    private String ChangeStr =null;

    /**
     * Overwritten with the selected printer's serial number at the start of every sendToUsb call.
     * Nothing in this class reads it afterwards.
     */
    String deviceName = null;

    public TextView tv_pinlei, activity_weight, activity_unit_price, activity_total_price;


    /**
     * The order of steps matters. The layout is set first so that findViewById works. Each popup
     * is built before the button that opens it gets its listener. The handler exists before
     * SerialHelper receives it. The order's product date is written first and then replaced by
     * today's date.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_weighting);
        // The intent must carry extras with a JSON string under "Data". Without extras or without
        // that key, the parse or the following map lookups throw, and the screen fails to open.
        Bundle bundle = getIntent().getExtras();

        String jsonVal = (String)bundle.getSerializable("Data");
        // fastjson parses the root object into a Map. The product fields sit in its "order"
        // object, while "taskId", "personName" and "isComplete" sit at the root. Each value is
        // cast to String, so these keys must hold JSON strings: fastjson returns JSON numbers as
        // Integer or BigDecimal, and the cast would throw. A missing key gives null, which setText
        // shows as empty text.
        Map transObj = (Map)JSON.parse(jsonVal);
        Map dataObj = (Map)transObj.get("order");
        teamName = (String)transObj.get("taskId");
        personName = (String)transObj.get("personName");
        // The product name from the order key "name". It is shown here and printed on the list
        // label after 名称. No popup or handler changes it.
        nameTextView = (TextView)findViewById(R.id.textView4);
        String name = (String)dataObj.get("name");
        nameTextView.setText(name);
        ChangeStr = (String)transObj.get("isComplete");
        // Spec from t_spec. runCmd requires it to be non-empty, sends it as "spec" and prints it
        // on every layout.
        GgText = (EditText)findViewById(R.id.editTextG);
        String tSpec = (String)dataObj.get("t_spec");
        GgText.setText(tSpec);
        // The three popups are sized in pixels from the default display: 366 narrower and 200
        // shorter than reported. For example, a 1280 by 800 display gives 914 by 600 popups.
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        int width= wm.getDefaultDisplay().getWidth();
        int height=wm.getDefaultDisplay().getHeight();
        //颜色弹出
        View viewcolor = getLayoutInflater().inflate(R.layout.newcolorpopwindow, null);
        // The popup layout is inflated on its own and is never part of the activity's view tree.
        // Its EditText and buttons must therefore be looked up on viewcolor, not through the
        // activity's findViewById.
        InputTextColor = (EditText)viewcolor.findViewById(R.id.editTextColor);
        // One popup instance is reused for every opening. The final local is captured by the
        // handlers below, which dismiss it once a choice is made.
        final PopupWindow popupWindowColor = new PopupWindow(viewcolor,width-366,height-200);
        // Outside touches dismiss the popup, and focusable lets its EditText take the soft
        // keyboard. The background drawable matters on older Android versions: there, a
        // PopupWindow without a background reacts to neither outside touches nor the back key.
        popupWindowColor.setOutsideTouchable(true);
        popupWindowColor.setFocusable(true);
        popupWindowColor.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        // Each preset button copies its own label into ColorText and closes the popup, so the list
        // of choices lives in the popup layout, not in code. ColorText is assigned further down in
        // onCreate. These handlers read it at click time, after onCreate has finished, so the
        // order works.
        redButton = (Button)viewcolor.findViewById(R.id.button);
        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorText.setText(String.format(String.valueOf(redButton.getText())));
                popupWindowColor.dismiss();
            }
        });
        blackButton = (Button)viewcolor.findViewById(R.id.button1);
        blackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorText.setText(String.format(String.valueOf(blackButton.getText())));
                popupWindowColor.dismiss();
            }
        });
        LvButton = (Button)viewcolor.findViewById(R.id.button2);
        LvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorText.setText(String.format(String.valueOf(LvButton.getText())));
                popupWindowColor.dismiss();
            }
        });
        MButton = (Button)viewcolor.findViewById(R.id.button3);
        MButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorText.setText(String.format(String.valueOf(MButton.getText())));
                popupWindowColor.dismiss();
            }
        });
        HButton = (Button)viewcolor.findViewById(R.id.button4);
        HButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorText.setText(String.format(String.valueOf(HButton.getText())));
                popupWindowColor.dismiss();
            }
        });
        ButtonBS = (Button)viewcolor.findViewById(R.id.button5);
        ButtonBS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorText.setText(String.format(String.valueOf(ButtonBS.getText())));
                popupWindowColor.dismiss();
            }
        });
        ButtonKF = (Button)viewcolor.findViewById(R.id.button6);
        ButtonKF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorText.setText(String.format(String.valueOf(ButtonKF.getText())));
                popupWindowColor.dismiss();
            }
        });
        ButtonMS = (Button)viewcolor.findViewById(R.id.button7);
        ButtonMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorText.setText(String.format(String.valueOf(ButtonMS.getText())));
                popupWindowColor.dismiss();
            }
        });
        ButtonYH = (Button)viewcolor.findViewById(R.id.button8);
        ButtonYH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorText.setText(String.format(String.valueOf(ButtonYH.getText())));
                popupWindowColor.dismiss();
            }
        });
        ButtonHS = (Button)viewcolor.findViewById(R.id.button9);
        ButtonHS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorText.setText(String.format(String.valueOf(ButtonHS.getText())));
                popupWindowColor.dismiss();
            }
        });
        // The confirm button applies typed text only when it is non-empty. With empty input, both
        // ColorText and the popup stay as they are.
        ButtonQD = (Button)viewcolor.findViewById(R.id.buttonQD);
        ButtonQD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(InputTextColor.getText())){
                    ColorText.setText(String.valueOf(InputTextColor.getText()));
                    popupWindowColor.dismiss();
                    // peekDecorView returns null until the window's decor view exists, hence the
                    // check. The token of any view in the window is enough to hide the keyboard.
                    // Without this step, the keyboard opened for the popup's field would stay up
                    // after the popup closes.
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });
        // Starts with the order's t_color and changes only through the popup. runCmd requires it
        // to be non-empty, sends it as "color" and prints it on every layout; the grid layouts
        // print it twice.
        ColorText = (Button)findViewById(R.id.SHButton);
        String tColor = (String)dataObj.get("t_color");
        ColorText.setText(tColor);
        ColorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showAtLocation uses the clicked view only to find its window. With
                // Gravity.CENTER and offsets 0, 0, the popup is centered in that window wherever
                // the button is.
                popupWindowColor.showAtLocation(view, Gravity.CENTER,0,0);
            }
        });
        // Handles the action key of the color input. Only IME_ACTION_UNSPECIFIED applies the text.
        // Unlike the confirm button, it closes the popup even when the text is empty. SEND and
        // DONE only print to standard output. Because true is returned for every action, the
        // default handling is consumed and the popup stays open for them.
        InputTextColor.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        System.out.println("Done_content: "+v.getText());
                        if (!TextUtils.isEmpty(v.getText())){
                            ColorText.setText(String.valueOf(v.getText()));
                        }
                        popupWindowColor.dismiss();
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        System.out.println("send a email: "+v.getText());
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        System.out.println("action done for number_content: "+v.getText());
                        break;
                }
                return true;
            }
        });
        // The grade from t_level. runCmd requires it, sends it as "level" and prints it on every
        // layout.
        DJText = (EditText)findViewById(R.id.editTextDJ);
        String tLevel = (String)dataObj.get("t_level");
        DJText.setText(tLevel);

        // Twist direction from t_twisted. Its popup follows the color pattern: two preset buttons,
        // a confirm button for typed text and an action handler. runCmd requires it and sends it
        // as "twisted", but only the list label prints it.
        NXText = (Button)findViewById(R.id.NXButton);
        String tTwisted = (String)dataObj.get("t_twisted");
        NXText.setText(tTwisted);
        View viewnx = getLayoutInflater().inflate(R.layout.newnxpopwindow, null);
        InputTextNX = (EditText)viewnx.findViewById(R.id.editTextNX);
        final PopupWindow popupWindowNX = new PopupWindow(viewnx,width-366,height-200);
        popupWindowNX.setOutsideTouchable(true);
        popupWindowNX.setFocusable(true);
        popupWindowNX.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        NXText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowNX.showAtLocation(view, Gravity.CENTER,0,0);
            }
        });
        // R.id.button and R.id.button1 are resolved in the twist popup's own inflated tree. They
        // are therefore different views from the color popup's buttons with the same ids.
        SButton = (Button)viewnx.findViewById(R.id.button);
        SButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NXText.setText(String.format(String.valueOf(SButton.getText())));
                popupWindowNX.dismiss();
            }
        });
        ZButton = (Button)viewnx.findViewById(R.id.button1);
        ZButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NXText.setText(String.format(String.valueOf(ZButton.getText())));
                popupWindowNX.dismiss();
            }
        });
        // Same rule as the color confirm button. Non-empty text only; then the popup is dismissed
        // and the keyboard hidden. Empty input leaves the popup open.
        ButtonQDNX = (Button)viewnx.findViewById(R.id.buttonQD);
        ButtonQDNX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(InputTextNX.getText())){
                    NXText.setText(String.valueOf(InputTextNX.getText()));
                    popupWindowNX.dismiss();
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });
        // Same action handling as the color input. UNSPECIFIED applies non-empty text and always
        // dismisses; every other action is consumed with no effect on the field.
        InputTextNX.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        System.out.println("Done_content: "+v.getText());
                        if (!TextUtils.isEmpty(v.getText())){
                            NXText.setText(String.valueOf(v.getText()));
                        }
                        popupWindowNX.dismiss();
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        System.out.println("send a email: "+v.getText());
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        System.out.println("action done for number_content: "+v.getText());
                        break;
                }
                return true;
            }
        });


        // Batch code from t_batch_code. runCmd requires it, sends it as "batch_code" and prints it
        // on every layout.
        oemTextView = (EditText)findViewById(R.id.editText13);
        String tBatchCode = (String)dataObj.get("t_batch_code");
        oemTextView.setText(tBatchCode);

        // Gross weight field. After this initial value, setWeight rewrites it on each valid scale
        // frame. runCmd reads it back as text and sends it with spaces removed.
        dataText = (EditText)findViewById(R.id.editText);
        String grossWeight = (String)dataObj.get("gross_weight");
        // An empty or missing gross weight is shown as is. Otherwise the text must be a number,
        // because Float.parseFloat throws. Decimals follow "number"/"numberName": "1" gives one,
        // any other value gives two, unset included, as in setWeight. Example: "12.345" shows as
        // "12.3" or "12.35".
        if (TextUtils.isEmpty(grossWeight)){
            dataText.setText(grossWeight);
        }else {
            Float fvalue = Float.parseFloat(grossWeight);
            SharedPreferences spWeight = getSharedPreferences("number", MODE_PRIVATE);
            String numberName = spWeight.getString("numberName", "0");
            if (!TextUtils.isEmpty(numberName)){
                if (numberName.equals("1")){
                    dataText.setText(String.format("%.1f", fvalue));
                }else {
                    dataText.setText(String.format("%.2f", fvalue));
                }

            }
        }
        // Net weight starts from the order's "weight" value, with the same empty check and decimal
        // rule as the gross weight above. After that, setWeight recomputes it from each scale
        // reading. For example, "8.8" shows as "8.8" when numberName is "1", and as "8.80"
        // otherwise.
        dataText1 = (EditText)findViewById(R.id.editText1);
        String initWeight = (String)dataObj.get("weight");
        if (TextUtils.isEmpty(initWeight)){
            dataText1.setText(initWeight);
        }else {
            Float fvalue = Float.parseFloat(initWeight);
            SharedPreferences spWeight = getSharedPreferences("number", MODE_PRIVATE);
            String numberName = spWeight.getString("numberName", "0");
            if (!TextUtils.isEmpty(numberName)){
                if (numberName.equals("1")){
                    dataText1.setText(String.format("%.1f", fvalue));
                }else {
                    dataText1.setText(String.format("%.2f", fvalue));
                }

            }
        }
        // The count popup works like the color popup, but it offers twenty preset buttons and
        // accepts only digits as typed entry. The popup's root is the local "view", and the
        // lookups below must use it rather than the activity.
        View view = getLayoutInflater().inflate(R.layout.newpopupwindow, null);
        InputText = (EditText)view.findViewById(R.id.editText);
        final PopupWindow popupWindow = new PopupWindow(view,width-366,height-200);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        // Count button, prefilled from t_box_pack_qty. setWeight multiplies the other weight by
        // its text, so its text must parse as a number. runCmd sends it as both "qty_inner" and
        // "box_pack_qty".
        SLButton = (Button)findViewById(R.id.SLButton);
        String tBoxPackQty = (String)dataObj.get("t_box_pack_qty");
        SLButton.setText(tBoxPackQty);
        SLButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.showAtLocation(view, Gravity.CENTER,0,0);
            }
        });
        // Button1 to Button20 are found in the popup's tree. R.id.button2 here is a different view
        // from SetBtn, which the activity's own tree resolves further down. Each button copies its
        // label into SLButton and closes the popup.
        Button1 = (Button)view.findViewById(R.id.button1);
        Button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button1.getText())));
                popupWindow.dismiss();
            }
        });
        Button2 = (Button)view.findViewById(R.id.button2);
        Button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button2.getText())));
                popupWindow.dismiss();
            }
        });
        Button3 = (Button)view.findViewById(R.id.button3);
        Button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button3.getText())));
                popupWindow.dismiss();
            }
        });
        Button4 = (Button)view.findViewById(R.id.button4);
        Button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button4.getText())));
                popupWindow.dismiss();
            }
        });
        Button5 = (Button)view.findViewById(R.id.button5);
        Button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button5.getText())));
                popupWindow.dismiss();
            }
        });
        Button6 = (Button)view.findViewById(R.id.button6);
        Button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button6.getText())));
                popupWindow.dismiss();
            }
        });
        Button7 = (Button)view.findViewById(R.id.button7);
        Button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button7.getText())));
                popupWindow.dismiss();
            }
        });
        Button8 = (Button)view.findViewById(R.id.button8);
        Button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button8.getText())));
                popupWindow.dismiss();
            }
        });
        Button9 = (Button)view.findViewById(R.id.button9);
        Button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button9.getText())));
                popupWindow.dismiss();
            }
        });
        Button10 = (Button)view.findViewById(R.id.button10);
        Button10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button10.getText())));
                popupWindow.dismiss();
            }
        });
        Button11 = (Button)view.findViewById(R.id.button11);
        Button11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button11.getText())));
                popupWindow.dismiss();
            }
        });
        Button12 = (Button)view.findViewById(R.id.button12);
        Button12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button12.getText())));
                popupWindow.dismiss();
            }
        });
        Button13 = (Button)view.findViewById(R.id.button13);
        Button13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button13.getText())));
                popupWindow.dismiss();
            }
        });
        Button14 = (Button)view.findViewById(R.id.button14);
        Button14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button14.getText())));
                popupWindow.dismiss();
            }
        });
        Button15 = (Button)view.findViewById(R.id.button15);
        Button15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button15.getText())));
                popupWindow.dismiss();
            }
        });
        Button16 = (Button)view.findViewById(R.id.button16);
        Button16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button16.getText())));
                popupWindow.dismiss();
            }
        });
        Button17 = (Button)view.findViewById(R.id.button17);
        Button17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button17.getText())));
                popupWindow.dismiss();
            }
        });
        Button18 = (Button)view.findViewById(R.id.button18);
        Button18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button18.getText())));
                popupWindow.dismiss();
            }
        });
        Button19 = (Button)view.findViewById(R.id.button19);
        Button19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button19.getText())));
                popupWindow.dismiss();
            }
        });
        Button20 = (Button)view.findViewById(R.id.button20);
        Button20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLButton.setText(String.format(String.valueOf(Button20.getText())));
                popupWindow.dismiss();
            }
        });
        // Free entry takes a whole number only, because setWeight parses the count as a float.
        ButtonQDSL = (Button)view.findViewById(R.id.buttonQD);
        ButtonQDSL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDigitsOnly rejects a sign, a decimal point and spaces. So "12" is accepted,
                // while "1.5" or "-2" keeps the popup open and leaves the count unchanged.
                if (!TextUtils.isEmpty(InputText.getText()) && TextUtils.isDigitsOnly(InputText.getText())){
                    SLButton.setText(String.valueOf(InputText.getText()));
                    popupWindow.dismiss();
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });
        InputText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        System.out.println("Done_content: "+v.getText());
                        // Same digits-only rule as the confirm button. But the popup closes on
                        // UNSPECIFIED even when the text is rejected, and the count keeps its old
                        // value.
                        if (!TextUtils.isEmpty(v.getText()) && TextUtils.isDigitsOnly(v.getText())){
                            SLButton.setText(String.valueOf(v.getText()));
                        }
                        popupWindow.dismiss();
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        System.out.println("send a email: "+v.getText());
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        System.out.println("action done for number_content: "+v.getText());
                        break;
                }
                return true;
            }
        });


        // The order's t_product_date appears only briefly. Later in onCreate it is replaced with
        // today's date as eight digits, year, month and day, and that date is what runCmd sends
        // and prints.
        productDateText = (EditText)findViewById(R.id.editText3);
        String tProductDate = (String)dataObj.get("t_product_date");
        productDateText.setText(tProductDate);

        // Receives the clock-based box number built below. runCmd requires it, sends it as "rfid",
        // and prints it both as QR code content and as text under the code on every layout.
        rfidText = (TextView)findViewById(R.id.textView20);

        // Box weight from t_box_weight. setWeight subtracts it once from the gross weight. runCmd
        // requires it and sends it as "box_weight".
        bzxText = (EditText)findViewById(R.id.editText5);
        String tBoxWeight = (String)dataObj.get("t_box_weight");

        bzxText.setText(tBoxWeight);

        // Other weight from t_other_weight. setWeight subtracts it once for each unit of the
        // count. runCmd requires it and sends it as "other_weight".
        sxzText = (EditText)findViewById(R.id.editText6);
        String tOtherWeight = (String)dataObj.get("t_other_weight");
        sxzText.setText(tOtherWeight);
        // Closes the screen without sending or printing anything. Values entered so far are not
        // kept, except the factory name that a past print already saved.
        ImageBtn = (ImageButton)findViewById(R.id.ImageButton);
        ImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewWeightingActivity.this.finish();
            }
        });
        // Found in the activity layout, so it is not the count popup's button2. The preferences
        // read in setWeight and runCmd are fetched anew on each call. A change made while
        // SettingActivity is open therefore applies to the next frame or print without reopening
        // this screen.
        SetBtn = (Button)findViewById(R.id.button2);
        SetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewWeightingActivity.this,SettingActivity.class);
                startActivityForResult(intent,1);
            }
        });

        // Factory name field, restored from preference "printCJ", key "CJ". runCmd saves that key
        // whenever it runs in factory mode. An empty saved value leaves the field as the layout
        // defines it.
        CSText = (EditText)findViewById(R.id.editTextCS);
        SharedPreferences spWeight = getSharedPreferences("printCJ", MODE_PRIVATE);
        String cJValue = spWeight.getString("CJ", "");
        if (!TextUtils.isEmpty(cJValue)){
            CSText.setText(cJValue);
        }
        // Calendar gives local time. MONTH is zero-based, hence the +1, and HOUR_OF_DAY runs from
        // 0 to 23. These parts make up the box number assembled below.
        Calendar c = Calendar.getInstance();


        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        String str1 = String.valueOf(year);
        String str2 = String.format("%02d", month);
        String str3 = String.format("%02d", date);
        String str4 = String.format("%02d", hour);
        String str5 = String.format("%02d", minute);
        String str6 = String.valueOf(second);
        // Month to minute are zero-padded, so that no two times join to the same text. Example:
        // month 3, day 5, hour 9, minute 7, second 8 append "03050907-8" after the year. This text
        // becomes the code shown in rfidText, the "rfid" event value and the QR content.
        String str = str1 + str2 + str3 + str4 + str5 + "-" + str6; //组合成要求的时间
        rfidText.setText(str);
        // A second clock read, formatted as yyyyMMdd, becomes the product date and replaces the
        // order value set above.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date  curDate    =   new Date(System.currentTimeMillis());//获取当前时间
        String   today   =   formatter.format(curDate);
        productDateText.setText(today);

        // The handler is created here on the UI thread and must exist before SerialHelper receives
        // it. The helper opens /dev/ttyS2 at 9600 baud. DataTool.serialHelper is static, so a
        // later instance of this screen closes the earlier port, which would take its frames, and
        // overwrites the reference.
        mHandler = new MyHandler();
        if (DataTool.serialHelper != null) {
            DataTool.serialHelper.close();
        }
        DataTool.serialHelper = new SerialHelper("/dev/ttyS2", 9600, mHandler);
        DataTool.serialHelper.open();
        scalePort = DataTool.serialHelper;
        // Registers the USB receiver and scans right away. A matching printer may therefore be
        // selected and opened here, before the screen is first drawn.
        updateUsbDevices();
    }

    /** The scale port this screen opened; a later screen may have replaced it in DataTool. */
    private SerialHelper scalePort;

    /**
     * Releases what onCreate took: the scale port (unless a later screen holds it now), the USB
     * receiver and the printer connection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DataTool.serialHelper == scalePort) {
            scalePort.close();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The flag keeps this call in step with the single registration in
        // updateUsbDevices.
        if (usbReceiverRegistered) {
            unregisterReceiver(usbStateChangeReceiver);
            usbReceiverRegistered = false;
        }
        if (usbDeviceConnection != null) {
            usbDeviceConnection.close();
        }
    }

    /**
     * Created once in updateUsbDevices. Its callbacks run on the main thread, so the rescans it
     * starts also run there.
     */
    private BroadcastReceiver usbStateChangeReceiver;
    /**
     * Re-entry guard for findUsbDevices. It is true only while a scan is running.
     */
    private boolean isUsbDeviceRefreshing;
    private IntentFilter usbIntentFilter;
    /**
     * The printer chosen by the last scan that found a match. runCmd treats null as "no printer
     * connected", and sendToUsb reads its serial number.
     */
    private UsbDevice selectedUsbDevice;
    private boolean usbReceiverRegistered;
    /**
     * Open connection to selectedUsbDevice. prepareUsbWR closes any earlier one before opening a
     * new one, and sets it to null after a failed interface claim. onDestroy closes it.
     */
    private UsbDeviceConnection usbDeviceConnection;
    /**
     * Action of the broadcast PendingIntent that prepareUsbWR passes to requestPermission.
     */
    private static final String ACTION_USB_PERMISSION = "com.cainiao.usbprinter";
    /**
     * Bulk endpoints taken from printer-class interfaces. Only usbEndpointOut is written to;
     * usbEndpointIn is only printed to the log.
     */
    private UsbEndpoint usbEndpointIn;
    private UsbEndpoint usbEndpointOut;

    /**
     * Builds the filter and receiver once and registers the receiver only once per instance
     * (usbReceiverRegistered). It then scans immediately, so an already attached printer is found
     * without a plug event. Device attach and detach trigger a rescan. Accessory events and the
     * USB_STATE action are received but ignored.
     */
    private void updateUsbDevices() {
        if (usbIntentFilter == null) {
            usbIntentFilter = new IntentFilter();
            usbIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            usbIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            usbIntentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
            usbIntentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
            usbIntentFilter.addAction("android.hardware.usb.action.USB_STATE");
        }
        if (usbStateChangeReceiver == null) {
            usbStateChangeReceiver = new BroadcastReceiver() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Device attach and detach share one case. Both rescan the whole device list
                    // instead of using the device carried in the intent.
                    switch (action) {
                        case UsbManager.ACTION_USB_ACCESSORY_ATTACHED:

                            break;
                        case UsbManager.ACTION_USB_ACCESSORY_DETACHED:

                            break;
                        case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                        case UsbManager.ACTION_USB_DEVICE_DETACHED:
                            findUsbDevices();
                            break;
                    }
                }
            };
        }
        if (!usbReceiverRegistered) {
            registerReceiver(usbStateChangeReceiver, usbIntentFilter);
            usbReceiverRegistered = true;
        }
        findUsbDevices();
    }

    /**
     * Rebuilds usbDevices and opens each device whose serial number contains "118". With several
     * matches, each is opened in turn and prepareUsbWR closes the previous one, so the last match
     * in the map's iteration order stays selected. When nothing matches, selectedUsbDevice and the
     * connection keep whatever an earlier scan left.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void findUsbDevices() {
        System.out.println("设备列表1");
        // A scan already in progress makes this call return at once. The flag is cleared at the
        // end of the scan.
        if (isUsbDeviceRefreshing) {
            return;
        }
        System.out.println("设备列表2");
        isUsbDeviceRefreshing = true;
        UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        // The list is cleared first, so it holds only devices present now. A detached device drops
        // out of the list at the next scan.
        usbDevices.clear();
        for (UsbDevice usbDevice : deviceList.values()) {
            // The serial number is read through serialNumber. A device the app has no permission
            // for is then logged with an empty serial instead of causing an exception, and it
            // cannot match "118".
            System.out.println("deviceNumber"+serialNumber(usbDevice));
            usbDevices.add(usbDevice);
        }
        if(usbDevices.size()>0){
            System.out.println(usbDevices);
            for (int i = 0; i < usbDevices.size(); i ++){
                UsbDevice usbDevice = usbDevices.get(i);
                // indexOf rather than equals: the serial number only has to contain "118"
                // somewhere.
                if(serialNumber(usbDevice).indexOf("118")!=-1){
                    System.out.println(serialNumber(usbDevice));
                    selectedUsbDevice = usbDevices.get(i);
                    // Called inside the loop, so each match is opened at once rather than after
                    // the scan. Because of this, a scan may show toasts and sleep on the main
                    // thread.
                    prepareUsbWR();
                }
            }
        }
        isUsbDeviceRefreshing = false;
    }

    /** The device's serial number, or "" when it has none or this app may not read it yet. */
    private static String serialNumber(UsbDevice usbDevice) {
        try {
            String serialNumber = usbDevice.getSerialNumber();
            return serialNumber == null ? "" : serialNumber;
        } catch (SecurityException e) {
            return "";
        }
    }
    /**
     * Opens selectedUsbDevice for printing. It asks for permission when needed, opens a new
     * connection, claims every interface and records the bulk endpoints of printer-class
     * interfaces. Failures are reported with a toast. A failed open or claim leaves
     * usbDeviceConnection null, which sendToUsb checks. It runs on the caller's thread, which is
     * the main thread in every call shown here.
     */
    private void prepareUsbWR() {

        System.out.println("usb读写支持：");
        //获取系统服务，返回值是一个Object类行的组件需要强制转换
        //UsbManager    相当于USB管理器，可以获取活动列表
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        System.out.println(usbManager);
        if (usbManager == null) {
            System.out.println("没有设备1");
            Toast.makeText(this, "没有权限1", Toast.LENGTH_SHORT).show();
        }
        System.out.println(selectedUsbDevice);
        // The system later broadcasts an intent with the ACTION_USB_PERMISSION action, carrying
        // the user's answer to the permission dialog. The PendingIntent with request code 0 and
        // flags 0 is rebuilt on every call.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        // requestPermission returns at once, and the user's answer arrives later. The 500 ms sleep
        // does not wait for that answer, so openDevice below may run without permission, return
        // null, and produce the "连接出错" toast.
        if (!usbManager.hasPermission(selectedUsbDevice)) {
            //发起一次请求，这个请求在方法执行之后才会在后台运行，弹出让用户授权的窗口
            usbManager.requestPermission(selectedUsbDevice, permissionIntent);
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Closing before reopening keeps at most one connection open per activity. This also holds
        // when a rescan selects the same device again.
        if (usbDeviceConnection != null) {
            usbDeviceConnection.close();
        }
        // openDevice returns null when permission is missing or the device cannot be opened.
        usbDeviceConnection = usbManager.openDevice(selectedUsbDevice);
        if (usbDeviceConnection == null) {
            System.out.println("连接出错");
            Toast.makeText(this, "连接出错", Toast.LENGTH_SHORT).show();
            return;
        }
        // 接口数
        int interfaceCount = selectedUsbDevice.getInterfaceCount();
        for (int i = 0; i < interfaceCount; i++) {
            UsbInterface usbInterface = selectedUsbDevice.getInterface(i);

            // With force set to true, claimInterface detaches any kernel driver bound to the
            // interface. Every interface is claimed, not only printer ones, and one refusal closes
            // the connection and ends the setup.
            boolean isClaim = usbDeviceConnection.claimInterface(usbInterface, true);
            if (!isClaim) {
                usbDeviceConnection.close();
                usbDeviceConnection = null;
                System.out.println("独占失败");
                Toast.makeText(this, "独占失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only printer-class interfaces supply endpoints. Within such an interface, the last
            // IN endpoint and the last OUT endpoint seen are the ones kept.
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                int count = usbInterface.getEndpointCount();
                System.out.println("endcount:"+count);
                for (int j = 0; j < count; j++) {
                    UsbEndpoint point = usbInterface.getEndpoint(j);
                    if (point.getDirection() == UsbConstants.USB_DIR_IN) {
                        usbEndpointIn = point;
                    }
                    if (point.getDirection() == UsbConstants.USB_DIR_OUT) {
                        usbEndpointOut = point;
                    }
                }
            }
        }
    }
    /**
     * Confirm action. Its View parameter gives it the shape of a click handler, and the view
     * itself is never read. Without a selected printer, it only shows a prompt: no event is sent
     * and the screen stays open. Otherwise it checks the fields, sends the record, prints and
     * finishes, in that order, so the record goes out even when printing fails.
     */
    public void runCmd(View v)
    {
        if(selectedUsbDevice==null) {
            new android.app.AlertDialog.Builder(this).setTitle("称重通")
                    .setMessage("请连接打印机")
                    .setPositiveButton("确定", null).show();
        }else {
            // The raw gross weight is what gets checked for emptiness. The copy with spaces
            // removed is what the event carries.
            String grossWeight = dataText.getText().toString();
            String grossWeightNoSpaces = grossWeight.replace(" ","");
            String quantity = SLButton.getText().toString();
            String netWeight = dataText1.getText().toString();
            // The box number was fixed in onCreate and stays the same for as long as the screen is
            // open. The event, the QR code and the printed text all use this one value.
            String boxNumber = rfidText.getText().toString();
            String boxWeight = bzxText.getText().toString();
            String otherWeight = sxzText.getText().toString();
            String batchCode = oemTextView.getText().toString();
            String spec = GgText.getText().toString();
            String color = ColorText.getText().toString();
            String twisted = NXText.getText().toString();
            String level = DJText.getText().toString();
            String factory = CSText.getText().toString();
            // printName sets the mode. "1" is factory mode, which requires the factory field and
            // adds it to the event and to the list label. Empty and any other value take the
            // default path.
            SharedPreferences spPrint = getSharedPreferences("print", MODE_PRIVATE);
            String printName = spPrint.getString("printName", "");
            //model
            SharedPreferences spPrintModel = getSharedPreferences("printModel", MODE_PRIVATE);
            String printNameModel = spPrintModel.getString("printNameModel", "");
            // Fields are checked in a fixed order, and only the first empty one is reported, so
            // the user fixes them one at a time. Whitespace counts as content, because isEmpty
            // checks only the length. The factory field is checked later, and only in factory
            // mode.
            if (TextUtils.isEmpty(grossWeight)) {
                new android.app.AlertDialog.Builder(this).setTitle("称重通")
                        .setMessage("填写毛重")
                        .setPositiveButton("确定", null).show();
            }else if(TextUtils.isEmpty(quantity)){
                new android.app.AlertDialog.Builder(this).setTitle("称重通")
                        .setMessage("填写数量")
                        .setPositiveButton("确定", null).show();
            }else if(TextUtils.isEmpty(netWeight)){
                new android.app.AlertDialog.Builder(this).setTitle("称重通")
                        .setMessage("填写净重")
                        .setPositiveButton("确定", null).show();
            }else if(TextUtils.isEmpty(boxNumber)){
                new android.app.AlertDialog.Builder(this).setTitle("称重通")
                        .setMessage("填写箱号")
                        .setPositiveButton("确定", null).show();
            }else if(TextUtils.isEmpty(boxWeight)){
                new android.app.AlertDialog.Builder(this).setTitle("称重通")
                        .setMessage("填写包装箱重量")
                        .setPositiveButton("确定", null).show();
            }else if(TextUtils.isEmpty(otherWeight)){
                new android.app.AlertDialog.Builder(this).setTitle("称重通")
                        .setMessage("填写纱芯重量")
                        .setPositiveButton("确定", null).show();
            }else if(TextUtils.isEmpty(batchCode)){
                new android.app.AlertDialog.Builder(this).setTitle("称重通")
                        .setMessage("填写批号")
                        .setPositiveButton("确定", null).show();
            }else if(TextUtils.isEmpty(spec)){
                new android.app.AlertDialog.Builder(this).setTitle("称重通")
                        .setMessage("填写规格")
                        .setPositiveButton("确定", null).show();
            }else if(TextUtils.isEmpty(color)){
                new android.app.AlertDialog.Builder(this).setTitle("称重通")
                        .setMessage("填写色号")
                        .setPositiveButton("确定", null).show();
            }else if(TextUtils.isEmpty(level)){
                new android.app.AlertDialog.Builder(this).setTitle("称重通")
                        .setMessage("填写等级")
                        .setPositiveButton("确定", null).show();
            }else if(TextUtils.isEmpty(twisted)){
                new android.app.AlertDialog.Builder(this).setTitle("称重通")
                        .setMessage("填写捻向")
                        .setPositiveButton("确定", null).show();
            } else if (TextUtils.isEmpty(printName)) {
                // Default mode. The event map holds every form value as a string. "qty_inner" and
                // "box_pack_qty" both carry the count, and unlike in factory mode there is no "CS"
                // key.
                WritableMap params = Arguments.createMap();
                params.putString("rfid", rfidText.getText().toString());
                params.putString("weight", dataText1.getText().toString());
                params.putString("gross_weight", grossWeightNoSpaces);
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
                // isComplete equal to "1" selects putEventNameRK. Anything else, including "0",
                // sends putEventName. Either way, the event is sent before any label is built.
                if (ChangeStr.equals("1")) {
                    MainApplication.getTransferPackage().transferModule.sendEvent("putEventNameRK", params);
                } else {
                    MainApplication.getTransferPackage().transferModule.sendEvent("putEventName", params);
                }
                // Grid layout. When this preference is set, printNameMZDY chooses between two grid
                // variants.
                if (!TextUtils.isEmpty(printNameModel) && !printNameModel.equals("0")) {
                    SharedPreferences spPrintMZDY = getSharedPreferences("printMZDY", MODE_PRIVATE);
                    String printNameMZDY = spPrintMZDY.getString("printNameMZDY", "");
                    // With printNameMZDY set and not "0", the grid prints the gross weight value,
                    // but for net weight it prints only the heading and the unit. The other
                    // variant also prints the net weight value at x 600 on the gross weight row.
                    if (!TextUtils.isEmpty(printNameMZDY) && !printNameMZDY.equals("0")) {
                        // new String(..., "gbk") throws the checked UnsupportedEncodingException,
                        // which is why the whole label is built inside try. A label that can't be
                        // sent is shown by sendToUsb's toast; finish() still runs, and the event
                        // sent above stands.
                        try {

                            // A new creator and a new command helper are made for each label and
                            // kept in fields. In this class, only the label code that follows uses
                            // them.
                            tsplCreater = new TsplCreaterFactory().makeCreater();
                            all_cmd = new All_cmd();

                            // Each crti* call returns bytes, which are decoded as GBK and joined,
                            // together with the text of All_cmd's tspl_cls and tspl_print, into
                            // one string; HexUtils.hexgetBytes then turns that string into the
                            // bytes sent. Headings stand at x 30 or 430 on rows 40, 150, 260, 370
                            // and 480, with values beside them. Frame and grid bars follow, then
                            // the box-number QR code and the box number in text below it.
                            byte[] cmd = HexUtils.hexgetBytes(all_cmd.tspl_cls()
                                    + new String(tsplCreater.crtiSize(100, 120), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(30, 40, "1", 0, 3, 3, 0, "色号"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 40, "2", 0, 3, 3, 0, ColorText.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(30, 150, "1", 0, 3, 3, 0, "规格"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 150, "1", 0, 3, 3, 0, GgText.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(430, 150, "1", 0, 3, 3, 0, "等级"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(600, 150, "1", 0, 3, 3, 0, DJText.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(30, 260, "1", 0, 3, 3, 0, "毛重"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 260, "1", 0, 3, 3, 0, dataText.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(430, 260, "1", 0, 3, 3, 0, "净重"), "gbk")
                                    + new String(tsplCreater.crtiText(40, 310, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(440, 310, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                    + new String(tsplCreater.crtiText(30, 370, "1", 0, 3, 3, 0, "批号"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 370, "1", 0, 3, 3, 0, oemTextView.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(430, 370, "1", 0, 3, 3, 0, "检验"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(600, 370, "1", 0, 3, 3, 0, ColorText.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(30, 480, "1", 0, 3, 3, 0, "管数"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 480, "1", 0, 3, 3, 0, SLButton.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(430, 480, "1", 0, 3, 3, 0, "日期"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(590, 480, "1", 0, 3, 3, 0, productDateText.getText().toString()), "gbk")
                                    //线唐锁定文本边框
                                    + new String(tsplCreater.crtiBar(5, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 25, 779, 3), "gbk") + new String(tsplCreater.crtiBar(780, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 955, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 130, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 240, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 350, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 460, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 570, 779, 3), "gbk")
                                    //线条
                                    + new String(tsplCreater.crtiBar(180, 25, 3, 550), "gbk") + new String(tsplCreater.crtiBar(400, 130, 3, 440), "gbk") + new String(tsplCreater.crtiBar(580, 130, 3, 440), "gbk") + new String(tsplCreater.crtiQRCode(350, 680, "L", 7, "M", 0, "M1", "S3","\"" + rfidText.getText().toString() + "\""), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(320, 840, "1", 0, 2, 2, 0, rfidText.getText().toString()), "gbk") + all_cmd.tspl_print());
                            sendToUsb(cmd);
                        } catch (Exception e) {

                        }

                        finish();

                    } else {
                        try {
                            tsplCreater = new TsplCreaterFactory().makeCreater();
                            all_cmd = new All_cmd();

                            // Grid variant with the net weight value. It is the same as the
                            // variant above, except that dataText1 is printed at x 600 on the 260
                            // row, next to its heading.
                            byte[] cmd = HexUtils.hexgetBytes(all_cmd.tspl_cls()
                                    + new String(tsplCreater.crtiSize(100, 120), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(30, 40, "1", 0, 3, 3, 0, "色号"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 40, "2", 0, 3, 3, 0, ColorText.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(30, 150, "1", 0, 3, 3, 0, "规格"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 150, "1", 0, 3, 3, 0, GgText.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(430, 150, "1", 0, 3, 3, 0, "等级"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(600, 150, "1", 0, 3, 3, 0, DJText.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(30, 260, "1", 0, 3, 3, 0, "毛重"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 260, "1", 0, 3, 3, 0, dataText.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(430, 260, "1", 0, 3, 3, 0, "净重"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(600, 260, "1", 0, 3, 3, 0, dataText1.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(40, 310, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(440, 310, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                    + new String(tsplCreater.crtiText(30, 370, "1", 0, 3, 3, 0, "批号"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 370, "1", 0, 3, 3, 0, oemTextView.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(430, 370, "1", 0, 3, 3, 0, "检验"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(600, 370, "1", 0, 3, 3, 0, ColorText.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(30, 480, "1", 0, 3, 3, 0, "管数"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 480, "1", 0, 3, 3, 0, SLButton.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(430, 480, "1", 0, 3, 3, 0, "日期"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(590, 480, "1", 0, 3, 3, 0, productDateText.getText().toString()), "gbk")
                                    //线唐锁定文本边框
                                    + new String(tsplCreater.crtiBar(5, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 25, 779, 3), "gbk") + new String(tsplCreater.crtiBar(780, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 955, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 130, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 240, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 350, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 460, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 570, 779, 3), "gbk")
                                    //线条
                                    + new String(tsplCreater.crtiBar(180, 25, 3, 550), "gbk") + new String(tsplCreater.crtiBar(400, 130, 3, 440), "gbk") + new String(tsplCreater.crtiBar(580, 130, 3, 440), "gbk") + new String(tsplCreater.crtiQRCode(350, 680, "L", 7, "M", 0, "M1", "S3","\"" + rfidText.getText().toString() + "\""), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(320, 840, "1", 0, 2, 2, 0, rfidText.getText().toString()), "gbk") + all_cmd.tspl_print());
                            sendToUsb(cmd);

                        } catch (Exception e) {

                        }

                        finish();

                    }

                } else {
                    // List layout. Each row holds a heading and its value in one text, such as
                    // "批号:" followed by the batch code, in two columns at x 30 and 430. teamName
                    // heads the label, personName fills the operator row, and the box-number QR
                    // code sits at the left with the box number below it. A smaller QR code with a
                    // fixed download link sits at the right, with a caption below it.
                    try {
                        tsplCreater = new TsplCreaterFactory().makeCreater();
                        all_cmd = new All_cmd();

                        byte[] cmd = HexUtils.hexgetBytes(all_cmd.tspl_cls()
                                + new String(tsplCreater.crtiSize(100, 120), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk")
                                + new String(tsplCreater.crtiText(100, 30, "1", 0, 3, 3, 0, teamName), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk")
                                + new String(tsplCreater.crtiText(30, 110, "1", 0, 3, 3, 0, "名称:"), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 110, "1", 0, 3, 3, 0, nameTextView.getText().toString()), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk")

                                + new String(tsplCreater.crtiText(30, 190, "1", 0, 3, 3, 0, "批号:" + oemTextView.getText().toString()), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 190, "1", 0, 3, 3, 0, "等级:" + DJText.getText().toString()), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk")

                                + new String(tsplCreater.crtiText(30, 270, "1", 0, 3, 3, 0, "色号:" + ColorText.getText().toString()), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 270, "1", 0, 3, 3, 0, "筒数:" + SLButton.getText().toString()), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk")

                                + new String(tsplCreater.crtiText(30, 360, "1", 0, 3, 3, 0, "毛重:" + dataText.getText().toString()), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk")
                                + new String(tsplCreater.crtiText(40, 410, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk")
                                + new String(tsplCreater.crtiText(440, 410, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 360, "1", 0, 3, 3, 0, "净重:" + dataText1.getText().toString()), "gbk")
                                + new String(tsplCreater.crtiText(30, 480, "1", 0, 3, 3, 0, "捻向:" + NXText.getText().toString()), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 480, "1", 0, 3, 3, 0, "规格:" + GgText.getText().toString()), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk")

                                + new String(tsplCreater.crtiText(30, 560, "1", 0, 3, 3, 0, "生产日期:"), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 560, "1", 0, 3, 3, 0, productDateText.getText().toString()), "gbk")

                                + new String(tsplCreater.crtiBold(1), "gbk")
                                + new String(tsplCreater.crtiText(30, 640, "1", 0, 3, 3, 0, "称重操作人:"), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 640, "1", 0, 3, 3, 0, this.personName), "gbk")
                                + new String(tsplCreater.crtiQRCode(60, 720, "L", 7, "M", 0, "M1", "S3","\"" + rfidText.getText().toString() + "\""), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk")
                                + new String(tsplCreater.crtiText(40, 870, "1", 0, 2, 2, 0, rfidText.getText().toString()), "gbk")

                                + new String(tsplCreater.crtiQRCode(430, 720, "L", 4, "M", 0, "M1", "S3","\"https://www.scaleapp.example/download/download.html\""), "gbk")
                                + new String(tsplCreater.crtiBold(1), "gbk")
                                + new String(tsplCreater.crtiText(430, 870, "1", 0, 2, 2, 0, "称重通下载地址"), "gbk")
                                //线唐锁定文本边框
                                + new String(tsplCreater.crtiBar(5, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 25, 779, 3), "gbk") + new String(tsplCreater.crtiBar(780, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 955, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 100, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 180, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 260, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 340, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 470, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 550, 779, 3), "gbk")+ new String(tsplCreater.crtiBar(5, 630, 779, 3), "gbk")
                                //线条
                                + new String(tsplCreater.crtiBar(400, 180, 3, 370), "gbk") + all_cmd.tspl_print());
                        // If no connection is open, sendToUsb first tries to reopen the printer. A
                        // printer selected by a rescan after an earlier failed open can therefore
                        // still print here.
                        sendToUsb(cmd);

                    } catch (Exception e) {

                    }
                    finish();
                }
            }else {
                // Factory mode. The factory name is required; while it is empty, a dialog asks for
                // it and nothing is sent, printed or saved.
                if (printName.equals("1")) {
                    System.out.println(factory);
                    if (TextUtils.isEmpty(factory)) {
                        new android.app.AlertDialog.Builder(this).setTitle("称重通")
                                .setMessage("填写厂家名称")
                                .setPositiveButton("确定", null).show();

                    } else {
                        // The factory name is saved before anything is sent. commit writes it
                        // synchronously, and onCreate restores it into the field next time, so the
                        // user types it only once.
                        SharedPreferences.Editor editorTN = getSharedPreferences("printCJ", MODE_PRIVATE).edit();
                        editorTN.putString("CJ", factory);
                        editorTN.commit();
                        // Same event fields as the default path, plus "CS" with the factory name.
                        WritableMap params = Arguments.createMap();
                        params.putString("rfid", rfidText.getText().toString());
                        params.putString("weight", dataText1.getText().toString());
                        params.putString("gross_weight", grossWeightNoSpaces);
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
                        if (ChangeStr.equals("1")) {
                            MainApplication.getTransferPackage().transferModule.sendEvent("putEventNameRK", params);
                        } else {
                            MainApplication.getTransferPackage().transferModule.sendEvent("putEventName", params);
                        }
                        // The layout choice from here on mirrors the default path. Both grid
                        // variants print the same fields as there and leave out the factory name.
                        if (!TextUtils.isEmpty(printNameModel) && !printNameModel.equals("0")) {
                            SharedPreferences spPrintMZDY = getSharedPreferences("printMZDY", MODE_PRIVATE);
                            String printNameMZDY = spPrintMZDY.getString("printNameMZDY", "");
                            if (!TextUtils.isEmpty(printNameMZDY) && !printNameMZDY.equals("0")) {
                                try {

                                    // Grid variant without the net weight value, in factory mode,
                                    // with content identical to the default path's.
                                    tsplCreater = new TsplCreaterFactory().makeCreater();
                                    all_cmd = new All_cmd();

                                    byte[] cmd = HexUtils.hexgetBytes(all_cmd.tspl_cls()
                                            + new String(tsplCreater.crtiSize(100, 120), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(30, 40, "1", 0, 3, 3, 0, "色号"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 40, "2", 0, 3, 3, 0, ColorText.getText().toString()), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(30, 150, "1", 0, 3, 3, 0, "规格"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 150, "1", 0, 3, 3, 0, GgText.getText().toString()), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(430, 150, "1", 0, 3, 3, 0, "等级"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(600, 150, "1", 0, 3, 3, 0, DJText.getText().toString()), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(30, 260, "1", 0, 3, 3, 0, "毛重"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 260, "1", 0, 3, 3, 0, dataText.getText().toString()), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(430, 260, "1", 0, 3, 3, 0, "净重"), "gbk")
                                            + new String(tsplCreater.crtiText(40, 310, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(440, 310, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                            + new String(tsplCreater.crtiText(30, 370, "1", 0, 3, 3, 0, "批号"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 370, "1", 0, 3, 3, 0, oemTextView.getText().toString()), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(430, 370, "1", 0, 3, 3, 0, "检验"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(600, 370, "1", 0, 3, 3, 0, ColorText.getText().toString()), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(30, 480, "1", 0, 3, 3, 0, "管数"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 480, "1", 0, 3, 3, 0, SLButton.getText().toString()), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(430, 480, "1", 0, 3, 3, 0, "日期"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(590, 480, "1", 0, 3, 3, 0, productDateText.getText().toString()), "gbk")
                                            //线唐锁定文本边框
                                            + new String(tsplCreater.crtiBar(5, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 25, 779, 3), "gbk") + new String(tsplCreater.crtiBar(780, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 955, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 130, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 240, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 350, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 460, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 570, 779, 3), "gbk")
                                            //线条
                                            + new String(tsplCreater.crtiBar(180, 25, 3, 550), "gbk") + new String(tsplCreater.crtiBar(400, 130, 3, 440), "gbk") + new String(tsplCreater.crtiBar(580, 130, 3, 440), "gbk") + new String(tsplCreater.crtiQRCode(350, 680, "L", 7, "M", 0, "M1", "S3","\"" + rfidText.getText().toString() + "\""), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(320, 840, "1", 0, 2, 2, 0, rfidText.getText().toString()), "gbk") + all_cmd.tspl_print());
                                    sendToUsb(cmd);
                                } catch (Exception e) {

                                }

                                finish();

                            } else {
                                try {
                                    // Grid variant with the net weight value, in factory mode,
                                    // with content identical to the default path's.
                                    tsplCreater = new TsplCreaterFactory().makeCreater();
                                    all_cmd = new All_cmd();

                                    byte[] cmd = HexUtils.hexgetBytes(all_cmd.tspl_cls()
                                            + new String(tsplCreater.crtiSize(100, 120), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(30, 40, "1", 0, 3, 3, 0, "色号"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 40, "2", 0, 3, 3, 0, ColorText.getText().toString()), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(30, 150, "1", 0, 3, 3, 0, "规格"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 150, "1", 0, 3, 3, 0, GgText.getText().toString()), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(430, 150, "1", 0, 3, 3, 0, "等级"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(600, 150, "1", 0, 3, 3, 0, DJText.getText().toString()), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(30, 260, "1", 0, 3, 3, 0, "毛重"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 260, "1", 0, 3, 3, 0, dataText.getText().toString()), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(430, 260, "1", 0, 3, 3, 0, "净重"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(600, 260, "1", 0, 3, 3, 0, dataText1.getText().toString()), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(40, 310, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(440, 310, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                            + new String(tsplCreater.crtiText(30, 370, "1", 0, 3, 3, 0, "批号"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 370, "1", 0, 3, 3, 0, oemTextView.getText().toString()), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(430, 370, "1", 0, 3, 3, 0, "检验"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(600, 370, "1", 0, 3, 3, 0, ColorText.getText().toString()), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(30, 480, "1", 0, 3, 3, 0, "管数"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 480, "1", 0, 3, 3, 0, SLButton.getText().toString()), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(430, 480, "1", 0, 3, 3, 0, "日期"), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(590, 480, "1", 0, 3, 3, 0, productDateText.getText().toString()), "gbk")
                                            //线唐锁定文本边框
                                            + new String(tsplCreater.crtiBar(5, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 25, 779, 3), "gbk") + new String(tsplCreater.crtiBar(780, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 955, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 130, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 240, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 350, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 460, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 570, 779, 3), "gbk")
                                            //线条
                                            + new String(tsplCreater.crtiBar(180, 25, 3, 550), "gbk") + new String(tsplCreater.crtiBar(400, 130, 3, 440), "gbk") + new String(tsplCreater.crtiBar(580, 130, 3, 440), "gbk") + new String(tsplCreater.crtiQRCode(350, 680, "L", 7, "M", 0, "M1", "S3","\"" + rfidText.getText().toString() + "\""), "gbk")
                                            + new String(tsplCreater.crtiBold(1), "gbk")
                                            + new String(tsplCreater.crtiText(320, 840, "1", 0, 2, 2, 0, rfidText.getText().toString()), "gbk") + all_cmd.tspl_print());
                                    sendToUsb(cmd);

                                } catch (Exception e) {

                                }

                                finish();

                            }


                        } else {
                            try {
                                tsplCreater = new TsplCreaterFactory().makeCreater();
                                all_cmd = new All_cmd();

                                // Same list label as the empty-printName branch, but the top line
                                // prints the factory name instead of teamName.
                                byte[] cmd = HexUtils.hexgetBytes(all_cmd.tspl_cls()
                                        + new String(tsplCreater.crtiSize(100, 120), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(100, 30, "1", 0, 3, 3, 0, factory), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(30, 110, "1", 0, 3, 3, 0, "名称:"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 110, "1", 0, 3, 3, 0, nameTextView.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")

                                        + new String(tsplCreater.crtiText(30, 190, "1", 0, 3, 3, 0, "批号:" + oemTextView.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 190, "1", 0, 3, 3, 0, "等级:" + DJText.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")

                                        + new String(tsplCreater.crtiText(30, 270, "1", 0, 3, 3, 0, "色号:" + ColorText.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 270, "1", 0, 3, 3, 0, "筒数:" + SLButton.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")

                                        + new String(tsplCreater.crtiText(30, 360, "1", 0, 3, 3, 0, "毛重:" + dataText.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(40, 410, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(440, 410, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 360, "1", 0, 3, 3, 0, "净重:" + dataText1.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiText(30, 480, "1", 0, 3, 3, 0, "捻向:" + NXText.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 480, "1", 0, 3, 3, 0, "规格:" + GgText.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")

                                        + new String(tsplCreater.crtiText(30, 560, "1", 0, 3, 3, 0, "生产日期:"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 560, "1", 0, 3, 3, 0, productDateText.getText().toString()), "gbk")

                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(30, 640, "1", 0, 3, 3, 0, "称重操作人:"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 640, "1", 0, 3, 3, 0, this.personName), "gbk")
                                        + new String(tsplCreater.crtiQRCode(60, 720, "L", 7, "M", 0, "M1", "S3","\"" + rfidText.getText().toString() + "\""), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(40, 870, "1", 0, 2, 2, 0, rfidText.getText().toString()), "gbk")

                                        + new String(tsplCreater.crtiQRCode(430, 720, "L", 4, "M", 0, "M1", "S3","\"https://www.scaleapp.example/download/download.html\""), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(430, 870, "1", 0, 2, 2, 0, "称重通下载地址"), "gbk")
                                        //线唐锁定文本边框
                                        + new String(tsplCreater.crtiBar(5, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 25, 779, 3), "gbk") + new String(tsplCreater.crtiBar(780, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 955, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 100, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 180, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 260, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 340, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 470, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 550, 779, 3), "gbk")+ new String(tsplCreater.crtiBar(5, 630, 779, 3), "gbk")
                                        //线条
                                        + new String(tsplCreater.crtiBar(400, 180, 3, 370), "gbk") + all_cmd.tspl_print());
                                sendToUsb(cmd);

                            } catch (Exception e) {

                            }
                            finish();
                        }


                    }

                } else {
                    // Any other non-empty printName behaves like an empty one: the same event
                    // without "CS", and the same three layouts, with teamName heading the list
                    // label.
                    WritableMap params = Arguments.createMap();
                    params.putString("rfid", rfidText.getText().toString());
                    params.putString("weight", dataText1.getText().toString());
                    params.putString("gross_weight", grossWeightNoSpaces);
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
                    if (ChangeStr.equals("1")) {
                        MainApplication.getTransferPackage().transferModule.sendEvent("putEventNameRK", params);
                    } else {
                        MainApplication.getTransferPackage().transferModule.sendEvent("putEventName", params);
                    }
                    if (!TextUtils.isEmpty(printNameModel) && !printNameModel.equals("0")) {
                        SharedPreferences spPrintMZDY = getSharedPreferences("printMZDY", MODE_PRIVATE);
                        String printNameMZDY = spPrintMZDY.getString("printNameMZDY", "");
                        if (!TextUtils.isEmpty(printNameMZDY) && !printNameMZDY.equals("0")) {
                            try {

                                // Grid without the net weight value, as chosen by printNameMZDY.
                                tsplCreater = new TsplCreaterFactory().makeCreater();
                                all_cmd = new All_cmd();

                                byte[] cmd = HexUtils.hexgetBytes(all_cmd.tspl_cls()
                                        + new String(tsplCreater.crtiSize(100, 120), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(30, 40, "1", 0, 3, 3, 0, "色号"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 40, "2", 0, 3, 3, 0, ColorText.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(30, 150, "1", 0, 3, 3, 0, "规格"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 150, "1", 0, 3, 3, 0, GgText.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(430, 150, "1", 0, 3, 3, 0, "等级"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(600, 150, "1", 0, 3, 3, 0, DJText.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(30, 260, "1", 0, 3, 3, 0, "毛重"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 260, "1", 0, 3, 3, 0, dataText.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(430, 260, "1", 0, 3, 3, 0, "净重"), "gbk")
                                        + new String(tsplCreater.crtiText(40, 310, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(440, 310, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                        + new String(tsplCreater.crtiText(30, 370, "1", 0, 3, 3, 0, "批号"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 370, "1", 0, 3, 3, 0, oemTextView.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(430, 370, "1", 0, 3, 3, 0, "检验"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(600, 370, "1", 0, 3, 3, 0, ColorText.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(30, 480, "1", 0, 3, 3, 0, "管数"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 480, "1", 0, 3, 3, 0, SLButton.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(430, 480, "1", 0, 3, 3, 0, "日期"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(590, 480, "1", 0, 3, 3, 0, productDateText.getText().toString()), "gbk")
                                        //线唐锁定文本边框
                                        + new String(tsplCreater.crtiBar(5, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 25, 779, 3), "gbk") + new String(tsplCreater.crtiBar(780, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 955, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 130, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 240, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 350, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 460, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 570, 779, 3), "gbk")
                                        //线条
                                        + new String(tsplCreater.crtiBar(180, 25, 3, 550), "gbk") + new String(tsplCreater.crtiBar(400, 130, 3, 440), "gbk") + new String(tsplCreater.crtiBar(580, 130, 3, 440), "gbk") + new String(tsplCreater.crtiQRCode(350, 680, "L", 7, "M", 0, "M1", "S3","\"" + rfidText.getText().toString() + "\""), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(320, 840, "1", 0, 2, 2, 0, rfidText.getText().toString()), "gbk") + all_cmd.tspl_print());
                                sendToUsb(cmd);
                            } catch (Exception e) {

                            }

                            finish();

                        } else {
                            try {
                                // Grid with the net weight value at x 600, used when printNameMZDY
                                // is empty or "0".
                                tsplCreater = new TsplCreaterFactory().makeCreater();
                                all_cmd = new All_cmd();

                                byte[] cmd = HexUtils.hexgetBytes(all_cmd.tspl_cls()
                                        + new String(tsplCreater.crtiSize(100, 120), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(30, 40, "1", 0, 3, 3, 0, "色号"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 40, "2", 0, 3, 3, 0, ColorText.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(30, 150, "1", 0, 3, 3, 0, "规格"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 150, "1", 0, 3, 3, 0, GgText.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(430, 150, "1", 0, 3, 3, 0, "等级"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(600, 150, "1", 0, 3, 3, 0, DJText.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(30, 260, "1", 0, 3, 3, 0, "毛重"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 260, "1", 0, 3, 3, 0, dataText.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(430, 260, "1", 0, 3, 3, 0, "净重"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(600, 260, "1", 0, 3, 3, 0, dataText1.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(40, 310, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(440, 310, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                        + new String(tsplCreater.crtiText(30, 370, "1", 0, 3, 3, 0, "批号"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 370, "1", 0, 3, 3, 0, oemTextView.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(430, 370, "1", 0, 3, 3, 0, "检验"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(600, 370, "1", 0, 3, 3, 0, ColorText.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(30, 480, "1", 0, 3, 3, 0, "管数"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(200, 480, "1", 0, 3, 3, 0, SLButton.getText().toString()), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(430, 480, "1", 0, 3, 3, 0, "日期"), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(590, 480, "1", 0, 3, 3, 0, productDateText.getText().toString()), "gbk")
                                        //线唐锁定文本边框
                                        + new String(tsplCreater.crtiBar(5, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 25, 779, 3), "gbk") + new String(tsplCreater.crtiBar(780, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 955, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 130, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 240, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 350, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 460, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 570, 779, 3), "gbk")
                                        //线条
                                        + new String(tsplCreater.crtiBar(180, 25, 3, 550), "gbk") + new String(tsplCreater.crtiBar(400, 130, 3, 440), "gbk") + new String(tsplCreater.crtiBar(580, 130, 3, 440), "gbk") + new String(tsplCreater.crtiQRCode(350, 680, "L", 7, "M", 0, "M1", "S3","\"" + rfidText.getText().toString() + "\""), "gbk")
                                        + new String(tsplCreater.crtiBold(1), "gbk")
                                        + new String(tsplCreater.crtiText(320, 840, "1", 0, 2, 2, 0, rfidText.getText().toString()), "gbk") + all_cmd.tspl_print());
                                sendToUsb(cmd);

                            } catch (Exception e) {

                            }

                            finish();

                        }

                    } else {
                        // List label with teamName at the top, identical to the one printed when
                        // no print setting is saved.
                        try {
                            tsplCreater = new TsplCreaterFactory().makeCreater();
                            all_cmd = new All_cmd();

                            byte[] cmd = HexUtils.hexgetBytes(all_cmd.tspl_cls()
                                    + new String(tsplCreater.crtiSize(100, 120), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(100, 30, "1", 0, 3, 3, 0, teamName), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(30, 110, "1", 0, 3, 3, 0, "名称:"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 110, "1", 0, 3, 3, 0, nameTextView.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")

                                    + new String(tsplCreater.crtiText(30, 190, "1", 0, 3, 3, 0, "批号:" + oemTextView.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 190, "1", 0, 3, 3, 0, "等级:" + DJText.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")

                                    + new String(tsplCreater.crtiText(30, 270, "1", 0, 3, 3, 0, "色号:" + ColorText.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 270, "1", 0, 3, 3, 0, "筒数:" + SLButton.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")

                                    + new String(tsplCreater.crtiText(30, 360, "1", 0, 3, 3, 0, "毛重:" + dataText.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(40, 410, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(440, 410, "1", 0, 2, 2, 0, "(kg)"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 360, "1", 0, 3, 3, 0, "净重:" + dataText1.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiText(30, 480, "1", 0, 3, 3, 0, "捻向:" + NXText.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 480, "1", 0, 3, 3, 0, "规格:" + GgText.getText().toString()), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")

                                    + new String(tsplCreater.crtiText(30, 560, "1", 0, 3, 3, 0, "生产日期:"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 560, "1", 0, 3, 3, 0, productDateText.getText().toString()), "gbk")

                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(30, 640, "1", 0, 3, 3, 0, "称重操作人:"), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk") + new String(tsplCreater.crtiText(430, 640, "1", 0, 3, 3, 0, this.personName), "gbk")
                                    + new String(tsplCreater.crtiQRCode(60, 720, "L", 7, "M", 0, "M1", "S3","\"" + rfidText.getText().toString() + "\""), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(40, 870, "1", 0, 2, 2, 0, rfidText.getText().toString()), "gbk")

                                    + new String(tsplCreater.crtiQRCode(430, 720, "L", 4, "M", 0, "M1", "S3","\"https://www.scaleapp.example/download/download.html\""), "gbk")
                                    + new String(tsplCreater.crtiBold(1), "gbk")
                                    + new String(tsplCreater.crtiText(430, 870, "1", 0, 2, 2, 0, "称重通下载地址"), "gbk")
                                    //线唐锁定文本边框
                                    + new String(tsplCreater.crtiBar(5, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 25, 779, 3), "gbk") + new String(tsplCreater.crtiBar(780, 25, 3, 980), "gbk") + new String(tsplCreater.crtiBar(5, 955, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 100, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 180, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 260, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 340, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 470, 779, 3), "gbk") + new String(tsplCreater.crtiBar(5, 550, 779, 3), "gbk")+ new String(tsplCreater.crtiBar(5, 630, 779, 3), "gbk")
                                    //线条
                                    + new String(tsplCreater.crtiBar(400, 180, 3, 370), "gbk") + all_cmd.tspl_print());
                            sendToUsb(cmd);

                        } catch (Exception e) {

                        }
                        finish();
                    }


                }
            }
        }
    }
    /**
     * Creates an objectClass instance with its accessible no-argument constructor, calls the named
     * no-argument method declared on that class itself (not an inherited one) and returns the
     * result as a String. Any failure gives "": a missing constructor or method, an inaccessible
     * one, an exception inside the call, or a result that is not a String. A method that returns
     * null yields null, not "".
     */
    public String exeMethod(Class<?> objectClass, String methodName){
        try{
            Object objectClassO = objectClass.newInstance();
            Method method = objectClass.getDeclaredMethod(methodName);
            String object = (String)method.invoke(objectClassO);
            return object;
        }catch(Exception e){
            return "";
        }
    }
    /**
     * Reassigned before each label in runCmd, and used only while that label is built.
     */
    All_cmd all_cmd;
    AbsTsplCreater tsplCreater;
    /**
     * Reads the serial number first, which needs a non-null selectedUsbDevice, as runCmd ensures.
     * If no connection is open, it tries prepareUsbWR once. It gives up with a toast when there is
     * still no connection or no OUT endpoint. Exceptions from the serial read pass up to the
     * caller.
     */
    @SuppressLint({"CheckResult", "NewApi"})
    private void sendToUsb(byte[] cmd) {
        deviceName = selectedUsbDevice.getSerialNumber();
        if (usbDeviceConnection == null) {
            System.out.println("usbDeviceConnection");
            prepareUsbWR();
        }
        if (usbDeviceConnection == null || usbEndpointOut == null) {
            System.out.println("usbEndpointOut");
            Toast.makeText(this, "连接或数据无效", Toast.LENGTH_SHORT).show();
            return;
        }
        sendBytesToUsb(cmd);
    }
    /**
     * Needs usbDeviceConnection and usbEndpointOut to be set, as sendToUsb checks before calling
     * it.
     */
    public void sendBytesToUsb(byte[] bs) {

        // Sends the whole buffer in one bulk transfer with a 500 ms timeout, on the calling (UI)
        // thread. status is the number of bytes sent, or negative on failure, which the user is
        // told of.
        int status = usbDeviceConnection.bulkTransfer(usbEndpointOut, bs, bs.length, 500);
        System.out.println("in--:"+usbEndpointIn+"out---:"+usbEndpointOut);
        System.out.println("status"+status);
        if (status < 0) {
            Toast.makeText(this, "打印失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 接收
     * 显示设置
     * @param buffer  数据
     */
    public void setData(byte[] buffer) {
        Log.d("demo", "data="+buffer.length);
        if (buffer == null)
            return;
        // Only a buffer of exactly 27 bytes is treated as a weight frame. Shorter or longer pieces
        // are dropped without any message.
        if (buffer.length == 27){
            setWeight(buffer);
        }
    }
    /**
     * 初始化数据
     */
    private void initDatas() {
        equipmentFragment = EquipmentFragment.newInstance(this);
    }
    /*此方法只是关闭软键盘*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches that no view consumed, such as taps on empty background. It hides
        // the keyboard for the focused view and returns whether that worked, and that result is
        // reported as the event having been handled.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

    }

    /**
     * Created in onCreate on the main thread. The no-argument Handler binds to that thread's
     * looper, so handleMessage may update views. It is the handler given to SerialHelper.
     */
    private MyHandler mHandler;
    // 处理操作
    private class MyHandler extends Handler {
        /**
         * Only "what" 0 is handled, and its obj must be a byte[]; other codes are ignored. A
         * buffer longer than 27 bytes is split by DataTool.splitBytes and each piece is handled; a
         * buffer of 27 bytes or fewer is handled whole. setData then applies its exact-length
         * check, so a 20-byte piece is dropped.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    byte[] buffer = (byte[]) msg.obj;
                    if (buffer.length > 27) {
                        List<byte[]> list = DataTool.splitBytes(buffer);
                        for (byte[] b : list) {
                            handleData(b);
                        }
                    } else
                        handleData(buffer);
                    break;
            }
        }

        /**
         * 处理数据
         * @param buffer
         */
        private void handleData(byte[] buffer) {
            // The frame is logged as hex before the length check, so dropped frames show up in the
            // log as well.
            Log.d("demo", "data="+ Util.ByteArrToHex(buffer));
            setData(buffer);
        }
    }
    /**
     * Decodes a 27-byte frame with DataTool.getWeight and ignores it unless at least six parts
     * come back. Part 0 is the gross weight, shown with decimals set by preference "printMZ", key
     * "printNameMZ": "1" gives one decimal, anything else two. The net weight is then the shown
     * gross minus count times other weight minus box weight. This runs for every frame, so both
     * fields follow the scale until the user confirms.
     */
    public void setWeight(byte[] buffer) {

        String [] dataStr= DataTool.getWeight(buffer);
        if (dataStr==null)
            return;
        if (dataStr.length<6)
            return;
        SharedPreferences spPrint = getSharedPreferences("printMZ", MODE_PRIVATE);
        String printNameMZ = spPrint.getString("printNameMZ", "");
        // Part 0 must parse as a float. Otherwise, NumberFormatException leaves the handler and
        // neither field changes.
        Float gross_weight = Float.parseFloat( dataStr[0]);
        if (TextUtils.isEmpty(printNameMZ)){
            String strW = String.format("%.2f", gross_weight);
            dataText.setText(String.valueOf(strW));
        }else {
            if (printNameMZ.equals("1")){
                String strW = String.format("%.1f", gross_weight);
                dataText.setText(String.valueOf(strW));
            }else {
                String strW = String.format("%.2f", gross_weight);
                dataText.setText(String.valueOf(strW));
            }

        }


        // Count, other weight and box weight are read from the form at each frame, so edits to
        // them apply from the next reading. An empty field counts as 0, and a non-numeric one
        // throws.
        String sl = SLButton.getText().toString();
        String boxWeight = bzxText.getText().toString();
        String otherWeight = sxzText.getText().toString();

        Float fOther = 0.0f;
        Float fSl = 0.0f;
        Float fbzxText = 0.0f;
        if (!TextUtils.isEmpty(sl)){
            fSl = Float.parseFloat(sl);
        }
        if (!TextUtils.isEmpty(otherWeight)){
            fOther = Float.parseFloat(otherWeight);
        }
        if (!TextUtils.isEmpty(boxWeight)){
            fbzxText = Float.parseFloat(boxWeight);
        }
        // The net weight starts from the gross text just written, so it uses the rounded value.
        // Example: a raw 12.345 with printNameMZ "1" shows as 12.3. With count 10, other weight
        // 0.2 and box weight 1.5, that gives 12.3 - 2.0 - 1.5 = 8.8. A result below zero is shown
        // as it is.
        Float net_weight = Float.parseFloat(dataText.getText().toString()) - fSl * fOther - fbzxText;
        SharedPreferences spWeight = getSharedPreferences("number", MODE_PRIVATE);
        String numberName = spWeight.getString("numberName", "");
        // The number of net weight decimals comes from preference "number", key "numberName", not
        // from the gross weight key. "1" gives one decimal; anything else, including unset, gives
        // two. onCreate uses this same key and rule for both fields.
        if (TextUtils.isEmpty(numberName)){
            String strW = String.format("%.2f", net_weight);
            dataText1.setText(String.valueOf(strW));
        }else {
            if (numberName.equals("1")){
                String strW = String.format("%.1f", net_weight);
                dataText1.setText(String.valueOf(strW));
            }else {
                String strW = String.format("%.2f", net_weight);
                dataText1.setText(String.valueOf(strW));
            }

        }

    }
}
