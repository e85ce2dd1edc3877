/*
 * Imitates the device scanner by broadcasting its intent with the code as bytes, then reads what
 * JS received from the events ReactHost collects. One test checks that both weighing modules
 * forward scans as "rfid" events only after their sendBroadcast call, and that repeating that call
 * adds no second listener. The other two open the QR screens through openNativeVC: the single-code
 * screen sends the first scan with the task data and finishes, while the list screen drops
 * repeated codes and sends them joined on confirm.
 */
package com.dorlato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The device scanner's codes reach JS from the modules and from the QR screens. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndQrTest {

    /**
     * Idling the main looper delivers the broadcast to every registered receiver before the caller
     * asserts.
     */
    private static void scan(String code) {
        Intent intent = new Intent("ismart.intent.scanvalue").putExtra("scanvalue", code.getBytes());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls openNativeVC as JS does and opens the screen it started, with the intent it started it with. */
    private static <T extends Activity> T open(String module, Class<T> screen) throws Exception {
        // taskId and personName pass through the intent and come back in the screen's event next
        // to the result.
        ReactHost.call(module, "openNativeVC", ReactHost.fromJson("{\"taskId\":\"T7\",\"personName\":\"Li\"}"));
        // getNextStartedActivity removes the intent from the queue, so it is read once for each
        // openNativeVC call.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void scansReachJsAsRfidFromBothModulesOnceTheyListen() throws Exception {
        ReactHost.start();
        // No module has called sendBroadcast yet, so this code yields no rfid event.
        scan("B000");
        assertTrue(ReactHost.events("rfid").isEmpty());

        ReactHost.call("WeighingModule", "sendBroadcast");
        scan("B001");
        assertEquals(List.of(Map.of("result", "B001")), ReactHost.events("rfid"));

        ReactHost.call("NewWeightingModule", "sendBroadcast");
        scan("B002");
        // Once both modules listen, B002 yields one event from each: 1 + 2 = 3, and the newest is
        // B002.
        assertEquals(3, ReactHost.events("rfid").size());
        assertEquals(Map.of("result", "B002"), ReactHost.events("rfid").get(2));

        // Calling again keeps one registration: still one event a module.
        ReactHost.call("WeighingModule", "sendBroadcast");
        ReactHost.call("NewWeightingModule", "sendBroadcast");
        // B003 adds two more events, 3 + 2 = 5; a doubled registration would give 7.
        scan("B003");
        assertEquals(5, ReactHost.events("rfid").size());
    }

    @Test
    public void qrCodeScreenSendsTheFirstCodeWithItsDataAndCloses() throws Exception {
        ReactHost.start();
        QrCodeActivity screen = open("QrOpenNativeModule", QrCodeActivity.class);
        assertFalse(screen.isFinishing());

        scan("QR-1");
        // QR-2 arrives after the screen has finished, and the single event shows that it was
        // dropped.
        scan("QR-2");

        assertEquals(List.of(Map.of("taskId", "T7", "personName", "Li", "result", "QR-1")), ReactHost.events("qrCodeEventName"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void qrListScreenListsEachCodeOnceAndSendsThemJoinedOnConfirm() throws Exception {
        ReactHost.start();
        QrListActivity screen = open("QrListNativeModule", QrListActivity.class);

        screen.findViewById(R.id.qrConfirmBtn).performClick();
        // Confirming with no codes only shows a toast: no event, and the screen stays open.
        assertEquals("请先扫描二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(ReactHost.events("qrListEventName").isEmpty());
        assertFalse(screen.isFinishing());

        scan("QR-1");
        scan("QR-2");
        scan("QR-1");
        // QR-1 was scanned twice but is listed once, so the adapter holds 2 rows.
        assertEquals(2, ((ListView) screen.findViewById(R.id.qrListView)).getAdapter().getCount());

        screen.findViewById(R.id.qrConfirmBtn).performClick();
        // The codes are joined with a comma in scan order.
        assertEquals(List.of(Map.of("taskId", "T7", "personName", "Li", "result", "QR-1,QR-2")), ReactHost.events("qrListEventName"));
        assertTrue(screen.isFinishing());
    }
}
