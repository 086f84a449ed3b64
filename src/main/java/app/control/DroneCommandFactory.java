/*
 * Turns each drone command into a Request2 object whose execute2 later does the work, so the
 * methods here only pick an action and hand it the right controller. The controller fields are
 * filled by the take-off component's injection in the constructor. Only startMission acts at once:
 * it swaps the flight-log listener on the command router before returning its task. Commands this
 * drone does not support return a NotImplementedRequest.
 */
package app.control;

import android.view.Surface;

import app.di.ComponentRegistry;
import app.di.TakeOffComponent;
import app.drone.control.channel.DroneCommandsBase;
import app.drone.control.channel.NotImplementedRequest;
import app.drone.control.channel.Request2;
import app.factory.tracking.VideoStreamController;
import app.galsavio.handlers.GalsaVioWriter;
import app.galsavio.handlers.MessageDispatcher;
import app.mission.DroneConnector;
import app.mission.FlightPlanUploadCoordinator;
import app.mission.LocationTracker;
import app.mission.MissionController;
import app.mission.MissionMediaSync;
import app.mission.ScheduledEventEmitter;
import app.mission.UserAccountPrivacyManager;
import app.mission.task.ConnectAction;
import app.mission.task.ReturnToHomeAction;
import app.mission.task.ReturnToHomeTask;
import app.mission.task.MissionAutonomousStartAction;
import app.mission.task.MissionFileTask;
import app.mission.task.MissionPreparationAction;
import app.mission.task.MissionStartTask;
import app.mission.task.MediaStopAction;
import app.mission.task.MissionDownloadAction;
import app.mission.task.MissionPicturesDownloadAction;
import app.mission.task.SetUserAccountAction;
import app.mission.task.VendorLoggingAction;
import app.mission.task.EnableVideoAction;
import app.mission.task.VideoAction;
import app.mission.task.VideoSurfaceTask;
import app.takeoff.items.MissionTakeOffSequence;
import app.takeoff.items.SequenceCancelAction;
import app.takeoff.items.TakeOffSequence;

import com.synetec.datastructs.ApproachSector;
import com.synetec.datastructs.MissionMode;
import com.synetec.datastructs.NavigationVector;
import com.synetec.datastructs.mission.Mission;

import java.io.File;
import java.util.Locale;

/**
 * The Anafi's commands: each method answers the message type that {@code CommandDispatcher} calls
 * it for, which for several payload-free types is not the one its name suggests (the type is
 * given on each method). The controllers are injected by the take-off component.
 */
public class DroneCommandFactory extends DroneCommandsBase {

    /**
     * Filled by the injection in the constructor. Each stays null when no take-off component was
     * registered, and the actions built below would then receive null.
     */
    public VideoStreamController videoManager;
    public DroneConnector connectionController;
    public FlightPlanUploadCoordinator missionPreparerController;
    public MissionController missionAutonomousController;
    public ScheduledEventEmitter missionFreeflightController;
    public LocationTracker returnToHomeController;
    public MissionMediaSync mediaController;
    public UserAccountPrivacyManager vendorLoggingController;

    /**
     * The router whose listeners receive the drone's messages. startMission attaches the flight
     * log to it.
     */
    public final MessageDispatcher commandRouter;
    /**
     * Shared by the take-off item actions: beginTakeoffItemList starts it, and
     * generateMissionPreview cancels it.
     */
    public final TakeOffSequence takeOffSequence;
    /** The flight log of the mission last started, fed by the command router. */
    public GalsaVioWriter galsaVioWriter;

    public DroneCommandFactory(MessageDispatcher commandRouter, TakeOffSequence takeOffSequence) {
        this.commandRouter = commandRouter;
        this.takeOffSequence = takeOffSequence;
        // Injection happens only if the registry already holds a take-off component, so this
        // object needs to be built after that component exists.
        TakeOffComponent component = ComponentRegistry.INSTANCE.getTakeOffComponent();
        if (component != null) {
            component.inject(this);
        }
    }

    /** CONNECT: connects to the drone (through its remote control). */
    @Override
    public Request2 connect(String selectDroneId, String selectCameraId) {
        // The ids pass through unchanged, and connecting happens only when the returned action
        // runs.
        return new ConnectAction(connectionController, selectDroneId, selectCameraId);
    }

    /** DISCONNECT: closes the drone session. */
    @Override
    public Request2 disconnect() {
        // Written inline, this action reads connectionController when it executes, not when the
        // request is made.
        return new Request2() {
            @Override
            public void execute2() {
                connectionController.disconnect();
            }
        };
    }

    /** ENABLE_VENDOR_LOGGING: binds the vendor logs to the user account. */
    @Override
    public Request2 enableVendorLogging(String userId) {
        return new SetUserAccountAction(userId, vendorLoggingController);
    }

    /** DISABLE_VENDOR_LOGGING. */
    @Override
    public Request2 clearLogs() {
        return new VendorLoggingAction(vendorLoggingController);
    }

    /** END_TAKEOFF_ITEM_LIST: the take-off items stop reporting. */
    @Override
    public Request2 generateMissionPreview() {
        // Cancels the same take-off sequence that beginTakeoffItemList started.
        return new SequenceCancelAction(takeOffSequence);
    }

    /** GENERATE_MISSION: the flight plan of the mission, uploaded to the drone. */
    @Override
    public Request2 generateMission(Mission mission) {
        // startMission later takes its mission from this controller's uploader, not from its own
        // arguments.
        return new MissionPreparationAction(mission, missionPreparerController);
    }

    /**
     * START_MISSION: flies the mission last generated (the app generates it before it starts),
     * its flight log written while the drone flies it.
     */
    @Override
    public Request2 startMission(File missionDir, MissionMode missionMode) {
        // Read when the command is handled, not when the task runs. The same mission object goes
        // to both the flight log and the task.
        Mission mission = missionPreparerController.getUploaderController().getMission();
        // the mission's GalsaVio flight log in its directory, in place of the previous mission's
        if (galsaVioWriter != null) {
            commandRouter.removeListenerAsync(galsaVioWriter);
        }
        // The writer is created and attached as soon as the command is handled, before the
        // returned task runs, so it logs from this point even if the task later fails.
        galsaVioWriter = new GalsaVioWriter(missionMode, mission, missionDir);
        commandRouter.addListener(galsaVioWriter);
        // Both the autonomous and the free-flight controllers go to the task along with the mode.
        return new MissionStartTask(missionDir, mission,
                missionMode, missionAutonomousController, missionFreeflightController);
    }

    /** TAKE_PICTURE. */
    @Override
    public Request2 stopMission() {
        // Every unsupported type here and below returns a NotImplementedRequest.
        return new NotImplementedRequest();
    }

    /** ABORT_MISSION: stops the flight plan. */
    @Override
    public Request2 pauseMission() {
        // Only the autonomous controller is handed over; the free-flight controller is left alone.
        return new MissionAutonomousStartAction(missionAutonomousController);
    }

    /** RETURN_TO_LAUNCH. */
    @Override
    public Request2 resumeMission() {
        // Return to launch goes through the location tracker held in returnToHomeController.
        return new ReturnToHomeTask(returnToHomeController);
    }

    /** ABORT_RETURN_TO_LAUNCH. */
    @Override
    public Request2 cancelMission() {
        // Aborting the return needs both the return controller and the autonomous controller.
        return new ReturnToHomeAction(returnToHomeController, missionAutonomousController);
    }

    /** SET_APPROACH_SECTOR: fixed wing only. */
    @Override
    public Request2 setApproachSector(ApproachSector approachSector) {
        return new NotImplementedRequest();
    }

    /** NAVIGATION_VECTOR: drones without a remote control only. */
    @Override
    public Request2 setNavigationVector(NavigationVector navigationVector) {
        return new NotImplementedRequest();
    }

    /** CUSTOM_COMMAND: none for this drone. */
    @Override
    public Request2 sendCustomCommand(String payload) {
        return new NotImplementedRequest();
    }

    /** SET_LOCALE: the plugin shows no text of its own on the drone. */
    @Override
    public Request2 setLocale(Locale locale) {
        return new NotImplementedRequest();
    }

    /** NAVIGATION_EMERGENCY. */
    @Override
    public Request2 reboot() {
        return new NotImplementedRequest();
    }

    /** NAVIGATION_TAKEOFF. */
    @Override
    public Request2 getSettings() {
        return new NotImplementedRequest();
    }

    /** NAVIGATION_LANDING. */
    @Override
    public Request2 getDroneInfo() {
        return new NotImplementedRequest();
    }

    /** LIST_MISSION_PICTURES: the mission's pictures on the drone. */
    @Override
    public Request2 listMissionPictures(File missionDir) {
        // The listing, download and stop actions all share mediaController, so the stop action
        // acts on the transfer that this controller runs.
        return new MissionPicturesDownloadAction(missionDir, mediaController);
    }

    /** FETCH_MISSION_PICTURES: downloads the mission's pictures into its data folder. */
    @Override
    public Request2 fetchMissionPictures(File missionDir) {
        return new MissionDownloadAction(missionDir, mediaController);
    }

    /** ABORT_FETCH_MISSION_PICTURES: stops the download. */
    @Override
    public Request2 getMissionState() {
        return new MediaStopAction(mediaController);
    }

    /** START_VIDEO_STREAM (and the service's COMMAND_REGISTER_VIDEO_SURFACE). */
    @Override
    public Request2 startVideoStream(Surface surface) {
        // The surface is passed on as given, and each call builds a new task for it.
        return new VideoSurfaceTask(videoManager, surface);
    }

    /** DISABLE_VIDEO. */
    @Override
    public Request2 stopVideoStream() {
        // The enable and disable actions share videoManager with the surface task.
        return new VideoAction(videoManager);
    }

    /** ENABLE_VIDEO. */
    @Override
    public Request2 stopLivePreview() {
        return new EnableVideoAction(videoManager);
    }

    /** BEGIN_TAKEOFF_ITEM_LIST: sends the take-off items, then their updates. */
    @Override
    public Request2 beginTakeoffItemList(MissionMode missionMode) {
        // Passes the mode along with the shared sequence, which generateMissionPreview's cancel
        // action later stops.
        return new MissionTakeOffSequence(takeOffSequence, missionMode);
    }

    /** SAVE_MISSION_ARTIFACTS: the generated flight plans, written to the mission directory. */
    @Override
    public Request2 saveMissionArtifacts(File workDir) {
        // Writes through missionPreparerController, the same controller that GENERATE_MISSION
        // fills.
        return new MissionFileTask(workDir, missionPreparerController);
    }
}
