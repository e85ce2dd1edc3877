/*
 * Starts the app through ReactHost and checks that the React context holds exactly these seven
 * native modules in this order, and that three packages MainApplication exposes statically hold
 * the very module instances the context returns.
 */
package com.dorlato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ReactHostStartTest {

    @Test
    public void startBuildsEveryPackageOnceAndStaticPackagesHoldTheirModules() {
        ReactApplicationContext context = ReactHost.start();

        List<String> names = context.getNativeModules().stream().map(NativeModule::getName).collect(Collectors.toList());
        assertEquals(List.of("Wxpay", "OpenNativeModule", "QrOpenNativeModule", "QrListNativeModule",
                "WeighingModule", "NewWeightingModule", "OcrModule"), names);
        assertSame(context.getNativeModule("OpenNativeModule"), MainApplication.getTransferPackage().transferModule);
        assertSame(context.getNativeModule("QrOpenNativeModule"), MainApplication.getQrCodePackage().transferModule);
        assertSame(context.getNativeModule("QrListNativeModule"), MainApplication.getQrListPackage().transferModule);
        // A second start builds another MainActivity, yet context() must still return the first
        // React context, so the instance is reused rather than rebuilt.
        ReactHost.start();
        assertSame(context, ReactHost.context());
    }
}
