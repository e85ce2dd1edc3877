/*
 * Drives WeighingActivity the way React Native opens it: WeighingModule.openNativeVC receives an
 * order JSON, and the intent it starts builds the screen. Scale readings arrive either through a
 * shadowed Bluetooth socket or as messages posted straight to the screen's handler. ShadowPosApi
 * stands in for the POS printer library, recording printed text and reporting a state each test
 * sets. setUp resets that shadow and closes the PosManager singleton, so each screen binds a fresh
 * PosApi. Tests then assert on view text, dialogs, toasts, saved preferences and the events logged
 * for JS.
 */
package com.dorlato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.zyapi.pos.PosApi;
import android.zyapi.pos.PosManager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.PipedInputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The weighing screen as React Native opens it, its scale, its submit and its POS print. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeighingActivityTest.ShadowPosApi.class)
public class WeighingActivityTest {
    /**
     * The MAC address of the fake paired scale; after connecting, the screen saves it under
     * BluetoothAddress.
     */
    private static final String SCALE = "00:11:22:33:44:55";
    /**
     * String.format fills in isComplete first and the batch code second. Gross 12.345 and weight
     * 10 show as 12.35 and 10.00 at the default two decimals, while pack quantity 2, box weight
     * 1.20 and other weight 0.15 feed the net-weight formula.
     */
    private static final String ORDER = "{\"isComplete\":\"%s\",\"taskId\":\"T7\",\"order\":{\"id\":7,"
            + "\"name\":\"涤纶丝\",\"t_spec\":\"150D\",\"t_color\":\"白\",\"t_level\":\"A\",\"t_twisted\":\"S\","
            + "\"t_batch_code\":\"%s\",\"gross_weight\":\"12.345\",\"weight\":\"10\",\"t_box_pack_qty\":\"2\",\"t_box_weight\":\"1.20\",\"t_other_weight\":\"0.15\","
            + "\"spec\":\"150D\",\"level\":\"A\",\"color\":\"白\",\"twisted\":\"S\"}}";

    /** The POS library as the printer answers it: records what is printed, reports a set state. */
    @Implements(PosApi.class)
    public static class ShadowPosApi {
        /**
         * Returned by printerGetState; 0 lets printing finish and send its event, while 1 makes
         * the screen show another toast and send no event.
         */
        static int state;
        /**
         * Static so tests can read what was printed; setUp clears it. Decoding as GBK is what lets
         * label assertions find the Chinese field names.
         */
        static List<String> printed = new ArrayList<>();
        /**
         * Width of the last printed image; the tests only check that it exceeds 30.
         */
        static int imageWidth;

        @Implementation
        protected int printText(int style, byte[] data, int dy) {
            printed.add(new String(data, Charset.forName("GBK")));
            return 0;
        }

        @Implementation
        protected int printImage(int width, int align, int direction, int channels, byte[] data) {
            imageWidth = width;
            return 0;
        }

        @Implementation
        protected int printerGetState(int para) {
            return state;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowPosApi.state = 0;
        ShadowPosApi.printed.clear();
        // PosManager is a process-wide singleton: the screen's init must build a PosApi under this test's shadow.
        PosManager.get().close();
        // Each test needs a live React context so that WeighingModule can be called.
        ReactHost.start();
    }

    /**
     * Returns the controller so a test can also drive the screen's lifecycle, as the reconnect
     * test does.
     */
    private ActivityController<WeighingActivity> open(String isComplete, String batch) throws Exception {
        ReactHost.call("WeighingModule", "openNativeVC", ReactHost.fromJson(String.format(ORDER, isComplete, batch)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WeighingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WeighingActivity.class, intent).setup();
    }

    /**
     * Polls at most 750 times with 20 ms sleeps, about 15 seconds, idling the main looper each
     * round so that work posted from the Bluetooth and print threads runs. The final assert fails
     * the test on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void line(WeighingActivity activity, String line) {
        // A message with what = 1 and the line's bytes under "weight" imitates one scale line
        // without any socket; idling makes the handler process it before the caller asserts.
        Message msg = activity.mHandler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putByteArray("weight", line.getBytes());
        msg.setData(bundle);
        msg.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Validation failures on submit and print show their text as the message of the latest
     * AlertDialog.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void screenFillsPicksScaleWeighsLinesAndReconnectsNextTime() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice scale = adapter.getRemoteDevice(SCALE);
        shadowOf(scale).setName("Scale");
        // Bonding the scale lets the device list show it among the paired devices.
        shadowOf(adapter).setBondedDevices(Set.of(scale));

        ActivityController<WeighingActivity> controller = open("0", "B01");
        WeighingActivity activity = controller.get();
        assertEquals("涤纶丝", text(activity, R.id.textView4));
        assertEquals("2", text(activity, R.id.SLButton));
        // No decimal setting saved yet: the order's weights show with two decimals.
        assertEquals("12.35", text(activity, R.id.editText));
        assertEquals("10.00", text(activity, R.id.editText1));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), text(activity, R.id.editText3));
        // The box number is 8 to 12 digits, a dash, then 1 or 2 digits.
        assertTrue(text(activity, R.id.textView20).matches("\\d{8,12}-\\d{1,2}"));

        // The search button opens the device list; the paired scale is listed once, even when found again.
        activity.findViewById(R.id.Button_Search).performClick();
        Intent listIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, listIntent).setup();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, scale));
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = list.get().findViewById(R.id.devices);
        assertEquals(1, rows.getAdapter().getCount());
        // Clicking the row sets RESULT_OK with the chosen device; receiveResult hands that intent
        // back to the screen, as onActivityResult would.
        shadowOf(rows).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());
        shadowOf(activity).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list.get()).getResultIntent());

        Button search = activity.findViewById(R.id.Button_Search);
        // The connection is made off the main thread, so waitFor polls until the search button
        // shows the connected text.
        waitFor(() -> search.getText().toString().equals("蓝牙连接成功"));
        assertEquals(SCALE, app.getSharedPreferences("Bluetooth", Context.MODE_PRIVATE).getString("BluetoothAddress", ""));
        // Robolectric hands every RFCOMM request the same socket: the one the scale link holds.
        BluetoothSocket socket = scale.createRfcommSocketToServiceRecord(UUID.randomUUID());
        PipedInputStream sent = shadowOf(socket).getOutputStreamSink();
        byte[] command = new byte[5];
        // Right after connecting, the screen writes these five bytes to the scale.
        assertEquals(5, sent.read(command));
        assertEquals("RN1\r\n", new String(command));

        // net = gross − count × core weight − box weight = 12.34 − 2 × 0.15 − 1.20
        shadowOf(socket).getInputStreamFeeder().write("ST,GS, 12.34kg\r\n".getBytes());
        // The line reaches the screen through its socket reader: 12.34 − 2 × 0.15 − 1.20 = 12.34 −
        // 0.30 − 1.20 = 10.84.
        waitFor(() -> text(activity, R.id.editText).equals("12.34"));
        assertEquals("10.84", text(activity, R.id.editText1));

        // Next opening connects to the saved scale by itself.
        controller.pause().stop().destroy();
        // Clears the shadow device state left by the first connection, so the second one starts
        // fresh.
        ShadowBluetoothDevice.reset();
        // No device list is opened this time; the saved address alone drives the connection.
        WeighingActivity next = open("0", "B01").get();
        Button nextSearch = next.findViewById(R.id.Button_Search);
        waitFor(() -> nextSearch.getText().toString().equals("蓝牙连接成功"));
    }

    @Test
    public void submitStopsAtFirstEmptyFieldThenSendsKilograms() throws Exception {
        // isComplete "1" sends the putEventNameRK event on submit, and the batch starts empty.
        WeighingActivity activity = open("1", "").get();
        ((TextView) activity.findViewById(R.id.editTextDJ)).setText("");
        // 2500 g is reported to JS as 2.5 kg gross.
        line(activity, "ST,GS,  2500g\r\n");

        activity.findViewById(R.id.button1).performClick();
        // The batch field is checked before editTextDJ, and only the first empty field is
        // reported, in the dialog.
        assertEquals("填写批号", dialogMessage());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.editText13)).setText("B01");
        ((TextView) activity.findViewById(R.id.editTextDJ)).setText("A");
        activity.findViewById(R.id.button1).performClick();
        JSONObject sent = ReactHost.lastEvent("putEventNameRK");
        assertEquals("2.5", sent.getString("gross_weight"));
        assertEquals("2.4985", sent.getString("weight"));
        assertEquals("B01", sent.getString("batch_code"));
        // qty_inner carries the order's t_box_pack_qty.
        assertEquals("2", sent.getString("qty_inner"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void printButtonPrintsLabelAndFinishedPrintSendsEvent() throws Exception {
        WeighingActivity activity = open("0", "B01").get();
        // Same reading as the connection test, so gross is 12.34 and net 10.84.
        line(activity, "ST,GS, 12.34kg\r\n");

        activity.findViewById(R.id.PrintButton).performClick();
        // Printing runs in the background; this toast appears when it ends, after which
        // putEventName has been logged.
        waitFor(() -> "打印完成".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = ReactHost.lastEvent("putEventName");
        assertEquals("12.34", sent.getString("gross_weight"));
        assertEquals("10.84", sent.getString("weight"));
        String label = String.join("", ShadowPosApi.printed);
        // The label carries the box number shown on screen.
        assertTrue(label, label.contains("箱号:" + text(activity, R.id.textView20)));
        assertTrue(label, label.contains("毛重:12.34kg"));
        assertTrue(ShadowPosApi.imageWidth > 30);
    }

    @Test
    public void scaleLinesFollowGetWeightRules() throws Exception {
        WeighingActivity activity = open("0", "B01").get();
        // A '-' at index 5 is the sign; net = -1.20 - 0.30 - 1.20.
        line(activity, "UT,GS-  1.20kg\r\n");
        // Net: -1.20 - 0.30 - 1.20 = -2.70.
        assertEquals("-1.20", text(activity, R.id.editText));
        assertEquals("-2.70", text(activity, R.id.editText1));
        // The UT header leaves the stable flag false; the ST line below sets it.
        assertFalse(activity.scalenow.bWeiStaFlag);
        // An apostrophe is the decimal point; the unit runs from the end of the number to the terminator.
        line(activity, "ST,GS, 12'34 lb\r\n");
        assertEquals("12.34", text(activity, R.id.editText));
        // The unit keeps the space before it, since it starts right after the number.
        assertEquals(" lb", activity.scalenow.sUnit);
        assertTrue(activity.scalenow.bWeiStaFlag);
        assertFalse(activity.scalenow.bZeroFlag);
        // The decimal setting is read on every line.
        app.getSharedPreferences("number", Context.MODE_PRIVATE).edit().putString("numberName", "1").commit();
        line(activity, "ST,GS,  0.00kg\r\n");
        assertTrue(activity.scalenow.bZeroFlag);
        // With one decimal, net for a zero reading is 0 − 0.30 − 1.20 = −1.5.
        assertEquals("-1.5", text(activity, R.id.editText1));
        // An overflow line leaves both weights.
        line(activity, "OL,GS, 99.99kg\r\n");
        assertTrue(activity.scalenow.bOverFlag);
        assertEquals("0.00", text(activity, R.id.editText));
        assertEquals("-1.5", text(activity, R.id.editText1));
    }

    @Test
    public void factoryModeNeedsFactoryAndRemembersIt() throws Exception {
        // printName "1" switches on factory mode, in which submit also requires the editTextCS
        // field.
        app.getSharedPreferences("print", Context.MODE_PRIVATE).edit().putString("printName", "1").commit();
        WeighingActivity activity = open("0", "B01").get();
        line(activity, "ST,GS, 12.34kg\r\n");
        activity.findViewById(R.id.button1).performClick();
        assertEquals("填写厂家名称", dialogMessage());

        ((TextView) activity.findViewById(R.id.editTextCS)).setText("一厂");
        activity.findViewById(R.id.button1).performClick();
        JSONObject sent = ReactHost.lastEvent("putEventName");
        assertEquals("一厂", sent.getString("CS"));
        assertEquals("12.34", sent.getString("gross_weight"));
        // A new opening already shows the factory name, so the screen keeps it between openings.
        assertEquals("一厂", text(open("0", "B01").get(), R.id.editTextCS));
    }

    @Test
    public void printChecksFieldsAndToastsOtherPrinterStates() throws Exception {
        WeighingActivity activity = open("0", "B01").get();
        line(activity, "ST,GS, 12.34kg\r\n");
        ((TextView) activity.findViewById(R.id.editText5)).setText("");
        activity.findViewById(R.id.PrintButton).performClick();
        assertEquals("填写包装箱重量", dialogMessage());

        ((TextView) activity.findViewById(R.id.editText5)).setText("1.20");
        // With state 1, the label is still printed, but the print event is never sent.
        ShadowPosApi.state = 1;
        activity.findViewById(R.id.PrintButton).performClick();
        waitFor(() -> "打印机缺纸".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(String.join("", ShadowPosApi.printed).isEmpty());
        assertTrue(ReactHost.events().stream().noneMatch(e -> e.startsWith("putEventName")));
    }
}
