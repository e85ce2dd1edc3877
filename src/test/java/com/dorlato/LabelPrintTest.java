/*
 * Runs the label path end to end under Robolectric. A React call starts TestActivity, whose button
 * opens the ActiviyView printer list. Fake Bluetooth broadcasts fill that list, taps pair and
 * connect, and the print button sends labels whose contents are read back from the LPAPI log tag.
 * ReactHost holds the started modules and records events sent to JS, which the print tests read
 * under CustomEventName. The controller field lets tearDown destroy whichever list a test opened.
 */
package com.dorlato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dothantech.lpapi.LPAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** OpenNativeModule opens TestActivity, which opens the Bluetooth printer list (ActiviyView). */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintTest {
    private static final String ORDER = "{\"assuranceCard\":{\"id\":7,\"name\":\"Sofa\",\"createNo\":\"C1\"},"
            + "\"idList\":[\"a\",\"b\"],\"prefix\":\"https://example.com/p/\",\"batchId\":\"B9\","
            + "\"printType\":1.0,\"selectedCreateNo\":\"C2\"}";

    private Application app;
    /**
     * Set only by openPrinterList; the other test leaves it null for tearDown.
     */
    private ActivityController<ActiviyView> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReactHost.start();
        // Bluetooth on and both location permissions granted let the list reach discovery, which
        // openPrinterList waits for.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Destroys the printer list so it does not outlive the test that opened it.
            controller.destroy();
        }
    }

    /** JS opens TestActivity; its buttons open the printer list and go back. Returns the list's intent. */
    private Intent selectPrinter(String order) throws Exception {
        // The order passes through the bridge conversion, and the first activity started is
        // TestActivity carrying it.
        ReactHost.call("OpenNativeModule", "openNativeVC", ReactHost.fromJson(order));
        Intent opened = shadowOf(app).getNextStartedActivity();
        Activity test = Robolectric.buildActivity(TestActivity.class, opened).setup().get();
        clickButton(test, "选择打印机");
        // Returns the printer list's intent without building the activity.
        return shadowOf(test).getNextStartedActivity();
    }

    private ActiviyView openPrinterList(String order) throws Exception {
        controller = Robolectric.buildActivity(ActiviyView.class, selectPrinter(order)).setup();
        // AndPermission reports the granted location permission from a background task.
        for (int i = 0; i < 100 && !BluetoothAdapter.getDefaultAdapter().isDiscovering(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        return controller.get();
    }

    private static void clickButton(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        // findViewsWithText needs an ArrayList<View>, so the double cast through List<?> passes
        // the ArrayList built above. The first match is clicked, and a missing button throws
        // IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BluetoothDevice device(String address, String name, int deviceClass, int bondState) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        // The BluetoothClass is read from a parcel holding only the raw class value. Resetting the
        // data position lets createFromParcel read what was just written.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(deviceClass);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        shadowOf(device).setBondState(bondState);
        return device;
    }

    private void broadcast(String action, BluetoothDevice device) {
        // Idling after the broadcast lets the activity's receiver run before the caller asserts.
        app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row as "name address state", laid out as the screen shows it. */
    private static List<String> rows(ActiviyView activity) {
        RecyclerView list = activity.findViewById(R.id.rl_device);
        // A RecyclerView has no row views until it is measured and laid out, so without this
        // getChildCount would be zero. The 2000 px height leaves room for every row these tests
        // add.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.tv_device_name) + " " + text(row, R.id.tv_device_address) + " " + text(row, R.id.tv_device_status));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(ActiviyView activity, int position) {
        // Called for its layout, so the row at position exists before it is clicked.
        rows(activity);
        ((RecyclerView) activity.findViewById(R.id.rl_device)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> labels() {
        // Each printed label leaves one message under the LPAPI tag describing its contents, in
        // print order.
        return ShadowLog.getLogsForTag("LPAPI").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void openNativeVCStartsTestActivityWhoseButtonsOpenThePrinterListAndGoBack() throws Exception {
        ReactHost.call("OpenNativeModule", "getArrayFromRN", ReactHost.fromJson("[1,2]"));
        assertEquals("已收到数组数据", ShadowToast.getTextOfLatestToast());

        ReactHost.call("OpenNativeModule", "openNativeVC", ReactHost.fromJson(ORDER));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), opened.getComponent().getClassName());
        // The Data extra is the order as a JSON string. Comparing the parsed values ignores key
        // order and spacing.
        assertEquals(JSON.parse(ORDER), JSON.parse((String) opened.getSerializableExtra("Data")));

        Activity test = Robolectric.buildActivity(TestActivity.class, opened).setup().get();
        clickButton(test, "选择打印机");
        Intent list = shadowOf(test).getNextStartedActivity();
        assertEquals(ActiviyView.class.getName(), list.getComponent().getClassName());
        // The list receives the same order string, under the key address.
        assertEquals(opened.getSerializableExtra("Data"), list.getStringExtra("address"));

        clickButton(test, "返回");
        assertEquals(MainActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void foundPrinterIsPairedConnectedAndPrintsOneLabelPerIdTwiceForPrintTypeOne() throws Exception {
        ActiviyView activity = openPrinterList(ORDER);
        // The printer starts unbonded; setCreatedBond(true) makes the list's pairing request
        // succeed, as the 配对成功 toast and the row change show.
        BluetoothDevice printer = device("00:11:22:33:44:55", "B50-001", 1664, BluetoothDevice.BOND_NONE);
        shadowOf(printer).setCreatedBond(true);
        broadcast(BluetoothDevice.ACTION_FOUND, printer);
        assertEquals(List.of("B50-001 00:11:22:33:44:55 未配对"), rows(activity));

        // The first tap on an unbonded row pairs it, and a tap on a paired row connects.
        tap(activity, 0);
        assertEquals("配对成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("B50-001 00:11:22:33:44:55 已配对"), rows(activity));
        tap(activity, 0);
        assertEquals(List.of("B50-001 00:11:22:33:44:55 已连接"), rows(activity));

        Button print = activity.findViewById(R.id.btn_print_label);
        print.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> labels = labels();
        // printType 1 gives two copies per id, so two ids give four labels: a's two come first,
        // and the last, for b, also carries the card name Sofa.
        assertEquals(4, labels.size());
        assertTrue(labels.get(0), labels.get(0).contains("qrcode https://example.com/p/a"));
        assertTrue(labels.get(1), labels.get(1).contains("qrcode https://example.com/p/a"));
        assertTrue(labels.get(3), labels.get(3).contains("text Sofa") && labels.get(3).contains("qrcode https://example.com/p/b"));
        assertEquals("打印完成", print.getText().toString());
        // One event follows the batch. Ids are joined with commas, numbers become strings, and
        // createNo is the order's selectedCreateNo C2, not the card's C1.
        assertEquals(List.of(Map.of("assuranceCardId", "7", "batchId", "B9", "printType", "1", "createNo", "C2",
                "Type", "0", "idList", "a,b")), ReactHost.events("CustomEventName"));
    }

    @Test
    public void printNeedsAConnectedPrinterPrintsOnceForOtherTypesAndOnlyOnce() throws Exception {
        // The card's createNo is emptied and printType becomes 0.0. With this order the expected
        // event has no createNo key, and one label is printed per id.
        String order = ORDER.replace("\"createNo\":\"C1\"", "\"createNo\":\"\"").replace("1.0", "0.0");
        ActiviyView activity = openPrinterList(order);
        Button print = activity.findViewById(R.id.btn_print_label);
        print.performClick();
        // With nothing connected, the button only shows this toast.
        assertEquals("请连接打印机", ShadowToast.getTextOfLatestToast());

        // Already bonded, so a single tap connects.
        broadcast(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:66", "B50-002", 1664, BluetoothDevice.BOND_BONDED));
        tap(activity, 0);
        // The link drops: the refused label stops the batch, and the button can send it again.
        LPAPI link = ReflectionHelpers.getField(activity, "mLPAPI");
        link.closePrinter();
        print.performClick();
        assertEquals("打印失败", ShadowToast.getTextOfLatestToast());
        assertTrue(ReactHost.events("CustomEventName").isEmpty());
        link.openPrinterSync("B50-002");
        // The second click adds nothing: there are two labels, one per id, and a single event.
        print.performClick();
        print.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, labels().size());
        assertEquals(List.of(Map.of("assuranceCardId", "7", "batchId", "B9", "printType", "0",
                "Type", "0", "idList", "a,b")), ReactHost.events("CustomEventName"));
    }

    @Test
    public void listShowsEachNamedPrinterOnceAndFollowsPairingAndConnections() throws Exception {
        ActiviyView activity = openPrinterList(ORDER);
        BluetoothDevice b50 = device("00:11:22:33:44:01", "B50-A", 1664, BluetoothDevice.BOND_BONDED);
        BluetoothDevice b3s = device("00:11:22:33:44:02", "B3S-B", 1664, BluetoothDevice.BOND_BONDED);
        BluetoothDevice other = device("00:11:22:33:44:03", "Other", 1664, BluetoothDevice.BOND_NONE);
        // The repeated b50, the Phone device with class 524 and the unnamed device add no row, and
        // the rows keep discovery order.
        broadcast(BluetoothDevice.ACTION_FOUND, b50);
        broadcast(BluetoothDevice.ACTION_FOUND, b50);
        broadcast(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:04", "Phone", 524, BluetoothDevice.BOND_NONE));
        broadcast(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:05", null, 1664, BluetoothDevice.BOND_NONE));
        broadcast(BluetoothDevice.ACTION_FOUND, b3s);
        broadcast(BluetoothDevice.ACTION_FOUND, other);
        assertEquals(List.of("B50-A 00:11:22:33:44:01 已配对", "B3S-B 00:11:22:33:44:02 已配对",
                "Other 00:11:22:33:44:03 未配对"), rows(activity));

        // a refused pairing leaves the row as it was
        tap(activity, 2);
        assertEquals("配对失败", ShadowToast.getTextOfLatestToast());
        // connecting another printer takes the connected mark from the first
        tap(activity, 0);
        tap(activity, 1);
        assertEquals(List.of("B50-A 00:11:22:33:44:01 已配对", "B3S-B 00:11:22:33:44:02 已连接",
                "Other 00:11:22:33:44:03 未配对"), rows(activity));
        assertTrue(ShadowLog.getLogsForTag("JCAPI").isEmpty());

        // the link going down and up again shows on the row; a device not listed changes nothing
        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, b3s);
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, b50);
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:09"));
        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, other);
        assertEquals(List.of("B50-A 00:11:22:33:44:01 已连接", "B3S-B 00:11:22:33:44:02 已配对",
                "Other 00:11:22:33:44:03 未配对"), rows(activity));
        // Disconnecting b50 returns its row to paired.
        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, b50);
        assertEquals("B50-A 00:11:22:33:44:01 已配对", rows(activity).get(0));
    }
}
