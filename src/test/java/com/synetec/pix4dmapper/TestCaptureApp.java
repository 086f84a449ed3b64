/*
 * Subclass of CaptureApp that prepares the Robolectric host in two stages. attachBaseContext sets
 * the native library folder. onCreate resets process-wide state, fakes the USB remote, media files
 * and stored drone choice, and installs an uncaught error handler, then calls super.onCreate.
 * Everything before that call must be in place before the app's own start-up runs. Marking the
 * other plugins unbindable comes after it, because it reads the backend's plugin list.
 */
package com.synetec.pix4dmapper;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.media.AudioTrack;
import android.preference.PreferenceManager;

import app.di.ComponentRegistry;
import app.plugin.client.PluginLaunchInfo;

import com.renrinix.drone.groundsdk.internal.sim.DroneSim;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

/**
 * The app as Robolectric hosts it (robolectric.properties): the host's part that a device has and
 * Robolectric lacks is supplied before CaptureApp starts. The native library folder that SoLoader
 * reads is set, the simulated drone's remote controller is plugged into the USB port and
 * allowed, so the drone is in reach, the app's sounds are described to the media player, the
 * audio output has a device's rate, view animations run as the screen is drawn, and uncaught
 * errors are handled as on a device (native code the host lacks aside).
 */
public class TestCaptureApp extends CaptureApp {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The folder under the system temp directory is created if it is missing; mkdirs just
        // returns false when it already exists.
        File libs = new File(System.getProperty("java.io.tmpdir"), "capture-native-libs");
        libs.mkdirs();
        // Set after super.attachBaseContext, since getApplicationInfo needs the base context
        // attached.
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
    }

    @Override
    public void onCreate() {
        // Each test's app is a new process: the process-wide plugin graph and drone start afresh.
        DroneSim.reset();
        // Clearing the registry's components makes the app build them again instead of reusing
        // those left by an earlier test in the same JVM.
        ComponentRegistry.INSTANCE.setConnectionComponent(null);
        ComponentRegistry.INSTANCE.setExecutorComponent(null);
        ComponentRegistry.INSTANCE.setTakeOffComponent(null);
        UsbManager usb = getSystemService(UsbManager.class);
        // The UsbAccessory arguments are manufacturer, model, description, version, URI (none) and
        // serial.
        UsbAccessory remote = new UsbAccessory("Parrot", "Skycontroller 3", "remote", "1.0", null, "RC-1");
        shadowOf(usb).setAttachedUsbAccessory(remote);
        // Granting permission on the shadow lets the app open the accessory without a permission
        // prompt.
        shadowOf(usb).grantPermission(remote);
        // The host has no media decoder: the drone sounds (DroneSoundController) are described.
        for (int sound : new int[] {R.raw.micro_drone_ambient, R.raw.disco_maniac_takeoff, R.raw.disco_maniac_landing,
                R.raw.disco_maniac_hovering, R.raw.drone_reconnect_long}) {
            // Each sound is registered under the android.resource URI made from the package name
            // and resource id, with a 1000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // View animations run as a device runs them: as their views are drawn, on the screen's clock
        // (ScreenDriver draws the frames), where the host would run them through at once.
        ShadowView.setUseRealViewAnimations(true);
        // The start command's start.drone: the drone type chosen in an earlier run.
        String drone = System.getProperty("start.drone", "");
        // An absent or empty property leaves whatever drone choice is already stored.
        if (!drone.isEmpty()) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("is_drone_selected", true).putString("drone_type", drone).commit();
        }
        // A device has Android's handler of uncaught errors, which prints the error and ends the
        // app, and the native libraries, which the host lacks: a library's worker thread that fails
        // to load one (Fresco's memory chunks for a picture) is reported and ends, the app goes on.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // Installed only when no default handler exists yet, so a handler set by an earlier
            // test's app in the same JVM is kept.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                // An error whose cause chain shows a missing native library is only printed, and
                // the failing thread ends without stopping the run.
                if (nativeCodeMissing(e)) {
                    System.err.println("no native code on the host (" + thread.getName() + "): " + e);
                    return;
                }
                e.printStackTrace();
                // Any other uncaught error prints its trace and exits the JVM with status 10.
                System.exit(10);
            });
        }
        super.onCreate();
        // Of the drone plugins only the Parrot one, in this process, is installed here: the others
        // cannot be bound, as on a device without them.
        for (PluginLaunchInfo info : backend.getPluginInfos().values()) {
            // Every plugin whose package is not com.synetec.pluginparrot2 is declared unbindable.
            if (!info.packageName.equals("com.synetec.pluginparrot2")) {
                // The component name is the plugin's package name and class name joined by a dot.
                shadowOf(this).declareComponentUnbindable(
                        new ComponentName(info.packageName, info.packageName + "." + info.className));
            }
        }
    }

    /** The device's audio output, at its own rate: the host's tracks have none (0), and no track could be made. */
    @Implements(AudioTrack.class)
    public static class ShadowAudioOutput extends ShadowAudioTrack {
        @Implementation
        protected static int native_get_output_sample_rate(int streamType) {
            // Robolectric calls this in place of the native method, and every stream type gets the
            // same fixed rate.
            return 48_000;
        }
    }

    /**
     * Walks the cause chain starting at e. A cause matches if it is an UnsatisfiedLinkError or if
     * its message contains that class name, as when the error was wrapped into another exception's
     * text. String.valueOf turns a null message into the text null, so contains never throws.
     */
    private static boolean nativeCodeMissing(Throwable e) {
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof UnsatisfiedLinkError
                    || String.valueOf(cause.getMessage()).contains(UnsatisfiedLinkError.class.getName())) return true;
        }
        return false;
    }
}
