package com.synetec.pix4dmapper.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import app.authentication.AccountHelper;

import cloud.CloudServer;

import com.synetec.libplugins.ui.NorveMexDialogActivity;
import com.synetec.pix4dmapper.CaptureApp;
import com.synetec.pix4dmapper.frontend.authentication.AuthenticationActivity;
import com.synetec.pix4dmapper.frontend.droneselector.DroneSelectorActivity;
import com.synetec.pix4dmapper.start.CloudScreenTest;
import com.synetec.pix4dmapper.start.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen of a signed-in user: it asks for a drone until one is chosen and then offers
 * that drone's mission types; logging out goes back to sign-in and forgets the account.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenActivityTest extends CloudScreenTest {

    private static final String EMAIL = "pilot@example.com";

    @Before
    public void signIn() throws Exception {
        SignedIn.user(EMAIL, true);
    }

    private Intent home() {
        return new Intent(RuntimeEnvironment.getApplication(), WelcomeScreenActivity.class);
    }

    @Test
    public void aDroneIsAskedForAndItsMissionTypesShown() throws Exception {
        driver.start(home());
        assertEquals(DroneSelectorActivity.class.getName(), driver.screen());

        driver.perform("tap Spark");
        // no plugin for the Spark is installed: the app says so over home
        assertTrue(driver.waitFor(10_000, () -> driver.current() instanceof NorveMexDialogActivity));
        driver.perform("tap Cancel");
        // the refused install reaches the cloud as such
        assertTrue(driver.waitFor(10_000, () -> CloudServer.trackedEvents().stream()
                .anyMatch(tracked -> tracked.event.toString().contains("\"plugin_install_ignored\""))));

        // the Spark flies no area missions: free flight alone is offered
        assertTrue(driver.waitFor(10_000, () -> driver.current() instanceof WelcomeScreenActivity));
        for (String button : new String[] {"polygon", "grid", "double_grid", "circular"}) {
            assertNull(button, driver.find("id/button_mission_" + button));
        }
        assertTrue(driver.find("id/button_mission_freeflight").isShown());
        assertTrue(((CaptureApp) RuntimeEnvironment.getApplication()).appPreferences.isDroneSelected());
    }

    @Test
    public void loggingOutReturnsToSignInAndRemovesTheAccount() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_drone_selected", true).putString("drone_type", "PARROT_ANAFI").commit();
        driver.start(home());
        assertEquals(WelcomeScreenActivity.class.getName(), driver.screen());

        driver.perform("tap Log out");

        assertTrue(driver.waitFor(10_000, () -> driver.current() instanceof AuthenticationActivity));
        assertEquals(0, AccountHelper.getAccounts().length);
        assertFalse(driver.find("id/buttonLogin") == null);
    }
}
