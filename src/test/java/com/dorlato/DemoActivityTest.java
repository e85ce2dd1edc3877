/*
 * Drives DemoActivity with Robolectric's Bluetooth shadows. The screen is found through the
 * package manager's launcher query and built from that intent. Each button's output is then read
 * back from the RFCOMM socket's output sink. Every job is compared as the exact TSPL text written
 * since the previous read, so clicks and reads must alternate.
 */
package com.dorlato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/** The HPRT demo screen, opened from its launcher entry, connects to "Bluetooth,<address>", sends TSPL jobs and closes the port on destroy. */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    /**
     * available() counts the bytes written and not yet read, so each call returns what the last
     * click sent and leaves the sink empty for the next. GBK decoding keeps Chinese text such as
     * 货品 intact.
     */
    private static String sent(InputStream sink) throws Exception {
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, Charset.forName("GBK"));
    }

    @Test
    public void connectsPrintsEachJobAndClosesOnDestroy() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Finds the screen through its launcher entry, which also checks the label the launcher
        // shows.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dorlato");
        Intent start = null;
        for (ResolveInfo entry : packageManager.queryIntentActivities(launcher, 0)) {
            if (entry.activityInfo.name.equals(DemoActivity.class.getName())) {
                assertEquals("打印机演示", entry.loadLabel(packageManager).toString());
                // Copies the launcher intent, drops the package filter and targets the matched
                // activity by class name.
                start = new Intent(launcher).setPackage(null).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            }
        }
        assertNotNull(start);
        ActivityController<DemoActivity> controller = Robolectric.buildActivity(DemoActivity.class, start).setup();
        DemoActivity activity = controller.get();
        TextView status = activity.findViewById(R.id.statusTextView);
        EditText address = activity.findViewById(R.id.bluetoothAddressEditText);

        // An unparseable address makes connecting throw, and the screen shows the exception
        // message in the status text.
        address.setText("not an address");
        activity.findViewById(R.id.connectButton).performClick();
        assertEquals("连接时发生异常", status.getText().toString());

        address.setText("00:11:22:33:44:77");
        activity.findViewById(R.id.connectButton).performClick();
        assertEquals("已连接", status.getText().toString());
        // Asks for the socket with the same address and service UUID to reach its output sink. The
        // checks below depend on this being the socket the screen wrote to.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        InputStream sink = shadowOf(socket).getOutputStreamSink();

        ((EditText) activity.findViewById(R.id.textEditText)).setText("货品");
        activity.findViewById(R.id.printTextButton).performClick();
        // Every job is wrapped the same way: SIZE of the 100 mm label, the element, PRINT 1,1,
        // then CLS, with each command ending in CRLF.
        assertEquals("SIZE 100 mm,100 mm\r\nTEXT 100,100,\"1\",0,2,2,\"货品\"\r\nPRINT 1,1\r\nCLS\r\n", sent(sink));
        ((EditText) activity.findViewById(R.id.barcodeEditText)).setText("12345");
        activity.findViewById(R.id.printBarcodeButton).performClick();
        assertEquals("SIZE 100 mm,100 mm\r\nBARCODE 100,200,\"128\",50,1,0,2,1,\"12345\"\r\nPRINT 1,1\r\nCLS\r\n", sent(sink));
        ((EditText) activity.findViewById(R.id.qrcodeEditText)).setText("https://example.com/q");
        activity.findViewById(R.id.printQRCodeButton).performClick();
        assertEquals("SIZE 100 mm,100 mm\r\nQRCODE 100,400,H,10,A,0,\"https://example.com/q\"\r\nPRINT 1,1\r\nCLS\r\n", sent(sink));
        activity.findViewById(R.id.printLineButton).performClick();
        // The line job draws a box 300 dots wide and 500 high from four bars. 100+300 = 390+10
        // puts the right bar's outer edge at 400, and 100+500 = 590+10 puts the bottom edge at
        // 600.
        assertEquals("SIZE 100 mm,100 mm\r\nBAR 100,100,1,500\r\nBAR 390,100,10,500\r\nBAR 100,100,300,1\r\n"
                + "BAR 100,590,300,10\r\nPRINT 1,1\r\nCLS\r\n", sent(sink));
        activity.findViewById(R.id.printPrinterInfoButton).performClick();
        // The printer-info button sends only SELFTEST, with no SIZE, PRINT or CLS around it.
        assertEquals("SELFTEST\r\n", sent(sink));

        controller.destroy();
        // Destroying the screen closes the port, so the socket no longer reports being connected.
        assertFalse(socket.isConnected());
    }
}
