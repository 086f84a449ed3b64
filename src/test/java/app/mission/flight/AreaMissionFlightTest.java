package app.mission.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.api.ApiConfig;
import app.common.log.AppPreferences;
import app.common.log.MissionEvent;
import app.di.component.DaggerAppComponent;
import app.drone.type.AppUtils;
import app.drone.type.ProjectManager;
import app.flight.expert.ProductExpert;
import app.geo.math.GeoUtils2;
import app.lansanix.MissionPlans;
import app.mission.control.MissionHost;
import app.mission.control.MissionPresenter;
import app.mission.presenter.LansaNixPresenter;
import app.mission.presenter.MissionSession;
import app.shape.area.RectangleArea;

import cloud.CloudServer;

import com.synetec.datastructs.Position;
import com.synetec.datastructs.states.FlyingStateType;
import com.synetec.libplugins.protocol.message.dronestate.PositionMessage;
import com.synetec.flightplanner.LansaNix;
import com.synetec.pix4dmapper.CaptureApp;
import com.synetec.pix4dmapper.frontend.WelcomeScreenActivity;
import com.synetec.pix4dmapper.common.data.drone.Drone;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.common.data.mission.MissionMode;
import com.synetec.pix4dmapper.common.data.mission.SyncState;
import com.synetec.pix4dmapper.common.data.missiondetails.LansaNixTransformer;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.Photo;
import com.synetec.pix4dmapper.common.data.p4d.v2p1.ImageLocationsStorageManager;
import com.synetec.pix4dmapper.frontend.missionmanager.MissionDetailsActivity;
import com.synetec.pix4dmapper.start.ScreenDriver;
import com.synetec.pix4dmapper.start.SignedIn;
import com.synetec.pix4dmapper.sync.SyncService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.slf4j.LoggerFactory;

/**
 * A grid mission started from its screen's start button, and a saved one whose mission prep is
 * driven directly, flown with the simulated drone: the mission prep
 * shows the mission and the drone's connection, then the take-off checklist, whose start button is
 * held; the screen's listener asks the mission host to prepare and to start the mission as the
 * waypoint mission screen does.
 */
@RunWith(RobolectricTestRunner.class)
// a phone's screen, where the take-off checklist's hold button is in reach of a finger (as in the start command)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h731dp")
public class AreaMissionFlightTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    private final ScreenDriver driver = new ScreenDriver(System.out, null);
    private final List<MissionEvent> events = new CopyOnWriteArrayList<>();
    private DaggerAppComponent graph;
    private MissionHost host;
    private MissionSession session;
    private LansaNix plan;

    @BeforeClass
    public static void selectDroneAndStartCloud() {
        System.setProperty("start.drone", Drone.Type.PARROT_ANAFI.name());
        System.setProperty("sim.drone.timescale", "40");
        System.setProperty(ApiConfig.URL_SETTING, CloudServer.start());
    }

    @AfterClass
    public static void clearDroneAndStopCloud() {
        System.clearProperty("start.drone");
        System.clearProperty("sim.drone.timescale");
        CloudServer.stop();
        System.clearProperty(ApiConfig.URL_SETTING);
    }

    @Before
    public void saveAMission() throws Exception {
        // signed in, so the mission's analytics event reaches the cloud stand-in
        SignedIn.user("pilot@example.com", true);
        Application app = RuntimeEnvironment.getApplication();
        graph = (DaggerAppComponent) ((CaptureApp) app).appComponent;
        AppPreferences prefs = graph.appSettingsProvider.get();
        // pictures kept on the drone after the flight (no automatic download)
        prefs.mPreferences.edit().putString(AppPreferences.ROOT_DIRECTORY_PATH, root.getRoot().getPath())
                .putBoolean(AppPreferences.AUTO_DOWNLOAD, false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = graph.modelPresenterProvider2.get();
        host.observeCameraEvents().subscribe(events::add);

        // A 40 x 30 m grid near the drone, saved as the screen's save button saves it.
        ProductExpert expert = graph.dataStoreProvider.get().getExpert(prefs);
        RectangleArea area = new RectangleArea(prefs, expert);
        area.setCenter(new Position(46.5193, 6.5668));
        area.width = 40;
        area.height = 30;
        plan = MissionPlans.createGridPlan(area, 30, 0.8, 0.72, 90, false, expert.getCameraParams());
        ProjectManager projects = graph.projectManagerProvider.get();
        MissionFilesManager files = graph.missionFilesManagerProvider.get();
        File missionDir = projects.createMissionDir(null, null);
        files.readAndWriteJsonFiles(mission -> mission.setLansaNix(
                LansaNixTransformer.createDtoLansaNixFromFlightPlanner(plan, 30)),
                missionDir, new Drone("", Drone.Type.PARROT_ANAFI), MissionMode.WAYPOINT);
        MissionFilesAdapter saved = files.loadFromDir(missionDir);
        session = new LansaNixPresenter(host, prefs, MissionType.GRID, files, saved, saved.getLansaNix());
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** The mission prep on the mission screen, its steps answered as the waypoint mission screen answers them. */
    private MissionPrep prep() {
        MissionDetailsActivity screen = (MissionDetailsActivity) driver.start(MissionDetailsActivity.createIntentWithRoot(
                RuntimeEnvironment.getApplication(), MissionType.GRID, session.getMissionDir().getParent()));
        MissionPrep prep = new MissionPrep(screen, com.synetec.datastructs.MissionMode.WAYPOINT, session, host,
                graph.appSettingsProvider.get(), session.getMissionDir().getName());
        prep.listener = new MissionStateListener() {
            @Override
            public void cancelMissionPrep() {
                host.clearState();
            }

            @Override
            public void runMissionPrep() {
                // the take-off checklist asked for first, so its items hear the upload
                assertEquals(MissionPrep.PopupState.START_OPEN, prep.popupState);
                host.loadPlan(plan);
            }

            @Override
            public void runMission() {
                session.setFilesAdapter(host.saveFiles(session.getFilesAdapter()));
            }
        };
        prep.start();
        return prep;
    }

    /** Through the checklist to the held start, then the flight to its end. */
    private void fly() throws InterruptedException {
        MissionPrep prep = prep();
        assertTrue("the drone's connection", driver.waitFor(30_000, () -> driver.find("id/buttonNext").isEnabled()));
        driver.perform("tap id/buttonNext");
        assertTrue("the take-off checklist", driver.waitFor(60_000, () -> driver.find("id/buttonNext").isEnabled()));
        driver.perform("hold id/buttonNext 3500");
        assertEquals(MissionPrep.PopupState.NONE, prep.popupState);
    }

    /** Flown until two pictures are taken, then stopped: the mission ends as aborted. */
    private void stopMidFlight(Runnable stop) throws InterruptedException {
        fly();
        MissionPresenter presenter = graph.modelPresenterProvider.get();
        assertTrue("pictures", driver.waitFor(60_000, () -> presenter.activeMission != null
                && presenter.activeMission.takenPhotos.size() >= 2));
        stop.run();

        assertTrue("the mission's end", driver.waitFor(60_000, () -> events.size() >= 2));
        assertEquals(MissionEvent.EventState.ABORTED, events.get(1).mState);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aGridMissionStartedFromItsScreenIsFlownToItsEndAndItsFilesWritten() throws Exception {
        // a pilot who has seen the mission screen's showcase, the grid centred on the drone
        RuntimeEnvironment.getApplication().getSharedPreferences("showcase_internal", Context.MODE_PRIVATE).edit()
                .putBoolean("hasShot0", true).commit();
        AppPreferences prefs = graph.appSettingsProvider.get();
        // the pictures downloaded after the flight
        prefs.mPreferences.edit().putBoolean("is_drone_selected", true).putBoolean(AppPreferences.AUTO_DOWNLOAD, true).commit();
        prefs.setRectangleCenterLat(46.5193);
        prefs.setRectangleCenterLon(6.5668);
        // the sync service the start button asks whether it is syncing
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncService.class),
                Robolectric.buildService(SyncService.class).create().get().onBind(new Intent(app, SyncService.class)));
        driver.start(new Intent(app, WelcomeScreenActivity.class));
        driver.perform("tap id/button_mission_grid");
        assertTrue(driver.waitFor(10_000, () -> driver.current() instanceof MissionDetailsActivity));
        WaypointMissionFragment screen = (WaypointMissionFragment) ((MissionDetailsActivity) driver.current())
                .getSupportFragmentManager().findFragmentByTag(MissionDetailsActivity.MISSION_FRAGMENT_TAG);
        assertTrue("the plan", driver.waitFor(10_000, () -> screen.missionStateManager.isSurveyValid()));
        driver.perform("tap id/button_start");
        assertTrue("the drone's connection", driver.waitFor(30_000, () -> driver.find("id/buttonNext").isEnabled()));
        driver.perform("tap id/buttonNext");
        assertTrue("the take-off checklist", driver.waitFor(60_000, () -> driver.find("id/buttonNext").isEnabled()));
        driver.perform("hold id/buttonNext 3500");
        session = screen.missionStateManager.getActiveSession();
        // the screen left during the flight and opened again from home, which downloads the pictures at the end
        driver.perform("back");
        driver.perform("tap id/button_mission_grid");
        assertTrue("the mission's end", driver.waitFor(120_000, () -> events.size() >= 2));
        LoggerFactory.getLogger(AreaMissionFlightTest.class).warn("after the mission");
        assertEquals(MissionEvent.EventState.STARTED, events.get(0).mState);
        // every waypoint reached
        assertEquals(MissionEvent.EventState.FINISHED, events.get(1).mState);

        File missionDir = session.getMissionDir();
        MissionFilesManager files = graph.missionFilesManagerProvider.get();
        assertTrue("the download", driver.waitFor(60_000,
                () -> files.loadFromDir(missionDir).getSyncState() == SyncState.DOWNLOADED));
        MissionFilesAdapter flown = files.loadFromDir(missionDir);
        assertTrue(flown.getP4DFile().exists());
        // The pictures the flight log recorded are the mission's, in its details and picture list.
        List<String> logged = new ArrayList<>();
        for (String line : read(new File(missionDir, "galsavio.log")).split("\n")) {
            if (line.startsWith("CAM,")) logged.add(line.split(",\\s*")[2]);
            // each record's format names every column it writes, the time first
            if (line.startsWith("FMT,")) assertEquals(line, line.split(",\\s*")[4].length(), line.split(",\\s*").length - 5);
        }
        List<String> photos = new ArrayList<>();
        for (Photo photo : flown.getMissionDetails().getActual().getPhotos()) {
            photos.add(photo.getMediaDescriptor().getMediaId());
        }
        assertTrue(logged.toString(), logged.size() > 4);
        // the details rewritten by the download, in its order
        assertEquals(new HashSet<>(logged), new HashSet<>(photos));
        assertEquals(new HashSet<>(logged),
                new ImageLocationsStorageManager().loadFromDirectory(missionDir).keySet());
        assertEquals(logged.size(), flown.getDownloadedImageFiles().size());
        String track = read(AppUtils.getGpxFile(missionDir));
        assertTrue(track, track.contains("<trkpt") && track.trim().endsWith("</gpx>"));
        // The mission's log: from its preparation (the mission sent to the drone) to its end.
        // the log file is written by logback's async appender on its own thread
        File logFile = new File(missionDir, missionDir.getName() + ".log");
        driver.waitFor(10_000, () -> {
            try {
                return read(logFile).contains("startMission()");
            } catch (IOException e) {
                return false;
            }
        });
        String log = read(logFile);
        assertTrue(log, log.contains("GENERATE_MISSION") && log.contains("startMission()"));
        assertFalse(log.contains("after the mission"));
    }

    @Test
    public void returningHomeDuringTheFlightEndsTheMissionAsAbortedWithThePicturesTaken() throws Exception {
        List<Position> positions = new CopyOnWriteArrayList<>();
        host.observeMessages(PositionMessage.class).subscribe(m -> positions.add(m.getPosition()));
        stopMidFlight(host::finish);
        assertTrue("landed", driver.waitFor(60_000, () -> host.getFlightState() == FlyingStateType.LANDED));
        Position home = positions.get(0);
        Position last = positions.get(positions.size() - 1);
        assertTrue(last.toString(), GeoUtils2.positionDistance(home, last) < 1);
        MissionFilesAdapter flown = graph.missionFilesManagerProvider.get().loadFromDir(session.getMissionDir());
        assertEquals(SyncState.FLOWN, flown.getSyncState());
        assertTrue(flown.getMissionDetails().getActual().getPhotos().size() >= 2);
    }

    @Test
    public void abortingTheFlightEndsTheMissionAsAbortedWithTheDroneHovering() throws Exception {
        stopMidFlight(host::pause);
        assertTrue("hovering", driver.waitFor(10_000, () -> host.getFlightState() == FlyingStateType.LOITERING));
        // the screen's status bar tells it
        WaypointMissionFragment screen = (WaypointMissionFragment) ((MissionDetailsActivity) driver.current())
                .getSupportFragmentManager().findFragmentByTag(MissionDetailsActivity.MISSION_FRAGMENT_TAG);
        String hovering = RuntimeEnvironment.getApplication().getString(com.synetec.pix4dmapper.R.string.status_hovering);
        assertTrue(screen.flyingStateView.currentText, driver.waitFor(10_000, () -> hovering.equals(screen.flyingStateView.currentText)));
    }
}
