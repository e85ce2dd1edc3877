package com.dorlato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.dorlato.common.DataTool;
import com.dorlato.common.SerialHelper;
import com.dorlato.common.Util;
import com.dorlato.frament.EquipmentFragment;
import com.dorlato.sdk.api.TsplCreaterFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

/** The serial weighing screen as React Native opens it, its USB label, its settings and the scale fragment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NewWeightingTest.ShadowClosableUsbDeviceConnection.class)
public class NewWeightingTest {
    private static final Charset GBK = Charset.forName("GBK");
    private static final String ORDER = "{\"taskId\":\"T7\",\"personName\":\"张三\",\"isComplete\":\"%s\",\"order\":{\"name\":\"涤纶纱\","
            + "\"t_spec\":\"150D\",\"t_color\":\"红\",\"t_level\":\"A\",\"t_twisted\":\"S\",\"t_batch_code\":\"B01\",\"gross_weight\":\"12.345\","
            + "\"weight\":\"10\",\"t_box_pack_qty\":\"12\",\"t_product_date\":\"\",\"t_box_weight\":\"1.5\",\"t_other_weight\":\"0.25\"}}";
    /** Stable, 25.36 kg, tare 0.00, unit price 10.00, total 253.6. */
    private static final byte[] W_25_36 = frame('W', "S025.36 0.0010.00253.6");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File ttyS2;
    private File ttyS3;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void mapSerialPorts() throws Exception {
        ttyS2 = folder.newFile("ttyS2");
        ttyS3 = folder.newFile("ttyS3");
        System.setProperty("serialport.dir", folder.getRoot().getPath());
        ReactHost.start();
    }

    @After
    public void closeSerialPorts() {
        for (SerialHelper port : Arrays.asList(DataTool.serialHelper, DataTool.serialHelper_print, DataTool.serialHelper_pay)) {
            if (port != null) {
                port.close();
            }
        }
        System.clearProperty("serialport.dir");
    }

    @Test
    public void openedFromReactNativeFillsTheFormAndScaleFramesSetTheWeights() throws Exception {
        // No decimal setting saved yet: the order's weights show with two decimals.
        NewWeightingActivity unset = open("0");
        assertEquals("12.35|10.00", text(unset, R.id.editText) + "|" + text(unset, R.id.editText1));
        prefs("number", "numberName", "1");
        NewWeightingActivity screen = open("0");
        assertEquals("涤纶纱", text(screen, R.id.textView4));
        assertEquals("150D|红|A|S|B01|12|1.5|0.25", String.join("|", text(screen, R.id.editTextG), text(screen, R.id.SHButton),
                text(screen, R.id.editTextDJ), text(screen, R.id.NXButton), text(screen, R.id.editText13), text(screen, R.id.SLButton),
                text(screen, R.id.editText5), text(screen, R.id.editText6)));
        assertEquals("12.3", text(screen, R.id.editText));
        assertEquals("10.0", text(screen, R.id.editText1));

        View colours = popup(screen, R.id.SHButton);
        colours.findViewById(R.id.button1).performClick();
        assertEquals("黑", text(screen, R.id.SHButton));
        popup(screen, R.id.NXButton).findViewById(R.id.button1).performClick();
        assertEquals("Z", text(screen, R.id.NXButton));
        View counts = popup(screen, R.id.SLButton);
        ((TextView) counts.findViewById(R.id.editText)).setText("16");
        counts.findViewById(R.id.buttonQD).performClick();
        assertEquals("16", text(screen, R.id.SLButton));
        ((TextView) counts.findViewById(R.id.editText)).setText("16a");
        counts.findViewById(R.id.buttonQD).performClick();
        assertEquals("16", text(screen, R.id.SLButton));

        // Net = gross - 16 x 0.25 - 1.5; gross two decimals (printMZ unset), net one (number "1").
        append(ttyS2, W_25_36);
        await(() -> text(screen, R.id.editText).equals("25.36"));
        assertEquals("19.9", text(screen, R.id.editText1));

        // Two frames in one read: the last one counts; now gross one decimal, net two.
        prefs("printMZ", "printNameMZ", "1");
        prefs("number", "numberName", "0");
        append(ttyS2, concat(frame('W', "U020.00 0.0010.00200.0"), W_25_36));
        await(() -> text(screen, R.id.editText).equals("25.4"));
        assertEquals("19.90", text(screen, R.id.editText1));
    }

    @Test
    public void printSendsTheEventAndTheLabelTheSettingsChooseToTheUsbPrinter() throws Exception {
        String list = label(null, true);
        assertTrue(list, list.contains(tspl(100, 30, "T7")) && list.contains(tspl(430, 360, "净重:20.86")) && list.contains(tspl(430, 640, "张三")));

        prefs("printModel", "printNameModel", "1");
        String grid = label("0", false);
        assertTrue(grid, grid.contains(tspl(200, 260, "25.36")) && grid.contains(tspl(600, 260, "20.86")));
        assertFalse(grid, grid.contains("张三"));

        String gridWithoutNet = label("1", false);
        assertTrue(gridWithoutNet, gridWithoutNet.contains(tspl(430, 260, "净重")) && gridWithoutNet.contains(tspl(200, 260, "25.36")));
        assertFalse(gridWithoutNet, gridWithoutNet.contains("20.86"));
    }

    @Test
    public void printStopsAtTheFirstEmptyFieldAndPrintNameOneNeedsTheFactory() throws Exception {
        NewWeightingActivity screen = open("1");
        clickPrint(screen);
        assertEquals("请连接打印机", dialogMessage());

        attachPrinter();
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        shadowOf(Looper.getMainLooper()).idle();
        ByteArrayOutputStream label = usbOutput(screen);
        setText(screen, R.id.editText, "25.36");
        setText(screen, R.id.editText1, "20.86");
        setText(screen, R.id.editText13, "");
        clickPrint(screen);
        assertEquals("填写批号", dialogMessage());
        setText(screen, R.id.editText13, "B01");

        prefs("print", "printName", "1");
        clickPrint(screen);
        assertEquals("填写厂家名称", dialogMessage());
        assertTrue(ReactHost.events().isEmpty());
        assertFalse(screen.isFinishing());

        setText(screen, R.id.editTextCS, "新纺厂");
        clickPrint(screen);
        List<String> events = ReactHost.events();
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("putEventNameRK ") && events.get(0).contains("\"CS\":\"新纺厂\"")
                && events.get(0).contains("\"gross_weight\":\"25.36\""));
        assertTrue(screen.isFinishing());
        await(() -> label.size() > 0);
        assertEquals("新纺厂", text(open("0"), R.id.editTextCS));
    }

    @Test
    public void failedLabelIsShownAndTheScreenReleasesPortReceiverAndPrinterConnections() throws Exception {
        attachDevice(null);
        attachPrinter();
        NewWeightingActivity screen = open("0");
        UsbDeviceConnection first = ReflectionHelpers.getField(screen, "usbDeviceConnection");
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        shadowOf(Looper.getMainLooper()).idle();
        UsbDeviceConnection second = ReflectionHelpers.getField(screen, "usbDeviceConnection");
        assertTrue(((ShadowClosableUsbDeviceConnection) Shadow.extract(first)).closed);

        // The printer stops taking data: the label fails and the user is told.
        append(ttyS2, W_25_36);
        await(() -> text(screen, R.id.editText).equals("25.36"));
        ((ShadowClosableUsbDeviceConnection) Shadow.extract(second)).refuses = true;
        clickPrint(screen);
        assertEquals("打印失败", ShadowToast.getTextOfLatestToast());

        assertFalse(((ShadowClosableUsbDeviceConnection) Shadow.extract(second)).closed);
        opened.destroy();
        assertFalse(DataTool.serialHelper.isOpen());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)));
        assertTrue(((ShadowClosableUsbDeviceConnection) Shadow.extract(second)).closed);
    }

    @Test
    public void settingsSwitchesStoreAndShowTheirValuesAndBackReturnsResultOne() {
        NewWeightingActivity screen = open("0");
        screen.findViewById(R.id.button2).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        int[] switches = {R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4, R.id.switch5};
        for (int id : switches) {
            settings.findViewById(id).performClick();
        }
        settings.findViewById(R.id.switch3).performClick();
        String[][] keys = {{"number", "numberName"}, {"print", "printName"}, {"printModel", "printNameModel"},
                {"printMZ", "printNameMZ"}, {"printMZDY", "printNameMZDY"}};
        StringBuilder stored = new StringBuilder();
        for (String[] key : keys) {
            stored.append(app.getSharedPreferences(key[0], 0).getString(key[1], ""));
        }
        assertEquals("11011", stored.toString());

        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        StringBuilder shown = new StringBuilder();
        for (int id : switches) {
            shown.append(((Switch) reopened.findViewById(id)).isChecked() ? "1" : "0");
        }
        assertEquals("11011", shown.toString());
        reopened.findViewById(R.id.ImageButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(reopened).getResultCode());
        assertEquals("1", shadowOf(reopened).getResultIntent().getStringExtra("result"));
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void fragmentAnswersKeyFramesOnItsPortsAndHandsWeightFramesToTheScreen() throws Exception {
        NewWeightingActivity screen = open("0");
        EquipmentFragment fragment = EquipmentFragment.newInstance(screen);
        screen.getSupportFragmentManager().beginTransaction().add(fragment, "equipment").commitNow();
        fragment.connectEquip();

        append(ttyS2, W_25_36);
        await(() -> text(screen, R.id.editText).equals("25.36"));
        byte[] fed = Files.readAllBytes(ttyS2.toPath());
        byte[] reply = frame('K', "\0");
        byte[][] keys = {frame('K', "\2"), frame('K', "\4"), frame('K', "\3")};
        byte[][] answers = {reply, concat(reply, frame('Z', " ")), concat(reply, frame('T', " "))};
        for (int i = 0; i < keys.length; i++) {
            append(ttyS2, keys[i]);
            fed = concat(fed, keys[i], answers[i]);
            byte[] expected = fed;
            await(() -> Files.readAllBytes(ttyS2.toPath()).length >= expected.length);
            assertEquals(hex(expected), hex(Files.readAllBytes(ttyS2.toPath())));
        }
        assertEquals("\u001b@重量:025.36\n单价:10.00\n金额:253.6\n\u001bd\u0006", new String(Files.readAllBytes(ttyS3.toPath()), GBK));

        fragment.sendBiaoding();
        byte[] all = Files.readAllBytes(ttyS2.toPath());
        assertEquals("FA 02 4C 20 6C FB FA 02 41 03 42 FB FA 02 42 03 41 FB FA 08 43 30 30 30 31 30 30 30 72 FB "
                        + "FA 08 44 30 30 30 30 30 35 32 73 FB FA 08 45 30 30 30 30 31 30 30 74 FB FA 02 46 20 66 FB FA 02 47 20 67 FB",
                hex(Arrays.copyOfRange(all, fed.length, all.length)));
    }

    /** The last screen opened. */
    private ActivityController<NewWeightingActivity> opened;

    /** Opens the screen as React Native does and builds the started activity. */
    private NewWeightingActivity open(String isComplete) {
        try {
            ReactHost.call("NewWeightingModule", "openNative", ReactHost.fromJson(String.format(ORDER, isComplete)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        opened = Robolectric.buildActivity(NewWeightingActivity.class, started).setup();
        return opened.get();
    }

    /** Prints one label with printNameMZDY as given (null: unset) and returns the USB bytes as GBK text. */
    private String label(String mzdy, boolean attachAfterOpening) throws Exception {
        if (mzdy != null) {
            prefs("printMZDY", "printNameMZDY", mzdy);
        }
        if (!attachAfterOpening) {
            attachPrinter();
        }
        NewWeightingActivity screen = open("0");
        if (attachAfterOpening) {
            attachPrinter();
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        append(ttyS2, W_25_36);
        await(() -> text(screen, R.id.editText).equals("25.36"));
        ByteArrayOutputStream received = usbOutput(screen);
        int before = ReactHost.events().size();
        clickPrint(screen);
        String end = new String(new TsplCreaterFactory().makeCreater().crtiPrint(1, 1), GBK);
        await(() -> {
            synchronized (received) {
                return new String(received.toByteArray(), GBK).endsWith(end);
            }
        });
        List<String> sent = ReactHost.events();
        String events = String.join("\n", sent.subList(before, sent.size()));
        assertTrue(events, events.startsWith("putEventName {") && events.contains("\"weight\":\"20.86\"") && events.contains("\"gross_weight\":\"25.36\""));
        assertTrue(screen.isFinishing());
        String text = new String(received.toByteArray(), GBK);
        assertTrue(text, text.startsWith("CLS"));
        return text;
    }

    /** What the screen bulk-transfers to the printer (the shadow's pipe holds 1 KB, so it is read as it comes). */
    private static ByteArrayOutputStream usbOutput(NewWeightingActivity screen) {
        UsbDeviceConnection connection = ReflectionHelpers.getField(screen, "usbDeviceConnection");
        InputStream usb = shadowOf(connection).getOutgoingDataStream();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                for (int n; (n = usb.read(buffer)) > 0; ) {
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
                }
            } catch (Exception e) {
                // the pipe ends with the test
            }
        });
        reader.setDaemon(true);
        reader.start();
        return received;
    }

    private void attachPrinter() {
        attachDevice("PR118A");
    }

    /** A printer with this serial number (null: none) on the USB bus. */
    private void attachDevice(String serial) {
        UsbEndpoint in = new UsbEndpoint(0x81, 2, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x01, 2, 64, 0);
        UsbInterface printer = new UsbInterface(0, 0, "printer", 7, 1, 2);
        printer.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, "label", 0, 50);
        configuration.setInterfaces(new Parcelable[]{printer});
        UsbDevice device = new UsbDevice.Builder(serial == null ? "/dev/bus/usb/001/003" : "/dev/bus/usb/001/002", 0x1fc9, 0x2016, 0, 0, 0, "maker",
                "label printer", "1.0", new UsbConfiguration[]{configuration}, serial, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return serial;
            }
        });
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    private static String tspl(int x, int y, String value) {
        return new String(new TsplCreaterFactory().makeCreater().crtiText(x, y, "1", 0, 3, 3, 0, value), GBK);
    }

    private static View popup(NewWeightingActivity screen, int button) {
        screen.findViewById(button).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void clickPrint(NewWeightingActivity screen) {
        screen.findViewById(R.id.buttonPrint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void setText(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    private void prefs(String name, String key, String value) {
        app.getSharedPreferences(name, 0).edit().putString(key, value).commit();
    }

    private static void append(File port, byte[] bytes) throws Exception {
        Files.write(port.toPath(), bytes, StandardOpenOption.APPEND);
    }

    /** Runs the main thread until the condition holds, as the serial reading thread posts to it. */
    private static void await(Callable condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private interface Callable {
        boolean holds() throws Exception;
    }

    /** Robolectric's USB connection, which also tells whether it was closed and can refuse data as a failing printer does. */
    @Implements(UsbDeviceConnection.class)
    public static class ShadowClosableUsbDeviceConnection extends ShadowUsbDeviceConnection {
        boolean closed;
        boolean refuses;

        @Implementation
        protected void close() {
            closed = true;
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return refuses ? -1 : super.bulkTransfer(endpoint, buffer, length, timeout);
        }
    }

    /** 0xFA, length, command, data, XOR of command and data, 0xFB. */
    public static byte[] frame(char command, String data) {
        byte[] frame = new byte[data.length() + 5];
        frame[0] = (byte) 0xFA;
        frame[1] = (byte) (data.length() + 1);
        frame[2] = (byte) command;
        byte xor = (byte) command;
        for (int i = 0; i < data.length(); i++) {
            frame[3 + i] = (byte) data.charAt(i);
            xor ^= frame[3 + i];
        }
        frame[frame.length - 2] = xor;
        frame[frame.length - 1] = (byte) 0xFB;
        return frame;
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            all.write(part, 0, part.length);
        }
        return all.toByteArray();
    }

    private static String hex(byte[] bytes) {
        return Util.ByteArrToHex(bytes);
    }
}
