/*
 * Starts the app at its default entry and checks the splash screen, its version text, and which
 * screen the splash routes to. screenAfterSplash is the shared step. It asserts the splash comes
 * first, waits up to ten seconds for the driver's current screen to change, and returns that
 * screen's class name. Each routing test changes only the default shared preferences or the stored
 * accounts before calling it.
 */
package com.synetec.pix4dmapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.TextView;

import app.authentication.AccountHelper;
import app.core.AppContext;

import com.synetec.pix4dmapper.frontend.SplashScreenActivity;
import com.synetec.pix4dmapper.start.ScreenDriver;
import com.synetec.pix4dmapper.start.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher shows the version, then routes by the stored state, as the start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private final ScreenDriver driver = new ScreenDriver(System.out, null);

    @After
    public void stop() {
        driver.stop();
    }

    private String screenAfterSplash() throws InterruptedException {
        // An empty class name gives the default entry, which must open the splash screen.
        Activity splash = driver.start(StartApp.entryIntent(""));
        assertEquals(SplashScreenActivity.class, splash.getClass());
        TextView version = splash.findViewById(R.id.version);
        assertEquals(AppContext.getVersionString(), version.getText().toString());
        // Waits until driver.screen() names any screen but the splash, so the returned name is
        // wherever the splash routed.
        assertTrue(driver.waitFor(10_000, () -> !SplashScreenActivity.class.getName().equals(driver.screen())));
        return driver.screen();
    }

    @Test
    public void theFirstRunShowsTheOverview() throws Exception {
        // With untouched preferences the first screen after the splash is the overview.
        assertEquals("com.synetec.pix4dmapper.frontend.appoverview.AppOverviewActivity", screenAfterSplash());
    }

    @Test
    public void afterTheOverviewSignInIsAskedUntilThereIsAnAccount() throws Exception {
        // Marks the overview as seen and a PARROT_ANAFI drone as selected, so only an account is
        // missing.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("overview_tutorial", true)
                .putBoolean("is_drone_selected", true).putString("drone_type", "PARROT_ANAFI").commit();
        assertEquals("com.synetec.pix4dmapper.frontend.authentication.AuthenticationActivity", screenAfterSplash());

        // Once an account exists, starting again from the splash routes to the welcome screen.
        AccountHelper.addAccount("pilot@example.com", "refresh-token");
        assertEquals("com.synetec.pix4dmapper.frontend.WelcomeScreenActivity", screenAfterSplash());
    }
}
