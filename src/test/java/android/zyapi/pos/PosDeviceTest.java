/*
 * Exercises the POS SDK along two paths. PosManager's init, initEx and close decide whether device
 * objects are reused or rebuilt. DeviceUpdater tells its listener about bad input at once, and
 * reports later states through PosApi's callback methods. Recorder keeps every listener call as
 * text, so a whole sequence is checked in one assertion. The second test calls those callback
 * methods directly, as the native library would, and idles the main looper so anything posted
 * there is delivered.
 */
package android.zyapi.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.zyapi.pos.interfaces.OnDeviceUpdateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The POS device SDK as the app and the native library drive it. */
@RunWith(RobolectricTestRunner.class)
public class PosDeviceTest {

    /**
     * Keeps each callback in arrival order as a short string; for example onProgress(40) becomes
     * "progress 40" and onFailed(-5) becomes "failed -5".
     */
    private static class Recorder implements OnDeviceUpdateListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onProgress(int progress) {
            calls.add("progress " + progress);
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }

        @Override
        public void onFailed(int error) {
            calls.add("failed " + error);
        }
    }

    @Test
    public void posManagerInitsOnceAndUpdaterReportsMissingData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PosManager manager = PosManager.get();
        // Closing first means init starts from an uninitialised manager, so the 0 result does not
        // depend on earlier use of the instance get() returns.
        manager.close();
        assertEquals(0, manager.init(context, "PDA"));
        // A second initialisation is refused with -1, and the manager stays initialised.
        assertEquals(-1, manager.initEx(context, "PDA"));
        assertTrue(manager.isInit());
        PrinterDevice printer = manager.getPrinterDevice();
        // While the manager stays open, repeated getters return the same device object.
        assertSame(printer, manager.getPrinterDevice());
        assertNotNull(manager.getPsamDevice());
        manager.close();
        assertFalse(manager.isInit());
        assertEquals(0, manager.initEx(context, "PDA"));
        // After close and initEx the printer device is a new object, so a reference kept across a
        // close is no longer the one the manager hands out.
        assertTrue(printer != manager.getPrinterDevice());
        DeviceUpdater closed = manager.getDeviceUpdater();
        manager.close();
        manager.init(context, "PDA");
        // The same holds for the updater: a close followed by init replaces it.
        assertTrue(closed != manager.getDeviceUpdater());

        Recorder recorder = new Recorder();
        DeviceUpdater updater = manager.getDeviceUpdater();
        // A missing font file, an empty font array and a missing firmware file each call
        // onFailed(-5) before the call returns.
        updater.updateFont("/no/such/font.bin", recorder);
        updater.updateFont(new byte[0], recorder);
        updater.updateDevice("PDA", "/no/such/firmware.bin", recorder);
        assertEquals(List.of("failed -5", "failed -5", "failed -5"), recorder.calls);

        // After a good update, a path that exists but can't be read fails instead of resending the old data.
        File folder = Files.createTempDirectory("fonts").toFile();
        File font = new File(folder, "font.bin");
        Files.write(font.toPath(), new byte[] {1, 2, 3});
        // These four calls add only two entries. The readable file gives no immediate callback,
        // and each folder path fails with -5, so the list grows from three entries to five.
        updater.updateFont(font.getPath(), recorder);
        updater.updateFont(folder.getPath(), recorder);
        updater.updateDevice("PDA", font.getPath(), recorder);
        updater.updateDevice("PDA", folder.getPath(), recorder);
        assertEquals(List.of("failed -5", "failed -5", "failed -5", "failed -5", "failed -5"), recorder.calls);
    }

    @Test
    public void nativeUpdateCallbacksReachTheLatestListener() {
        PosApi posApi = new PosApi();
        // The updater is built on this PosApi, so the callback methods called on posApi below
        // reach this updater.
        DeviceUpdater updater = new DeviceUpdater(posApi);
        Recorder old = new Recorder();
        Recorder recorder = new Recorder();
        // Each update call replaces the listener. old gets only the immediate failure from its own
        // empty-data call; later callbacks go to recorder, whose own failure is cleared first.
        updater.updateFont(new byte[0], old);
        updater.updateFont(new byte[0], recorder);
        recorder.calls.clear();

        // Font updates: raw states -1 failure, 1 start, 2 progress (100 also finishes); others dropped.
        posApi.PosUpdateFontsCallBack(1, 0);
        posApi.PosUpdateFontsCallBack(2, 99);
        posApi.PosUpdateFontsCallBack(2, 100);
        posApi.PosUpdateFontsCallBack(3, 0);
        posApi.PosUpdateFontsCallBack(-1, 7);
        // Device updates: DeviceUpdater's MSG_UPDATE_CALLBACK states; a failure carries its code as progress.
        posApi.PosUpdateStatusCallback(DeviceUpdater.MSG_UPDATE_CALLBACK_ON_START, 0);
        posApi.PosUpdateStatusCallback(DeviceUpdater.MSG_UPDATE_CALLBACK_ON_PROGRESS, 40);
        posApi.PosUpdateStatusCallback(DeviceUpdater.MSG_UPDATE_CALLBACK_ON_SUCCESS, 100);
        posApi.PosUpdateStatusCallback(DeviceUpdater.MSG_UPDATE_CALLBACK_ON_FAIL, DeviceUpdater.ERR_WRITE_FLASH_FAILED);
        // Delivers whatever the callbacks posted to the main looper; without this, those listener
        // calls would be missing from the recorder.
        shadowOf(Looper.getMainLooper()).idle();

        // Font trace: 1 gives start, (2,99) gives progress 99, (2,100) gives progress 100 then
        // finish, 3 is dropped, and (-1,7) reports failed -1, not 7. Device trace: success gives
        // only finish, and the fail state passes its code -4 through.
        assertEquals(List.of("start", "progress 99", "progress 100", "finish", "failed -1",
                "start", "progress 40", "finish", "failed -4"), recorder.calls);
        // The earlier listener got nothing after being replaced.
        assertEquals(List.of("failed -5"), old.calls);
    }
}
