package com.synetec.pix4dmapper.start;

import app.api.ApiConfig;

import cloud.CloudServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * A screen test: the cloud stand-in on loopback, where the app's server address setting points, and a
 * driver whose screens are closed after each test. (A JUnit class rule would run outside Robolectric's
 * sandbox, where the setting is not read.)
 */
public abstract class CloudScreenTest {

    protected final ScreenDriver driver = new ScreenDriver(System.out, null);

    @BeforeClass
    public static void startCloud() {
        System.setProperty(ApiConfig.URL_SETTING, CloudServer.start());
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @After
    public void stop() {
        driver.stop();
    }
}
