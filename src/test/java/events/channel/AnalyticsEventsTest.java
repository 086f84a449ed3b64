/*
 * Checks analytics delivery end to end: events from the reporter pass through the events channel
 * and the cloud communicator to CloudServer, and wait in the database while the server is stopped.
 * The @Before builds the reporter from the same factories the app's object graph uses. Each
 * factory is wrapped in DoubleCheck, so it runs once and its instance is shared. The test keeps
 * the cloud and database providers, to log in and to inspect stored events, then polls
 * CloudServer.trackedEvents and the event table until the expected counts appear.
 */
package events.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.analytics.json.EventJsonBuilder;
import app.analytics.json.ResourcesBoundFactory;
import app.capture.data.mission.GeoTags;
import app.capture.data.mission.WaypointMissionSummary;
import app.cloud.CloudCommunicator;
import app.core.AppContext;
import app.di.module.AppSettingsProvider;
import app.di.module.ApplicationModule;
import app.di.module.ClockFactory;
import app.di.module.ConnectionFactory;
import app.di.module.DbHelperFactory;
import app.di.module.MissionRepositoryFactory;
import app.di.module.MissionServiceFactory;
import app.di.module.NoOpAnalyticsChannel;
import app.di.module.ResourcesProvider;
import app.privacy.settings.PrivacySettingsRepositoryFactory;

import cloud.CloudServer;

import com.synetec.pix4dmapper.start.CloudTest;

import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.synetec.pix4dmapper.backend.storage.db.DbHelper;
import com.synetec.pix4dmapper.backend.storage.ds.EventDs;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;
import com.synetec.pix4dmapper.common.data.oldprojectdetails.ProjectDetails;

import dagger.internal.DoubleCheck;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Analytics events from the reporter through the events channel and the cloud client to the cloud
 * stand-in, built as the app's object graph builds them.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest extends CloudTest {

    /**
     * The account CloudServer creates in graph and the cloud client logs into; sent events carry
     * this email.
     */
    private static final String EMAIL = "pilot@example.com";
    private static final String PASSWORD = "secret";

    /**
     * Memoized providers: the instance the test gets here is the one the events channel uses.
     */
    private Provider<CloudCommunicator> cloud;
    private Provider<DbHelper> db;
    private ReportListener reporter;

    @Before
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void graph() {
        // CloudServer is reset and the account created again before each test, so tracked events
        // from an earlier test are not counted.
        CloudServer.reset();
        CloudServer.createAccount(EMAIL, PASSWORD, true);
        Application app = RuntimeEnvironment.getApplication();
        // AppContext.context is set before any factory runs; DoubleCheck providers call their
        // factory only at the first get.
        AppContext.context = app;
        ApplicationModule module = new ApplicationModule(app);
        Provider dataStore = DoubleCheck.provider(new NoOpAnalyticsChannel(module));
        Provider preferences = DoubleCheck.provider(new AppSettingsProvider(module, dataStore));
        // The cloud communicator comes from a lambda rather than a generated factory; being
        // memoized, the login below and the events channel use the same instance.
        cloud = DoubleCheck.provider(() -> new app.cloud.CloudCommunicatorFactory().createCloudCommunicator());
        Provider privacy = DoubleCheck.provider(new PrivacySettingsRepositoryFactory(cloud, DoubleCheck.provider(new ClockFactory(module))));
        db = DoubleCheck.provider(new DbHelperFactory(module));
        // The channel receives the same cloud and db providers the test keeps, so the events it
        // stores are the rows read through db.get().
        Provider channelImpl = DoubleCheck.provider(new EventPayloadsFactory(cloud, db,
                DoubleCheck.provider(new ConnectionFactory(module, privacy)), DoubleCheck.provider(new MissionRepositoryFactory(module))));
        Provider channel = DoubleCheck.provider(new MissionServiceFactory(module, channelImpl));
        Provider<EventJsonBuilder> json = new ResourcesBoundFactory(preferences, DoubleCheck.provider(new ResourcesProvider(module)));
        reporter = (ReportListener) new EventReporterFactory(channel, json).get();
        // Login runs on an io thread and this method blocks until it finishes, so reported events
        // are sent for a logged-in account.
        io(() -> cloud.get().authenticationLogin(EMAIL, PASSWORD));
    }

    @After
    public void releaseDb() {
        // Releases the database helper through OpenHelperManager after each test.
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void eventsReachTheCloudAndWaitInTheDatabaseWhileItIsDown() throws Exception {
        // A UI event reported while the server is up is sent at once, with the account's email.
        reporter.reportUiEvent(ReportListener.UiEventType.LOG_IN);
        List<CloudServer.TrackedEvent> tracked = awaitTracked(1);
        assertEquals(EMAIL, tracked.get(0).email);
        // Each sent event holds event_name and a params object; params(...) reads the latter.
        assertEquals("Capture app - UI", tracked.get(0).event.get("event_name").getAsString());
        assertEquals("log_in", params(tracked.get(0)).get("type").getAsString());

        // With the server stopped, the mission event cannot be sent, so it is stored with offline
        // set to true.
        CloudServer.stop();
        reportMission();
        // Exactly one stored row, the mission: the earlier log-in event was already delivered.
        await(() -> db.get().getEventDao().countOf() == 1);
        EventDs stored = db.get().getEventDao().getEvents().get(0);
        assertEquals("Capture app - Mission", stored.name);
        assertTrue(stored.params.contains("\"offline\":\"true\""));

        // After the restart, the next event also makes the channel send the stored one, giving
        // three tracked events: the resent mission at index 1, ahead of log_out at index 2.
        CloudServer.start();
        reporter.reportUiEvent(ReportListener.UiEventType.LOG_OUT);
        tracked = awaitTracked(3);
        JsonObject resent = params(tracked.get(1));
        assertEquals("true", resent.get("offline").getAsString());
        // 12 is the image count passed in reportMission's summary.
        assertEquals(12, resent.get("count_images_taken").getAsInt());
        // Tracking is not allowed for this account: the location and tile keys are gone.
        for (String key : Arrays.asList("center_latitude", "center_longitude", "project_geotag_lat", "tile_provider", "outline_coordinates")) {
            assertFalse(key, resent.has(key));
        }
        assertEquals("log_out", params(tracked.get(2)).get("type").getAsString());
        // Resent events are removed from the table.
        assertEquals(0, db.get().getEventDao().countOf());
    }

    @Test
    public void locationKeysAreKeptWhenTrackingIsAllowed() {
        // Set on the server before reporting, so the privacy settings read through the cloud allow
        // tracking for this account.
        CloudServer.setPrivacySetting(EMAIL, "PRIVACY_TRACKING", true);
        reportMission();
        JsonObject sent = params(awaitTracked(1).get(0));
        // 46.52 is the summary's centre latitude and 46.5 the GeoTags latitude; tile_provider
        // keeps only the host of the tile URL template passed in reportMission.
        assertEquals(46.52, sent.get("center_latitude").getAsDouble(), 1e-9);
        assertEquals(46.5, sent.get("project_geotag_lat").getAsDouble(), 1e-9);
        assertEquals("tiles.example.com", sent.get("tile_provider").getAsString());
    }

    private void reportMission() {
        // Of these values, the asserts check 12 as the image count, 46.52 as the centre latitude
        // and 46.5 as the GeoTags latitude.
        WaypointMissionSummary summary = new WaypointMissionSummary(12, "anafi", "1.8", "skycontroller",
                MissionType.GRID, 46.52, 6.63, 80, 60, 12f, 15, 50, 8, 90, 0.8, 0.7, 0, 14,
                ReportListener.GridStatus.GRID_STATUS_OK, -1.0, new GeoTags(46.5, 6.6, 400.0, 0L), 2,
                Arrays.asList(46.52, 6.63, 46.53, 6.64), 300, 280, 40);
        reporter.reportMissionEvent(new ProjectDetails(), summary, "https://tiles.example.com/{z}/{x}/{y}.png",
                false, 0, 0, ReportListener.MissionResult.SUCCESS);
    }

    private static JsonObject params(CloudServer.TrackedEvent event) {
        return event.event.getAsJsonObject("params");
    }

    /**
     * Returns every tracked event, which may be more than count.
     */
    private static List<CloudServer.TrackedEvent> awaitTracked(int count) {
        await(() -> CloudServer.trackedEvents().size() >= count);
        return CloudServer.trackedEvents();
    }

    /**
     * Polls every 50 ms for up to 30 seconds and fails with "timed out" at the end.
     */
    private static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30_000;
        try {
            // The AssertionError from a timeout is an Error, not an Exception, so it passes the
            // catch unwrapped; exceptions thrown by the condition are wrapped in a new
            // AssertionError.
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The test runs on the main thread, where the cloud client refuses network calls. */
    private static <T> T io(Callable<T> call) {
        // blockingGet rethrows the call's error, wrapping a checked exception in a
        // RuntimeException; a call that takes more than 30 seconds ends with a TimeoutException.
        return Single.fromCallable(call).subscribeOn(Schedulers.io()).timeout(30, TimeUnit.SECONDS).blockingGet();
    }
}
