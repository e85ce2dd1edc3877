package com.dorlato;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The application Robolectric creates in place of MainApplication. Android's installer sets
 * nativeLibraryDir, which SoLoader reads; Robolectric leaves it null, so the host part sets it here.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        try {
            File dir = Files.createTempDirectory("lib").toFile();
            dir.deleteOnExit();
            getApplicationInfo().nativeLibraryDir = dir.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
