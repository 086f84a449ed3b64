/*
 * Points the app's root directory at a temporary folder, grants the storage permission and runs
 * the app's start-up permission request. It then logs one error line through SLF4J and waits until
 * that line appears in pix4dcapture.log in the folder. The loop re-reads the file for up to 30
 * seconds, because the log file shows up some time after the call.
 */
package com.synetec.pix4dmapper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import app.common.log.AppPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.slf4j.LoggerFactory;

/**
 * The app's log goes to a rolling file in the root folder once the storage permission is given,
 * as the first screen asks for it at start.
 */
@RunWith(RobolectricTestRunner.class)
public class FileLoggingTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @Test
    public void withTheStoragePermissionTheAppLogIsWrittenInTheRootFolder() throws Exception {
        CaptureApp app = (CaptureApp) RuntimeEnvironment.getApplication();
        // The root path is committed before requestStartupPermissions, so the log file is placed
        // in the temporary folder and not in a default location.
        app.appPreferences.mPreferences.edit()
                .putString(AppPreferences.ROOT_DIRECTORY_PATH, root.getRoot().getPath()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A bare Activity is enough to host the permission request.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        app.requestStartupPermissions(activity);
        LoggerFactory.getLogger(FileLoggingTest.class).error("a line for the app log");

        File log = new File(root.getRoot(), "pix4dcapture.log");
        long end = System.currentTimeMillis() + 30_000;
        // The whole file is read again on every pass until it exists and contains the line.
        while (!(log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                .contains("a line for the app log"))) {
            // Fails with the log path once 30 seconds have passed without the line.
            assertTrue("no app log line in " + log, System.currentTimeMillis() < end);
            // Idling the main looper lets work posted to the main thread run between checks; the
            // short sleep gives other threads time to write.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
