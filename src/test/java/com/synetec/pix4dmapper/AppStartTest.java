package com.synetec.pix4dmapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import app.authentication.AccountHelper;
import app.common.log.AppPreferences;
import app.core.AppContext;

import com.synetec.pix4dmapper.common.data.drone.Drone;
import com.synetec.pix4dmapper.start.ScreenDriver;
import com.synetec.pix4dmapper.start.StartApp;
import com.synetec.pluginparrot2.PluginParrot2Activity;
import com.synetec.libplugins.ui.SingleStateCardView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app started as the start command starts it: the launcher's routing by the stored state, the
 * selected drone connected at start, and the drone plugin's own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static final String SPLASH = "com.synetec.pix4dmapper.frontend.SplashScreenActivity";

    private final ScreenDriver driver = new ScreenDriver(System.out, null);

    @After
    public void stop() {
        driver.stop();
    }

    private String screenAfterSplash() throws InterruptedException {
        Activity splash = driver.start(StartApp.entryIntent(""));
        assertEquals(SPLASH, splash.getClass().getName());
        TextView version = splash.findViewById(R.id.version);
        assertEquals(AppContext.getVersionString(), version.getText().toString());
        assertTrue(driver.waitFor(10_000, () -> !SPLASH.equals(driver.screen())));
        return driver.screen();
    }

    @Test
    public void theFirstRunShowsTheOverview() throws Exception {
        assertEquals("com.synetec.pix4dmapper.frontend.appoverview.AppOverviewActivity", screenAfterSplash());
    }

    @Test
    public void afterTheOverviewSignInIsAskedUntilThereIsAnAccount() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("overview_tutorial", true).commit();
        assertEquals("com.synetec.pix4dmapper.frontend.authentication.AuthenticationActivity", screenAfterSplash());

        AccountHelper.addAccount("pilot@example.com", "refresh-token");
        assertEquals("com.synetec.pix4dmapper.frontend.WelcomeScreenActivity", screenAfterSplash());
    }

    @Test
    public void theSelectedDroneIsConnectedAndItsPositionKept() throws Exception {
        CaptureApp app = (CaptureApp) RuntimeEnvironment.getApplication();
        Activity splash = driver.start(StartApp.entryIntent(""));
        // The drone selector's answer, as the splash receives it: the type's ordinal.
        shadowOf(splash).receiveResult(new Intent(), Activity.RESULT_OK,
                new Intent().putExtra("drone", Drone.Type.PARROT_ANAFI.ordinal()));
        AppPreferences preferences = app.appPreferences;
        assertTrue(driver.waitFor(30_000, preferences::hasLastMapLocation));
        assertEquals(Drone.Type.PARROT_ANAFI, preferences.getDroneType());
        assertEquals(46.5191, preferences.getDouble(AppPreferences.LAST_MAP_LAT, 0), 1e-3);
    }

    @Test
    public void thePluginScreenStartsAndShowsTheDrone() throws Exception {
        Activity plugin = driver.start(StartApp.entryIntent(PluginParrot2Activity.class.getName()));
        SingleStateCardView status = plugin.findViewById(com.synetec.pluginparrot2.R.id.drone_status_single_state_view);
        assertTrue(driver.waitFor(30_000, () -> "Connected".equals(status.getValue())));
    }
}
