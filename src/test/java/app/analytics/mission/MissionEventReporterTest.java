/*
 * Drives MissionEventReporter end to end with real preferences, project and mission-file managers,
 * and an EventReporter whose sender collects each event's JSON properties into a list. The test
 * writes a grid plan into a new mission directory, records a flight time on reload, sets a home
 * point, then reports completion and checks the fields of the single event sent. The mission
 * directory is what links planning and reporting: the reporter is handed the files loaded from it.
 */
package app.analytics.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import app.analytics.json.EventJsonBuilder;
import app.common.log.AppPreferences;
import app.core.AppContext;
import app.drone.type.ProjectManager;
import app.flight.expert.ProductExpert;
import app.flight.expert.ProductExpertRegistry;
import app.lansanix.MissionPlans;
import app.module.AppServices;
import app.shape.area.RectangleArea;
import events.channel.EventReporter;

import com.synetec.datastructs.Position;
import com.synetec.pix4dmapper.Backend;
import com.synetec.pix4dmapper.common.data.drone.Drone;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.common.data.mission.MissionMode;
import com.synetec.pix4dmapper.common.data.missiondetails.LansaNixTransformer;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.Actual;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A finished mission reported as the mission event the events channel sends. */
@RunWith(RobolectricTestRunner.class)
public class MissionEventReporterTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @Test
    public void aFinishedGridMissionIsReportedWithItsPlanAndDistanceFromHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.appModule = new AppServices() { };
        ProductExpertRegistry registry = new ProductExpertRegistry();
        new Backend(registry);
        AppPreferences prefs = new AppPreferences(app, PreferenceManager.getDefaultSharedPreferences(app), registry);
        // Points the project root at the temporary folder, so mission directories are created
        // there and removed after the test; commit writes the value synchronously, before the
        // managers below read it.
        prefs.mPreferences.edit().putString(AppPreferences.ROOT_DIRECTORY_PATH, root.getRoot().getPath()).commit();
        prefs.setDroneType(Drone.Type.PARROT_ANAFI);
        List<JSONObject> sent = new ArrayList<>();
        EventReporter events = new EventReporter((name, properties) -> sent.add(properties),
                new EventJsonBuilder(prefs, app.getResources()));
        MissionFilesManager files = new MissionFilesManager(prefs, registry);
        ProjectManager projects = new ProjectManager(prefs, registry, events, files);
        // The two managers need each other, so this link is made only after both exist.
        files.setProjectutils(projects);

        File missionDir = projects.createMissionDir(null, null);
        ProductExpert expert = registry.getExpert(Drone.Type.PARROT_ANAFI);
        RectangleArea area = new RectangleArea(prefs, expert);
        area.setCenter(new Position(46.5, 6.6));
        area.width = 120;
        area.height = 80;
        // A 120 x 80 m grid planned at 50 m with 80 % and 70 % overlap and the camera at 90
        // degrees, stored as the new mission's plan.
        files.readAndWriteJsonFiles(mission -> mission.setLansaNix(LansaNixTransformer.createDtoLansaNixFromFlightPlanner(
                MissionPlans.createGridPlan(area, 50, 0.8, 0.7, 90, false, expert.getCameraParams()), 80)),
                missionDir, new Drone("", Drone.Type.PARROT_ANAFI), MissionMode.WAYPOINT);
        // Drops any events sent while the mission was created, so the size check below counts only
        // what the reporter sends.
        sent.clear();
        // Flown: the mission recorder writes what happened.
        MissionFilesAdapter flown = files.loadFromDir(missionDir);
        // Writes a 300 s flight time into the mission details on disk; the reporter sees it only
        // through the directory reloaded below.
        Actual actual = new Actual();
        actual.setFlightTime(300f);
        flown.getMissionDetails().setActual(actual);
        flown.writeJsonFiles();

        MissionEventReporter reporter = new MissionEventReporter(prefs, registry, projects, events);
        // Set before completion so the event can carry distance_btw_grid_and_home.
        reporter.onHomePointSet(new Position(46.4995, 6.6));
        reporter.onMissionComplete(files.loadFromDir(missionDir), false);

        assertEquals(1, sent.size());
        JSONObject event = sent.get(0);
        assertEquals("SUCCESS", event.get("state").toString());
        assertEquals("Grid", event.getString("path_type"));
        assertEquals(46.5, event.getDouble("center_latitude"), 1e-6);
        assertTrue(event.getInt("count_images_expected") > 0);
        assertEquals("GRID_STATUS_OK", event.get("warning_state").toString());
        // Home is 0.0005 degrees of latitude south of the grid's centre: 55.6 m (not a bearing).
        assertEquals(55.6, event.getDouble("distance_btw_grid_and_home"), 0.1);
        assertEquals(300, event.getDouble("flight_time"), 1e-6);
        // No images yet, so no project geotag.
        assertFalse(event.has("project_geotag_lat"));
    }
}
