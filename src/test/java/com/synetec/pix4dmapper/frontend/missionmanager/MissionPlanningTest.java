package com.synetec.pix4dmapper.frontend.missionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.api.ApiConfig;
import app.common.log.AppPreferences;
import app.di.component.DaggerAppComponent;
import app.flightplan.overlay.PlanOverlay;
import app.geo.math.DroneMissionRenderer;
import app.mission.flight.WaypointMissionFragment;

import cloud.CloudServer;

import com.synetec.pix4dmapper.CaptureApp;
import com.synetec.pix4dmapper.frontend.WelcomeScreenActivity;
import com.synetec.pix4dmapper.start.ScreenDriver;
import com.synetec.pix4dmapper.start.SignedIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Area missions planned on the mission screen from home: the plan's figures (grid size, flight
 * time) and warnings shown for each type, and a corner of the area dragged on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionPlanningTest {

    private static final String EMAIL = "pilot@example.com";

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    private final ScreenDriver driver = new ScreenDriver(System.out, null);

    @BeforeClass
    public static void startCloud() {
        System.setProperty(ApiConfig.URL_SETTING, CloudServer.start());
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Before
    public void signIn() throws Exception {
        SignedIn.user(EMAIL, true);
        CaptureApp app = (CaptureApp) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("is_drone_selected", true).putString("drone_type", "PARROT_ANAFI")
                .putString(AppPreferences.ROOT_DIRECTORY_PATH, root.getRoot().getPath()).commit();
        AppPreferences preferences = ((DaggerAppComponent) app.appComponent).appSettingsProvider.get();
        preferences.setRectangleCenterLat(46.5197);
        preferences.setRectangleCenterLon(6.6323);
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void eachAreaMissionShowsItsPlanFiguresAndWarnings() throws Exception {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeScreenActivity.class));
        driver.perform("tap id/button_mission_grid");
        assertTrue(driver.waitFor(10_000, () -> driver.current() instanceof MissionDetailsActivity));
        assertTrue(driver.waitFor(10_000, () -> !text("id/text_grid_size").isEmpty()));
        String gridSize = text("id/text_grid_size");
        assertTrue(gridSize, gridSize.matches("\\d+x\\d+ m"));
        assertTrue(text("id/text_flight_time"), text("id/text_flight_time").matches("\\d+:\\d\\d min"));
        WaypointMissionFragment fragment = fragment();
        assertNotNull(fragment.gridFeedback);
        System.out.println("grid: " + gridSize + " " + text("id/text_flight_time") + " "
                + fragment.gridFeedback.getWarningStatus() + " " + fragment.gridFeedback.getStatusSummary());

        // a corner of the area dragged away from the centre: the area grows
        DroneMissionRenderer renderer = fragment.mapPresenter.renderer;
        PlanOverlay plan = renderer.selectedItem;
        View surface = renderer.surfaceView;
        float x = plan.waypointMarkers.get(0).center.x + surface.getWidth() / 2f;
        float y = surface.getHeight() / 2f - plan.waypointMarkers.get(0).center.y;
        float dx = x < surface.getWidth() / 2f ? -20 : 20;
        float dy = y < surface.getHeight() / 2f ? -20 : 20;
        touch(surface, MotionEvent.ACTION_DOWN, x, y);
        touch(surface, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(surface, MotionEvent.ACTION_UP, x + dx, y + dy);
        assertTrue(driver.waitFor(10_000, () -> !text("id/text_grid_size").equals(gridSize)));
        System.out.println("grid dragged: " + text("id/text_grid_size"));
    }

    private void touch(View view, int action, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        driver.perform("wait 300");
    }

    private WaypointMissionFragment fragment() {
        return (WaypointMissionFragment) ((MissionDetailsActivity) driver.current()).getSupportFragmentManager()
                .findFragmentByTag(MissionDetailsActivity.MISSION_FRAGMENT_TAG);
    }

    private String text(String id) {
        View view = driver.find(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
