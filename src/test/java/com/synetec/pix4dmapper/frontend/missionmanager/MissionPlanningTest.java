/*
 * Drives the home and mission screens of a signed-in pilot whose preferences select a drone, skip
 * the mission screen's showcase and centre the rectangle at fixed coordinates. `signIn` also
 * registers media info for the project screen's sounds so the shadow media player can play them.
 * The first test opens each area mission type from home in turn, checks its figures, warnings,
 * plan type and circle arrows, and goes back. It then drags a grid corner outward and lowers the
 * altitude to raise a warning. The second test saves a polygon mission and reads the resulting
 * project folder from disk. `text` and `fragment` read the current screen through the driver.
 */
package com.synetec.pix4dmapper.frontend.missionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.common.log.AppPreferences;
import app.core.AppContext;
import app.di.component.DaggerAppComponent;
import app.geo.math.DroneMissionRenderer;
import app.gl.overlay.TexturedOverlay;
import app.mission.flight.WaypointMissionFragment;

import com.synetec.datastructs.Position;
import com.synetec.pix4dmapper.CaptureApp;
import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.common.data.flightplan.WarningStatus;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;
import com.synetec.pix4dmapper.common.data.mission.SyncState;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;
import com.synetec.pix4dmapper.frontend.WelcomeScreenActivity;
import com.synetec.pix4dmapper.frontend.projectmanager.ProjectDetailsActivity;
import com.synetec.pix4dmapper.start.CloudScreenTest;
import com.synetec.pix4dmapper.start.SignedIn;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Area missions planned on the mission screen from home: the plan's figures (grid size, flight
 * time) and warnings shown for each type, and a corner of the area dragged on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionPlanningTest extends CloudScreenTest {

    private static final String EMAIL = "pilot@example.com";

    /**
     * Used as the app's root directory, so saved projects land here and the save test can list
     * them.
     */
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @Before
    public void signIn() throws Exception {
        SignedIn.user(EMAIL, true);
        // Drone selection and the root folder go into the default preferences, which the app reads
        // for the drone type and the project location.
        CaptureApp app = (CaptureApp) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("is_drone_selected", true).putString("drone_type", "PARROT_ANAFI")
                .putString(AppPreferences.ROOT_DIRECTORY_PATH, root.getRoot().getPath()).commit();
        // a pilot who has seen the mission screen's showcase (it covers the screen until its steps are done)
        app.getSharedPreferences("showcase_internal", android.content.Context.MODE_PRIVATE).edit()
                .putBoolean("hasShot0", true).commit();
        AppPreferences preferences = ((DaggerAppComponent) app.appComponent).appSettingsProvider.get();
        preferences.setRectangleCenterLat(46.5197);
        preferences.setRectangleCenterLon(6.6323);
        // the project screen's drone sounds, as a device plays them
        for (int sound : new int[] {R.raw.micro_drone_ambient, R.raw.disco_maniac_takeoff, R.raw.disco_maniac_landing,
                R.raw.disco_maniac_hovering, R.raw.drone_reconnect_long}) {
            // The shadow media player needs a MediaInfo registered for each data source it is
            // given. Each sound is declared 1000 ms long, with the second value 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    @Test
    public void eachAreaMissionShowsItsPlanFiguresAndWarnings() throws Exception {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeScreenActivity.class));
        // Each pass starts from home and ends back on home, so the next type's button is present.
        for (String type : new String[] {"grid", "double_grid", "polygon", "circular"}) {
            driver.perform("tap id/button_mission_" + type);
            assertTrue(driver.waitFor(10_000, () -> driver.current() instanceof MissionDetailsActivity));
            // The figures appear asynchronously, so the test waits for a non-empty grid size
            // first. It then waits 500 ms more before checking the formats.
            assertTrue(type, driver.waitFor(10_000, () -> !text("id/text_grid_size").isEmpty()));
            driver.perform("wait 500");
            // Accepts figures such as "40x30 m" and "3:05 min"; the seconds must have two digits.
            assertTrue(text("id/text_grid_size"), text("id/text_grid_size").matches("\\d+x\\d+ m"));
            assertTrue(text("id/text_flight_time"), text("id/text_flight_time").matches("\\d+:\\d\\d min"));
            WaypointMissionFragment fragment = fragment();
            // the double grid flies the area twice: longer than a battery, which the warning tells
            boolean twice = type.equals("double_grid");
            assertEquals(type, twice ? WarningStatus.DISCOURAGED : WarningStatus.OK, fragment.gridFeedback.getWarningStatus());
            assertEquals(type, twice, fragment.warningMenuItem.isVisible());
            // Underscores are dropped on both sides. "double_grid" becomes "DOUBLEGRID", which
            // matches the plan type's name whether or not it contains an underscore.
            assertEquals(type.replace("_", "").toUpperCase(), fragment.mapPresenter.renderer.selectedItem.session
                    .getLansaNix().getPlanType().name().replace("_", ""));
            // the circle's turn arrows: the first points along it, across the line from its centre
            List<TexturedOverlay> arrows = fragment.mapPresenter.renderer.selectedItem.extraMarkers;
            // Only the circular mission carries extra markers; for every other type the list must
            // be empty.
            assertEquals(type, type.equals("circular"), !arrows.isEmpty());
            if (!arrows.isEmpty()) {
                Position center = fragment.mapPresenter.renderer.selectedItem.plan.center;
                // This is the arrow's rotation minus the bearing from the circle's centre to the
                // arrow.
                double across = arrows.get(0).rotation - AppContext.bearingBetween(center.getLatitude(), center.getLongitude(),
                        arrows.get(0).position.getLatitude(), arrows.get(0).position.getLongitude());
                // The double modulo folds any angle into 0–360; for example, -270 becomes (-270 +
                // 360) % 360 = 90. A 2-degree tolerance is allowed.
                assertEquals(90, (across % 360 + 360) % 360, 2);
            }
            // the polygon's help popup takes the first back key
            if (type.equals("polygon")) {
                driver.perform("back");
                driver.perform("wait 500"); // its fade-out
            }
            // One back key returns from the mission screen to home.
            driver.perform("back");
        }

        // the grid's corner dragged away from its centre: the area grows
        driver.perform("tap id/button_mission_grid");
        assertTrue(driver.waitFor(10_000, () -> !text("id/text_grid_size").isEmpty()));
        driver.perform("wait 500");
        // a frame of the screen drawn, as a device draws it: the map's tiles and their caches (the
        // disk cache opened in the background), then a second of that work
        driver.frame();
        driver.perform("wait 1000");
        String gridSize = text("id/text_grid_size");
        WaypointMissionFragment fragment = fragment();
        DroneMissionRenderer renderer = fragment.mapPresenter.renderer;
        View surface = renderer.surfaceView;
        // Marker centres are measured from the surface's centre with y pointing up. On a 400 x 600
        // surface, a corner at (-50, 80) maps to touch point (150, 220).
        PointF corner = renderer.selectedItem.waypointMarkers.get(0).center;
        float x = corner.x + surface.getWidth() / 2f;
        float y = surface.getHeight() / 2f - corner.y;
        // The drag direction follows the corner's signs, so it always points away from the centre.
        // For the corner above, dx is -20 and dy is -20, which is up on screen.
        float dx = Math.signum(corner.x) * 20;
        float dy = -Math.signum(corner.y) * 20;
        // Down, move and up at the displaced point make one drag gesture on the map surface.
        touch(surface, MotionEvent.ACTION_DOWN, x, y);
        touch(surface, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(surface, MotionEvent.ACTION_UP, x + dx, y + dy);
        assertTrue(driver.waitFor(10_000, () -> !text("id/text_grid_size").equals(gridSize)));
        // Compares only the width, the number before "x": "40x30 m".split("x")[0] gives "40".
        assertTrue(Integer.parseInt(text("id/text_grid_size").split("x")[0]) > Integer.parseInt(gridSize.split("x")[0]));

        // the altitude wheel turned down to 20 m: more lines, a flight longer than a battery
        assertEquals(WarningStatus.OK, fragment.gridFeedback.getWarningStatus());
        assertFalse(fragment.warningMenuItem.isVisible());
        // The primitive altitude array is boxed so that `indexOf` can find 20.0 by value.
        int low = Arrays.asList(ArrayUtils.toObject(fragment.altitudeValues)).indexOf(20.0);
        fragment.altitudeSeekBar.setCurrentItem(low);
        assertTrue(driver.waitFor(10_000, () -> fragment.gridFeedback.getWarningStatus() == WarningStatus.DISCOURAGED));
        Context app = RuntimeEnvironment.getApplication();
        // The summary shows the flight-time message once the plan becomes DISCOURAGED.
        assertEquals(app.getString(R.string.grid_feedback_msg_flight_time), fragment.statusSummaryView.getText().toString());
        assertTrue(fragment.warningMenuItem.isVisible());
    }

    @Test
    public void aSavedMissionIsFoundInItsNewProject() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("save_offline_maps", false).commit();
        driver.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeScreenActivity.class));
        driver.perform("tap id/button_mission_polygon");
        assertTrue(driver.waitFor(10_000, () -> !text("id/text_grid_size").isEmpty()));
        // The polygon's help popup covers the screen and is dismissed before the save button is
        // tapped.
        driver.perform("tap id/actionOptionOk"); // the help popup over the screen
        driver.perform("wait 500");
        driver.perform("tap id/button_save_mission");
        assertTrue(driver.waitFor(10_000, () -> driver.current() instanceof ProjectDetailsActivity));

        // the project folder holds the mission, planned, with its polygon plan
        File[] projects = root.getRoot().listFiles(File::isDirectory);
        // The save created exactly one project folder under the root.
        assertEquals(1, projects.length);
        File mission = new File(projects[0], "Mission 1");
        // The screen shown after saving is the project that was just created.
        assertEquals(((ProjectDetailsActivity) driver.current()).projectDir, projects[0]);
        MissionFilesAdapter saved = ((DaggerAppComponent) ((CaptureApp) RuntimeEnvironment.getApplication())
                .appComponent).missionFilesManagerProvider.get().loadFromDir(mission);
        assertEquals(SyncState.PLANNED, saved.getSyncState());
        assertEquals(MissionType.POLYGON, saved.getLansaNix().getMissionType());
        assertTrue(driver.waitFor(10_000, () -> driver.find("Mission 1") != null));
    }

    /**
     * Both event times are the current uptime, and the meta state is 0. The event is recycled
     * after dispatch, and 300 ms pass before the next event.
     */
    private void touch(View view, int action, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        driver.perform("wait 300");
    }

    /**
     * The mission screen holds its mission fragment under a fixed tag; the cast assumes an area
     * mission screen is current.
     */
    private WaypointMissionFragment fragment() {
        return (WaypointMissionFragment) ((MissionDetailsActivity) driver.current()).getSupportFragmentManager()
                .findFragmentByTag(MissionDetailsActivity.MISSION_FRAGMENT_TAG);
    }

    /**
     * Returns "" when the view is not found, so waits on an empty text also cover a view that is
     * not shown yet.
     */
    private String text(String id) {
        View view = driver.find(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
