package com.synetec.pix4dmapper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import java.io.File;

/**
 * The app as Robolectric hosts it (robolectric.properties): the host's part that a device has and
 * Robolectric lacks is supplied before CaptureApp starts. The native library folder that SoLoader
 * reads is set, and the simulated drone's remote controller is plugged into the USB port and
 * allowed, so the drone is in reach.
 */
public class TestCaptureApp extends CaptureApp {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        File libs = new File(System.getProperty("java.io.tmpdir"), "capture-native-libs");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
    }

    @Override
    public void onCreate() {
        UsbManager usb = getSystemService(UsbManager.class);
        UsbAccessory remote = new UsbAccessory("Parrot", "Skycontroller 3", "remote", "1.0", null, "RC-1");
        shadowOf(usb).setAttachedUsbAccessory(remote);
        shadowOf(usb).grantPermission(remote);
        super.onCreate();
    }
}
