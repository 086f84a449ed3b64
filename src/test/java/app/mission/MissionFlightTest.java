/*
 * Flies a planned grid mission through the plugin service with the simulated drone and checks what
 * reaches the app. connect binds a PluginClient to PluginParrot2Service and waits for a connected
 * drone with a position; collect gathers protocol messages from the client, or the service's own
 * events, into lists filled from other threads; upload sends GenerateMissionCommand and waits for
 * a new Uploaded event. Tests call connect first, since client is set only there, and subscribe
 * with collect before sending the command whose results they wait for.
 */
package app.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import app.common.log.AppPreferences;
import app.core.AppContext;
import app.drone.state.DroneEvent;
import app.flight.expert.ProductExpert;
import app.flight.expert.ProductExpertRegistry;
import app.lansanix.MissionPlans;
import app.plugin.PluginClient;
import app.shape.area.RectangleArea;

import com.renrinix.drone.groundsdk.mavlink.MavlinkCommand;
import com.renrinix.drone.groundsdk.mavlink.MavlinkFiles;
import com.renrinix.drone.groundsdk.mavlink.NavigateToWaypointCommand;
import com.synetec.datastructs.ErrorDescriptor;
import com.synetec.datastructs.MissionMode;
import com.synetec.datastructs.Position;
import com.synetec.datastructs.mission.Mission;
import com.synetec.libplugins.protocol.command.GenerateMissionCommand;
import com.synetec.libplugins.protocol.command.StartMissionCommand;
import com.synetec.libplugins.protocol.message.dronestate.ConnectionStateMessage;
import com.synetec.libplugins.protocol.message.dronestate.FlyingStateMessage;
import com.synetec.libplugins.protocol.message.dronestate.InMissionMessage;
import com.synetec.libplugins.protocol.message.dronestate.PositionMessage;
import com.synetec.libplugins.protocol.message.response.DroneAlertMessage;
import com.synetec.libplugins.protocol.message.response.PictureTakenMessage;
import com.synetec.libplugins.protocol.message.response.WaypointMissionStateMessage;
import com.synetec.datastructs.ConnectionState;
import com.synetec.datastructs.states.FlyingStateType;
import com.synetec.pix4dmapper.Backend;
import com.synetec.pix4dmapper.common.data.drone.Drone;
import com.synetec.pluginparrot2.PluginParrot2Service;
import com.synetec.pluginparrot2.PluginTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A small grid mission planned as the planning screen plans it, sent to the plugin as the capture
 * screen sends it (GenerateMissionCommand, then StartMissionCommand for the mission directory), and
 * flown by the simulated drone.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionFlightTest extends PluginTestBase {

    private PluginClient client;

    @BeforeClass
    public static void fastDrone() {
        // Set before any test so the simulated drone runs on a 40 timescale for this class, and
        // cleared afterwards so other test classes fly at normal speed.
        System.setProperty("sim.drone.timescale", "40");
    }

    @AfterClass
    public static void normalDrone() {
        System.clearProperty("sim.drone.timescale");
    }

    @After
    public void disconnect() {
        client.disconnect();
    }

    /** A 40 x 30 m grid mission near the simulated drone, planned for the Anafi. */
    public static Mission gridMission(android.app.Application app) {
        // Builds its own registry and Anafi preferences from the application it is given, so it
        // needs no test instance.
        AppContext.context = app;
        ProductExpertRegistry registry = new ProductExpertRegistry();
        new Backend(registry);
        AppPreferences prefs = new AppPreferences(app, PreferenceManager.getDefaultSharedPreferences(app), registry);
        prefs.setDroneType(Drone.Type.PARROT_ANAFI);
        ProductExpert expert = registry.getExpert(prefs);
        RectangleArea area = new RectangleArea(prefs, expert);
        area.setCenter(new Position(46.5193, 6.5668));
        area.width = 40;
        area.height = 30;
        // A 40 x 30 m area at 30 m altitude with 80 % and 72 % overlap and the camera straight
        // down; 8.0 is passed to createMission as in the planning tests.
        return MissionPlans.createMission(
                MissionPlans.createGridPlan(area, 30, 0.8, 0.72, 90, false, expert.getCameraParams()), 8.0);
    }

    private <T> List<T> collect(Class<T> type) {
        // Copy-on-write because subscribers add to the list while the test thread reads it in
        // await.
        List<T> received = new CopyOnWriteArrayList<>();
        // Protocol Message types come through the client's message stream; any other type is
        // looked up as a service event by its Kotlin class, and the raw Class casts satisfy both
        // generic signatures.
        if (com.synetec.libplugins.protocol.Message.class.isAssignableFrom(type)) {
            client.messagesOfType((Class) type).subscribe(m -> received.add(type.cast(m)));
        } else {
            service.get().eventListener.eventsOfType(JvmClassMappingKt.getKotlinClass((Class) type))
                    .subscribe(e -> received.add(type.cast(e)));
        }
        return received;
    }

    /** Binds the plugin and waits for the drone with a position. */
    private void connect() throws InterruptedException {
        client = new PluginClient();
        // The inner client binds to the plugin service's intent; the outer PluginClient wraps it
        // and is what tests send commands through.
        client.connectTo(new app.plugin.client.PluginClient(app, new Intent(app, PluginParrot2Service.class), null));
        List<ConnectionStateMessage> states = collect(ConnectionStateMessage.class);
        List<PositionMessage> positions = collect(PositionMessage.class);
        await("the drone", () -> !positions.isEmpty() && states.stream()
                .anyMatch(m -> m.getConnectionState().getState() == ConnectionState.State.CONNECTED),
                () -> states + " " + positions.size());
    }

    private void upload(Mission mission, List<DroneEvent.MissionUpload> uploads) throws InterruptedException {
        // Counting before sending makes a second upload of the same mission wait for its own
        // Uploaded event instead of returning on the first one's.
        long before = uploaded(uploads);
        client.sendCommand(new GenerateMissionCommand(mission));
        await("the upload", () -> uploaded(uploads) > before, uploads::toString);
    }

    private static long uploaded(List<DroneEvent.MissionUpload> uploads) {
        // Only Uploaded counts; Uploading events arrive in the same list.
        return uploads.stream().filter(u -> u instanceof DroneEvent.MissionUpload.Uploaded).count();
    }

    @Test
    public void theGeneratedFlightPlanIsUploadedAndKeptInTheMissionDirectory() throws Exception {
        connect();
        List<DroneEvent.MissionUpload> uploads = collect(DroneEvent.MissionUpload.class);
        Mission mission = gridMission(app);
        upload(mission, uploads);
        // The first event is the Uploading one, and the last carries the uploaded mission, whose
        // waypoints match the ones sent.
        assertTrue(uploads.get(0) instanceof DroneEvent.MissionUpload.Uploading);
        assertEquals(mission.missionWaypoints(), uploads.get(uploads.size() - 1).getMission().missionWaypoints());

        // each plan generated is kept, on its own (a second plan does not carry on from the first)
        upload(mission, uploads);
        File dir = Files.createTempDirectory("mission").toFile();
        client.saveMissionArtifacts(dir);
        // One plan file per generated mission: two uploads, two files.
        await("the saved flight plans", () -> dir.listFiles().length == 2);
        for (File plan : dir.listFiles()) {
            List<MavlinkCommand> commands = MavlinkFiles.parse(plan);
            // the grid's waypoints, a climb above the take-off point first and the way home last
            long waypoints = commands.stream().filter(c -> c instanceof NavigateToWaypointCommand).count();
            assertEquals(mission.missionWaypoints().size() + 2, waypoints);
        }
    }

    @Test
    public void theDroneFliesTheMissionAndTheAppFollowsItsWaypoints() throws Exception {
        connect();
        List<DroneEvent.MissionUpload> uploads = collect(DroneEvent.MissionUpload.class);
        List<InMissionMessage> inMission = collect(InMissionMessage.class);
        List<WaypointMissionStateMessage> progress = collect(WaypointMissionStateMessage.class);
        List<FlyingStateMessage> flyingStates = collect(FlyingStateMessage.class);
        List<PictureTakenMessage> pictures = collect(PictureTakenMessage.class);
        Mission mission = gridMission(app);
        upload(mission, uploads);

        // A fresh empty mission directory for each start, in waypoint mode.
        client.sendCommand(new StartMissionCommand(Files.createTempDirectory("mission").toFile(), MissionMode.WAYPOINT));
        int total = mission.missionWaypoints().size();
        await("the last waypoint", () -> progress.stream()
                .anyMatch(m -> m.getWaypointMissionState().getLastWaypointIndex() == total), progress::toString);
        // At least two in-mission messages: the true at the start, checked below, and a final
        // false.
        await("the end of the mission", () -> inMission.size() >= 2 && !inMission.get(inMission.size() - 1).getInMission(),
                inMission::toString);
        assertTrue(inMission.get(0).getInMission());
        // the drone is in its waypoint mission from the first waypoint to the last, and the photos
        // it takes there reach the app
        List<FlyingStateType> states = new ArrayList<>();
        for (FlyingStateMessage m : flyingStates) states.add(m.getFlyingStateType());
        // indexOfSubList needs the three states consecutive and in this order, with no other state
        // between them.
        assertTrue(states.toString(), Collections.indexOfSubList(states, Arrays.asList(FlyingStateType.GOING_TO_MISSION,
                FlyingStateType.IN_WAYPOINT_MISSION, FlyingStateType.GOING_TO_LAND)) >= 0);
        assertFalse(pictures.isEmpty());
        // waypoint by waypoint (the event bus keeps the latest, so a busy machine may skip one)
        for (int i = 0; i < progress.size(); i++) {
            // Strictly increasing, so no index is reported twice or goes back.
            if (i > 0) assertTrue(progress.get(i).getWaypointMissionState().getLastWaypointIndex()
                    > progress.get(i - 1).getWaypointMissionState().getLastWaypointIndex());
            assertEquals(total, progress.get(i).getWaypointMissionState().getTotalWaypointCount());
        }
        // Some updates may be skipped, but more than half must arrive: with 8 waypoints, 8 / 2 =
        // 4, so at least 5.
        assertTrue(progress.size() > total / 2);
    }

    @Test
    public void startingWithoutAGeneratedMissionIsReportedToTheApp() throws Exception {
        connect();
        List<DroneAlertMessage> alerts = collect(DroneAlertMessage.class);
        List<InMissionMessage> inMission = collect(InMissionMessage.class);

        // No GenerateMissionCommand was sent, so the start has no mission to fly.
        client.sendCommand(new StartMissionCommand(Files.createTempDirectory("mission").toFile(), MissionMode.WAYPOINT));
        // Both lists are awaited, so the assertions below never read an empty list.
        await("the alert", () -> !alerts.isEmpty() && !inMission.isEmpty());
        assertEquals(ErrorDescriptor.ErrorCode.MISSION_START, alerts.get(0).getErrorDescriptor().getErrorCode());
        assertFalse(inMission.get(0).getInMission());
    }
}
