/*
 * Checks that the OCR module answers every call through an event named after that method while no
 * access token can be had: init reports error 110, and each of the eight recognitions reports
 * errCode 216201 for a path that does not exist and errCode 110 with the token message for a real
 * file.
 */
package com.dorlato;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Every OCR call answers JS with an event named after it (the service refuses the token here). */
@RunWith(RobolectricTestRunner.class)
public class OcrModuleTest {
    private static final List<String> RECOGNITIONS = List.of("recGeneralBasic", "recBankCard", "recIDCard",
            "recVehicleLicense", "recDrivingLicense", "recLicensePlate", "recBusinessLicense", "recReceipt");

    /**
     * recIDCard is invoked with an extra "front" argument; ReactHost invokes by reflection, so the
     * argument count must match the method's parameters.
     */
    private static void recognize(String method, String path) throws Exception {
        if (method.equals("recIDCard")) {
            ReactHost.call("OcrModule", method, path, "front");
        } else {
            ReactHost.call("OcrModule", method, path);
        }
    }

    @Test
    public void initAndEachRecognitionAnswerTheirEvent() throws Exception {
        ReactHost.start();
        ReactHost.call("OcrModule", "init");
        assertEquals(110, ReactHost.lastEvent("init").getIntValue("error"));

        // A real temp file gets past the file check, while the ".missing" suffix names a file that
        // is never created.
        File photo = File.createTempFile("card", ".jpg");
        photo.deleteOnExit();
        for (String method : RECOGNITIONS) {
            recognize(method, photo.getPath() + ".missing");
            JSONObject missing = ReactHost.lastEvent(method);
            assertEquals(method, 216201, missing.getIntValue("errCode"));

            recognize(method, photo.getPath());
            JSONObject refused = ReactHost.lastEvent(method);
            assertEquals(method, 110, refused.getIntValue("errCode"));
            assertEquals(method, "no access token: call initAccessToken first", refused.getString("msg"));
        }
    }
}
