/*
 * Starts the whole app through ScreenDriver with a drone type given as a system property, then
 * checks two outcomes of start-up. The first test checks that a last map location is stored. The
 * second checks that the Parrot plugin's activity reaches a Connected status.
 * TestCaptureApp.onCreate reads start.drone, so the property is set in a BeforeClass hook before
 * any app is created and cleared in AfterClass so later test classes start without it.
 */
package com.synetec.pix4dmapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.common.log.AppPreferences;

import com.synetec.libplugins.ui.SingleStateCardView;
import com.synetec.pix4dmapper.common.data.drone.Drone;
import com.synetec.pix4dmapper.start.ScreenDriver;
import com.synetec.pix4dmapper.start.StartApp;
import com.synetec.pluginparrot2.PluginParrot2Activity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app started as the start command starts it with a drone type selected (start.drone): the
 * app connects the simulated drone at start and keeps its position; the drone plugin's own screen
 * starts from its entry and shows the drone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Each test instance gets its own driver, which prints to standard output and is stopped after
     * every test.
     */
    private final ScreenDriver driver = new ScreenDriver(System.out, null);

    @BeforeClass
    public static void selectDrone() {
        System.setProperty("start.drone", Drone.Type.PARROT_ANAFI.name());
    }

    @AfterClass
    public static void forgetDrone() {
        System.clearProperty("start.drone");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void theSelectedDroneIsConnectedAtStartAndItsPositionKept() throws Exception {
        AppPreferences preferences = ((CaptureApp) RuntimeEnvironment.getApplication()).appPreferences;
        // Polls for up to 30 seconds, since the location is stored some time after start rather
        // than at once.
        assertTrue(driver.waitFor(30_000, preferences::hasLastMapLocation));
        // The stored latitude and longitude must match within 1e-3 degrees, about 110 m of
        // latitude.
        assertEquals(46.5191, preferences.getDouble(AppPreferences.LAST_MAP_LAT, 0), 1e-3);
        assertEquals(6.5668, preferences.getDouble(AppPreferences.LAST_MAP_LON, 0), 1e-3);
    }

    @Test
    public void thePluginScreenStartsAndShowsTheDrone() throws Exception {
        // entryIntent with the plugin activity's class name makes that screen the one the app
        // starts on.
        Activity plugin = driver.start(StartApp.entryIntent(PluginParrot2Activity.class.getName()));
        SingleStateCardView status = plugin.findViewById(com.synetec.pluginparrot2.R.id.drone_status_single_state_view);
        // The status card's value is polled instead of read once, because the connection completes
        // after the screen is shown.
        assertTrue(driver.waitFor(30_000, () -> "Connected".equals(status.getValue())));
    }
}
