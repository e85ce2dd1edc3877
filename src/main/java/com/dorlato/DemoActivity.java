/*
 * Drives a Bluetooth label printer from a single test screen through static HPRTPrinterHelper
 * calls. onCreate looks up the input fields and gives each button one click listener. The connect
 * button opens the port from the typed address; the print buttons send a text, barcode, QR code or
 * box job; the info button asks for a self-test page. The connection lives in the helper's static
 * state, so every job reuses whatever port connect opened, and onDestroy closes it. Each print job
 * follows the same order: set the area, draw, print, then clear the buffer.
 */
package com.dorlato;

import HPRTAndroidSDKTSPL.HPRTPrinterHelper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class DemoActivity extends AppCompatActivity {

    /**
     * Log tag shared by every handler in this activity.
     */
    private final String tag = "MainActivity";

    private EditText bluetoothAddressEditText;
    private EditText textEditText;
    private EditText barcodeEditText;
    private EditText qrcodeEditText;
    private TextView statusTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_item);
        // Views are looked up once here and read inside the listeners, so each field's text is
        // taken when the button is clicked, not when the screen is created.
        bluetoothAddressEditText = (EditText) findViewById(R.id.bluetoothAddressEditText);
        textEditText = (EditText) findViewById(R.id.textEditText);
        barcodeEditText = (EditText) findViewById(R.id.barcodeEditText);
        qrcodeEditText = (EditText) findViewById(R.id.qrcodeEditText);
        statusTextView = (TextView) findViewById(R.id.statusTextView);

        findViewById(R.id.connectButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The port string is "Bluetooth," followed by whatever is in the address
                    // field; only a return of 0 counts as connected.
                    int nRet = HPRTPrinterHelper.PortOpen("Bluetooth," + bluetoothAddressEditText.getText()); // 蓝牙连接
                    // A nonzero result leaves the status text as it was; only a thrown exception
                    // changes it to the error message.
                    if (nRet == 0) {
                        statusTextView.setText("已连接");
                    }
                } catch (Exception ex) {
                    Log.e(tag, "ex: " + ex);
                    statusTextView.setText("连接时发生异常");
                }
            }
        });

        findViewById(R.id.printTextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String data = textEditText.getText().toString();

                    // Setting the area comes first, then the draw call adds content and Print
                    // sends the page. CLS then clears the image buffer, so the next button press
                    // starts from an empty page.
                    HPRTPrinterHelper.printAreaSize("100", "100");
                    HPRTPrinterHelper.printText("100", "100", "1", "0", "2", "2", data); // 打印文字
                    HPRTPrinterHelper.Print("1", "1");
                    HPRTPrinterHelper.CLS();
                } catch (Exception ex) {
                    Log.e(tag, "ex: " + ex);
                }
            }
        });

        findViewById(R.id.printBarcodeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String data = barcodeEditText.getText().toString();

                    HPRTPrinterHelper.printAreaSize("100", "100");
                    // Same sequence as the text job, with the field's contents drawn as a barcode.
                    HPRTPrinterHelper.printBarcode("100", "200", "128", "50", "1", "0", "2", "1", data); // 条码
                    HPRTPrinterHelper.Print("1", "1");
                    HPRTPrinterHelper.CLS();
                } catch (Exception ex) {
                    Log.e(tag, "ex: " + ex);
                }
            }
        });

        findViewById(R.id.printQRCodeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String data = qrcodeEditText.getText().toString();

                    HPRTPrinterHelper.printAreaSize("100", "100");
                    // Same sequence again, with the field's contents drawn as a QR code.
                    HPRTPrinterHelper.printQRcode("100", "400", "H", "10", "A", "0", data); // 二维码
                    HPRTPrinterHelper.Print("1", "1");
                    HPRTPrinterHelper.CLS();
                } catch (Exception ex) {
                    Log.e(tag, "ex: " + ex);
                }
            }
        });

        findViewById(R.id.printLineButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 画方框
                    HPRTPrinterHelper.printAreaSize("100", "100");
                    // The four bars meet at the corners. The left and top bars start at (100,100).
                    // The top bar runs 300 to x=400, where the 10-wide right bar starting at x=390
                    // ends. The left bar runs 500 down to y=600, where the 10-high bottom bar
                    // starting at y=590 ends.
                    HPRTPrinterHelper.Bar("100", "100", "1", "500"); // 左边
                    HPRTPrinterHelper.Bar("390", "100", "10", "500"); // 右边
                    HPRTPrinterHelper.Bar("100", "100", "300", "1"); // 上边
                    HPRTPrinterHelper.Bar("100", "590", "300", "10"); // 下边
                    HPRTPrinterHelper.Print("1", "1");
                    HPRTPrinterHelper.CLS();
                } catch (Exception ex) {
                    Log.e(tag, "ex: " + ex);
                }
            }
        });

        findViewById(R.id.printPrinterInfoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    // Issued on its own, without the area, print and clear steps the other jobs
                    // use.
                    HPRTPrinterHelper.SelfTest(); // 打印机打印测试页
                } catch (Exception ex) {
                    Log.e(tag, "ex: " + ex);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closing is skipped when no port is open, so leaving the screen without connecting does
        // nothing here.
        boolean isOpened = HPRTPrinterHelper.IsOpened();
        if (isOpened) {
            try {
                // A false result is not logged; only a successful close or an exception leaves a
                // log line.
                boolean isClosed = HPRTPrinterHelper.PortClose();
                if (isClosed) {
                    Log.d(tag, "Printer disconnected");
                }
            } catch (Exception ex) {
                Log.e(tag, "ex: " + ex);
            }
        }
    }
}
