/*
 * Builds grid flight plans over a rectangle for a given drone, altitude and speed, and checks the
 * single priority feedback GridFeedbackFactory returns. setUp gives every test a fresh
 * ProductExpertRegistry, fills it through a Backend constructor, and shares it with the
 * AppPreferences that the rectangle and the factory read. grid sets the drone type on those
 * preferences before planning, so the factory judges the plan for that drone. Each test picks
 * sizes, altitudes or speeds that push one rule past its threshold.
 */
package com.synetec.pix4dmapper.common.data.flightplan;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import app.common.log.AppPreferences;
import app.core.AppContext;
import app.flight.expert.ProductExpert;
import app.flight.expert.ProductExpertRegistry;
import app.lansanix.MissionPlans;
import app.shape.area.RectangleArea;

import com.synetec.datastructs.Position;
import com.synetec.flightplanner.FlightPlanner;
import com.synetec.flightplanner.LansaNix;
import com.synetec.pix4dmapper.Backend;
import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.common.data.drone.Drone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The warning the planning screen shows for a plan: the most severe status, the text of the
 * highest-priority rule, and the flight time. Grids are drawn and built as GridPlanner builds them.
 */
@RunWith(RobolectricTestRunner.class)
public class GridFeedbackFactoryTest {
    private Application app;
    private ProductExpertRegistry registry;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppContext.context is static, so it is set before the Backend and preferences are built.
        AppContext.context = app;
        registry = new ProductExpertRegistry();
        // The Backend object itself is discarded; only what its constructor puts into the registry
        // is kept.
        new Backend(registry);
        prefs = new AppPreferences(app, PreferenceManager.getDefaultSharedPreferences(app), registry);
    }

    private RectangleArea rectangle(ProductExpert expert, double width, double height) {
        // Every grid shares this centre, so only width, height, altitude, speed and drone vary
        // between tests.
        RectangleArea area = new RectangleArea(prefs, expert);
        area.setCenter(new Position(46.5, 6.6));
        area.width = width;
        area.height = height;
        return area;
    }

    /** The feedback for a grid flown at the given speed (metres a second). */
    private GridFeedback grid(Drone.Type drone, double width, double height, double altitude, double speed) {
        // The drone type goes into the shared preferences first, and the factory built below reads
        // the same preferences.
        prefs.setDroneType(drone);
        ProductExpert expert = registry.getExpert(drone);
        // The other plan arguments (0.8, 0.72, 90, false) are the same for every test, so only the
        // area, the altitude and the drone's camera change the plan.
        LansaNix plan = MissionPlans.createGridPlan(rectangle(expert, width, height), altitude, 0.8, 0.72, 90,
                false, expert.getCameraParams());
        // A flight plan is derived from the same plan for the factory, and the given speed enters
        // the flight time.
        return new GridFeedbackFactory(prefs, registry).getPriorityFeedback(plan, FlightPlanner.createFlightPlan(plan), speed);
    }

    private void assertFeedback(WarningStatus status, int summary, String message, GridFeedback feedback) {
        assertEquals(status, feedback.getWarningStatus());
        // The summary is compared as resolved text, so the check uses the app's own string
        // resources.
        assertEquals(app.getString(summary), feedback.getStatusSummary());
        assertEquals(message, feedback.getStatusMessage());
    }

    @Test
    public void aFineGridSaysSoWithItsFlightTime() {
        // 1060 m at 5 m/s, plus the expert's climb, turn and margin times: 376 s, shown as 390 s
        GridFeedback feedback = grid(Drone.Type.PARROT_ANAFI, 100, 150, 50, 5);
        assertFeedback(WarningStatus.OK, R.string.grid_feedback_summary_ok,
                app.getString(R.string.the_grid_is_fine_you_can_now_start), feedback);
        // The value checked here is the rounded one the screen shows, not the 376 s sum.
        assertEquals(390, feedback.getFlightTimeInSeconds());
    }

    @Test
    public void tooManyLinesOrTooLargeAnArea() {
        // 14 lines where a drone without its own expert flies 7 at most
        assertFeedback(WarningStatus.BAD, R.string.grid_feedback_summary_zoom,
                app.getString(R.string.grid_feedback_msg_drone_lines, "P4P Sim", 7),
                grid(Drone.Type.PLUGIN_SIMULATOR_P4PV2, 300, 150, 50, 5));
        // At 15 m/s a 500 x 300 m ANAFI grid is only large, a warning; 500 x 500 m crosses the
        // next size limit and is discouraged.
        assertFeedback(WarningStatus.WARNING, R.string.grid_feedback_summary_zoom,
                app.getString(R.string.grid_feedback_msg_large), grid(Drone.Type.PARROT_ANAFI, 500, 300, 50, 15));
        assertFeedback(WarningStatus.DISCOURAGED, R.string.grid_feedback_summary_zoom,
                app.getString(R.string.grid_feedback_msg_too_large), grid(Drone.Type.PARROT_ANAFI, 500, 500, 50, 15));
    }

    @Test
    public void altitudeBelow30OrAbove250() {
        // A 20 m altitude only warns, while 300 m is discouraged, so the two altitude limits
        // differ in severity.
        assertFeedback(WarningStatus.WARNING, R.string.feedback_altitude_too_low,
                app.getString(R.string.feedback_altitude_low_hint), grid(Drone.Type.PARROT_ANAFI, 40, 150, 20, 5));
        assertFeedback(WarningStatus.DISCOURAGED, R.string.feedback_altitude_too_high,
                app.getString(R.string.feedback_altitude_too_high_hint), grid(Drone.Type.PARROT_ANAFI, 100, 150, 300, 5));
    }

    @Test
    public void fewerThan15PhotosWarnAndFewerThan6Discourage() {
        // 2 lines of 30 m (or 90 m) with a photo every 13.12 m
        assertFeedback(WarningStatus.DISCOURAGED, R.string.grid_feedback_summary_photos,
                app.getString(R.string.too_few_images_processing_will_fail_or_poor_results, 4),
                grid(Drone.Type.PARROT_ANAFI, 20, 20, 50, 5));
        // The photo count is a format argument of the message: the 20 x 20 m grid has 4 photos and
        // is discouraged, the 20 x 80 m grid has 13 and only warns.
        assertFeedback(WarningStatus.WARNING, R.string.grid_feedback_summary_photos,
                app.getString(R.string.too_few_images_processing_will_fail_or_poor_results, 13),
                grid(Drone.Type.PARROT_ANAFI, 20, 80, 50, 5));
    }

    @Test
    public void aFlightNearOrBeyondAFullBatteryWarnsByItsShare() {
        // the share is the flight time x 0.08 / 100: 1170 s is 0.94, 1230 s 0.98, 2310 s 1.85
        GridFeedback warning = grid(Drone.Type.PARROT_ANAFI, 100, 150, 50, 1.07);
        // At 1.07 m/s the flight takes 1170 s, a share of 0.94, which only warns.
        assertFeedback(WarningStatus.WARNING, R.string.grid_feedback_msg_flight_time,
                app.getString(R.string.long_flight_time_warning), warning);
        assertEquals(1170, warning.getFlightTimeInSeconds());
        // At 1 m/s the 1230 s flight has a share of 0.98, discouraged with a different message
        // than the 1.85 share at 0.5 m/s.
        assertFeedback(WarningStatus.DISCOURAGED, R.string.grid_feedback_msg_flight_time,
                app.getString(R.string.long_flight_time_discouraged), grid(Drone.Type.PARROT_ANAFI, 100, 150, 50, 1));
        assertFeedback(WarningStatus.DISCOURAGED, R.string.grid_feedback_msg_flight_time,
                app.getString(R.string.long_flight_time_strongly_warn), grid(Drone.Type.PARROT_ANAFI, 100, 150, 50, 0.5));
    }
}
