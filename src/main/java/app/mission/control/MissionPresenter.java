/*
 * Coordinates drone missions: it turns drone plugin messages into presenter state and drives
 * free-flight, waypoint and photo-download missions through a shared MissionStateMachine. The
 * constructor subscribes to connection, flight, home-point, waypoint, picture-list and location
 * messages from the PluginClient, and each handler updates a field or dispatches a state-machine
 * event. loadPlan or loadMission builds a recorder in preparingMission, and startMission moves a
 * recorder into activeMission, the single slot that user commands act on. disconnect stops a ready
 * recorder and asks the drone for its picture list; the reply reaches onMissionPicturesList, which
 * completes the recording. Mission starts are announced on missionEvents.
 */
package app.mission.control;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.analytics.mission.MissionEventListener;
import app.capture.rx.DroneAlertListener;
import app.capture.rx.DroneLocationSource;
import app.capture.rx.ImageLocationFactory;
import app.capture.rx.MissionPictureDownloader;
import app.common.log.AppPreferences;
import app.common.log.MissionEvent;
import app.common.log.Notice;
import app.common.log.Tagged;
import app.drone.type.DroneTypeMapper;
import app.drone.type.ProjectManager;
import app.flight.expert.ProductExpert;
import app.flight.expert.ProductExpertRegistry;
import app.lansanix.LocationConverter;
import app.photo.trigger.DistanceAngleTrigger;
import app.plugin.PluginClient;
import app.mission.presenter.SessionManager;
import app.privacy.settings.PrivacySettingsSource;

import com.jakewharton.rxrelay2.Relay;

import com.google.gson.Gson;
import com.synetec.pix4dmapper.R;
import com.synetec.datastructs.ConnectedDrone;
import com.synetec.datastructs.ConnectionState;
import com.synetec.datastructs.drone.AccessoryType;
import com.synetec.datastructs.drone.DroneProperties;
import com.synetec.datastructs.mission.WaypointMissionState;
import com.synetec.datastructs.states.FlyingStateType;
import com.synetec.flightplanner.FlightPlanner;
import com.synetec.flightplanner.LansaNix;
import com.synetec.libplugins.protocol.Message;
import com.synetec.libplugins.protocol.command.AbortFetchMissionPicturesCommand;
import com.synetec.libplugins.protocol.command.AbortReturnToLaunchCommand;
import com.synetec.libplugins.protocol.command.FetchMissionPicturesCommand;
import com.synetec.libplugins.protocol.command.ListMissionPicturesCommand;
import com.synetec.libplugins.protocol.command.ReturnToLaunchCommand;
import com.synetec.libplugins.protocol.message.Consumable;
import com.synetec.libplugins.protocol.message.dronestate.ConnectedDroneMessage;
import com.synetec.libplugins.protocol.message.dronestate.ConnectionStateMessage;
import com.synetec.libplugins.protocol.message.dronestate.FlyingStateMessage;
import com.synetec.libplugins.protocol.message.dronestate.HomePointMessage;
import com.synetec.libplugins.protocol.message.response.MissionPicturesListMessage;
import com.synetec.libplugins.protocol.message.response.WaypointMissionStateMessage;
import com.synetec.pix4dmapper.common.data.ImageLocation;
import com.synetec.pix4dmapper.common.data.drone.Drone;
import com.synetec.pix4dmapper.common.data.drone.DroneLocation;
import com.synetec.pix4dmapper.common.data.mission.DownloadMissionParams;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.common.data.mission.MissionMode;
import com.synetec.pix4dmapper.common.data.mission.SyncState;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;
import com.synetec.pix4dmapper.common.data.p4d.P4dReaderWriterFactory;

import java.io.File;
import java.util.EnumSet;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MissionPresenter implements Tagged, MissionHost {
    public static final Logger LOG = LoggerFactory.getLogger(MissionPresenter.class);

    public final PluginClient droneService;

    public final Context context;

    public final MissionFilesManager missionFilesManager;

    public final ProjectManager missionFetcher;

    public final AppPreferences preferences;

    /**
     * preparingMission holds a recorder built by loadPlan or loadMission that has not started yet,
     * and clearState drops it; activeMission is the recorder set by startMission that commands and
     * picture-list replies act on. startDownload skips the preparing step and goes straight to
     * startMission.
     */
    public AbstractMissionRecorder preparingMission;
    public AbstractMissionRecorder activeMission;


    public final P4dReaderWriterFactory p4dReaderWriterFactory;

    public MissionFilesAdapter activeMissionFiles;

    /**
     * Latest location written by DroneLocationConsumer and returned as is by getCurrentLocation;
     * null until the first location arrives.
     */
    public DroneLocation droneLocation;

    /**
     * Null until observeDroneLocation first runs, which the constructor does, so it is set once
     * construction is over.
     */
    public Flowable<DroneLocation> droneLocationStream;

    /**
     * Null until observeImages is first called; nothing in this class calls it.
     */
    public Flowable<ImageLocation> imageLocationStream;

    /**
     * A serialized PublishRelay, so accept may be called from several threads; subscribers see
     * only events emitted after they subscribe.
     */
    public final Relay<MissionEvent> missionEvents = com.jakewharton.rxrelay2.PublishRelay.<MissionEvent>create().toSerialized();

    /**
     * Holds the long-lived subscriptions opened in the constructor.
     */
    public CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Holds the tracking-setting subscription from onDroneConnected, which clears it first, so
     * repeated connections keep only one.
     */
    public CompositeDisposable downloadSubscriptions = new CompositeDisposable();

    /**
     * Last value handled by onFlyingStateChanged, read by getFlightState and isConnected; starts
     * as UNKNOWN until a FlyingStateMessage arrives.
     */
    public FlyingStateType flyingState = FlyingStateType.UNKNOWN;

    public final ProductExpertRegistry droneCapabilities;

    public final SessionManager missionStorage;

    public final DroneAlertListener captureErrorSource;

    public final MissionEventListener homePointHolder;

    public final PrivacySettingsSource reachability;

    /**
     * Written by WaypointMissionStateConsumer; startMission resets it to null so a new mission
     * does not begin with the previous mission's state.
     */
    public WaypointMissionState waypointMissionState;

    /**
     * Its stateSubject feeds both onMissionStateChanged and observeMissionState; user actions and
     * flying-state changes dispatch events into it.
     */
    public MissionStateMachine missionStateMachine = new MissionStateMachine();

    /**
     * Starts DISCONNECTED, so isRecording returns false until a ConnectionStateMessage reports
     * CONNECTED.
     */
    public ConnectionState.State connectionState = ConnectionState.State.DISCONNECTED;

    /**
     * The injected schedulers are used only by the tracking subscription in onDroneConnected; the
     * constructor's subscriptions use AndroidSchedulers.mainThread() directly.
     */
    public Scheduler ioScheduler;

    public Scheduler mainScheduler;

    @Inject
    public MissionPresenter(Context context,
                            AppPreferences preferences,
                            ProductExpertRegistry droneCapabilities,
                            PluginClient droneService,
                            PrivacySettingsSource reachability,
                            SessionManager storage,
                            DroneAlertListener captureErrorSource,
                            MissionFilesManager missionFilesManager,
                            ProjectManager missionFetcher,
                            MissionEventListener homePointHolder,
                            P4dReaderWriterFactory p4dReaderWriterFactory,
                            @Named("IO") Scheduler ioScheduler,
                            @Named("AndroidMain") Scheduler mainScheduler) {
        // onSubscribe callback that requests Long.MAX_VALUE, so each subscription below takes
        // every item with no backpressure limit.
        io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax requestAll = io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax.INSTANCE;
        this.context = context;
        this.preferences = preferences;
        this.droneCapabilities = droneCapabilities;
        this.droneService = droneService;
        this.reachability = reachability;
        this.missionStorage = storage;
        this.missionFilesManager = missionFilesManager;
        this.missionFetcher = missionFetcher;
        this.captureErrorSource = captureErrorSource;
        this.homePointHolder = homePointHolder;
        this.p4dReaderWriterFactory = p4dReaderWriterFactory;

        this.ioScheduler = ioScheduler;
        this.mainScheduler = mainScheduler;


        // Each message subscription maps the message to its payload and moves to the Android main
        // thread before its handler runs; errors are logged and end that subscription.
        subscriptions.add(droneService.messagesOfType(ConnectedDroneMessage.class)
                .map(ConnectedDroneMessage::getConnectedDrone)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onDroneConnected, throwable -> LOG.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, requestAll));

        subscriptions.add(droneService.messagesOfType(ConnectionStateMessage.class)
                .map(ConnectionStateMessage::getConnectionState)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onConnectionStateChanged, throwable -> LOG.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, requestAll));

        // Home points go straight to homePointHolder; the presenter keeps no copy.
        subscriptions.add(droneService.messagesOfType(HomePointMessage.class)
                .map(HomePointMessage::getPosition)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(homePointHolder::onHomePointSet, throwable -> LOG.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, requestAll));

        subscriptions.add(droneService.messagesOfType(FlyingStateMessage.class)
                .map(FlyingStateMessage::getFlyingStateType)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onFlyingStateChanged, throwable -> LOG.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, requestAll));

        // A consumer object is used here in place of a method reference; it only stores the state
        // in waypointMissionState.
        subscriptions.add(droneService.messagesOfType(WaypointMissionStateMessage.class)
                .map(WaypointMissionStateMessage::getWaypointMissionState)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new WaypointMissionStateConsumer(this), throwable -> LOG.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, requestAll));

        // These replies answer the ListMissionPicturesCommand sent by disconnect and complete the
        // active mission.
        subscriptions.add(droneService.messagesOfType(MissionPicturesListMessage.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onMissionPicturesList, throwable -> LOG.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, requestAll));

        // droneService must already be assigned, since observeDroneLocation reads it. This
        // subscription keeps the shared location stream connected while it lives, and with no
        // observeOn droneLocation is written on whatever thread the source emits on.
        subscriptions.add(observeDroneLocation()
                .subscribe(new DroneLocationConsumer(this), throwable -> LOG.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, requestAll));

        // distinctUntilChanged stops a repeated state, such as NONE twice in a row, from calling
        // onMissionStateChanged and so disconnect a second time.
        subscriptions.add(missionStateMachine.stateSubject
                .toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .distinctUntilChanged()
                .subscribe(this::onMissionStateChanged, throwable -> LOG.error("Error in rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, requestAll));

        // Capture errors, including those pushed by onMissionPicturesList, are dropped when not
        // requested and shown as toasts on the main thread; no error handler is given, so a stream
        // error goes to RxJava's global error handler.
        subscriptions.add(captureErrorSource.mRxCaptureErrorBus
                .toFlowable(io.reactivex.BackpressureStrategy.DROP)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showCaptureError, io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION, requestAll));
    }

    /**
     * Shows the notice's description in a long toast; the constructor's observeOn puts this call
     * on the main thread.
     */
    public void showCaptureError(Notice notice) {
        Toast.makeText(context, notice.mDescription, Toast.LENGTH_LONG).show();
    }

    public final void onMissionReady(MissionFilesAdapter missionFiles) {
        if (missionFiles == null) {
            LOG.error("mMissionFilesAdapter is null");
        }
        // The mission type is read from the files' LansaNix, so any type other than FREEFLIGHT
        // dispatches USER_START_AUTO. STARTED is published on missionEvents only after the state
        // machine has the start event.
        activeMissionFiles = missionFiles;
        MissionStateMachine stateMachine = missionStateMachine;

        MissionType missionType = missionFiles.getMissionDetails().getLansaNix().getMissionType();
        boolean isAutoMission = missionType != MissionType.FREEFLIGHT;
        if (isAutoMission) {
            stateMachine.dispatch(MissionStateMachine.MissionEvent.USER_START_AUTO);
        } else {
            stateMachine.dispatch(MissionStateMachine.MissionEvent.USER_START_FREEFLIGHT);
        }
        missionEvents.accept(new MissionEvent(MissionEvent.EventState.STARTED, missionFiles));
    }

    /**
     * Interrupt Download of Photos from Drone
     */
    @Override
    public void setMissionName(String missionName) {
        LOG.debug("interruptDownload");
        // Acts only when the active mission is a DownloadMission whose directory name equals
        // missionName: it sends AbortFetchMissionPicturesCommand through that mission's command
        // bus and then stops the recorder. Any other case, including a name from an older mission,
        // ends at the debug log and leaves the current download running.
        AbstractMissionRecorder recorder = activeMission;
        if (recorder != null && recorder.missionDirName().equals(missionName)) {
            if (activeMission instanceof DownloadMission) {
                PluginClient client = ((DownloadMission) activeMission).droneService.getCommandBus();
                client.sendCommand(new AbortFetchMissionPicturesCommand());

                activeMission.stopMission2();
                return;
            }
        }
        LOG.debug("Not interrupting download: mActiveMission is null!");
    }

    /**
     * Resume free-flight mission
     */

    @Override
    public void cancelMission() {
        LOG.debug("resumeMission");
        // Only a FreeflightMission is resumed: the state machine gets USER_RESUME_MISSION, the
        // media store restarts, and paused is cleared so isPaused returns false. Any other active
        // mission, or none, is ignored.
        if (activeMission != null && activeMission instanceof FreeflightMission) {
            missionStateMachine.dispatch(MissionStateMachine.MissionEvent.USER_RESUME_MISSION);

            FreeflightMission mission = (FreeflightMission)activeMission;
            mission.mediaStore.start();
            mission.paused = false;
        }
    }

    /**
     * Run/Start Download of Photos from Drone
     */

    @Override
    public void startDownload(
            DownloadMissionParams downloadMissionParams) {

        LOG.debug("runDownloadMission");

        LOG.debug("Creating a DownloadMission with " + downloadMissionParams.getImageLocationsByName().size() +
                " images to download into " + downloadMissionParams.getMissionDir());

        // Unlike the other missions, the session manager comes from the params rather than from
        // missionStorage.
        DownloadMission mission = new DownloadMission(this,droneCapabilities,
                p4dReaderWriterFactory, missionFilesManager, missionFetcher,
                downloadMissionParams.getMissionSessionManager(),
                this, downloadMissionParams.getMissionDir());
        mission.pictureLocations = downloadMissionParams.getImageLocationsByName();
        // startMission makes this the active mission before any pictures are requested, so
        // isDownloading already returns true and setMissionName can abort it.
        startMission(mission);

        DownloadMission.LOG.debug("downloadImages() for mission: " + mission.missionDir);
        // The download-state subscription belongs to the mission's own subscriptions and is set up
        // before FetchMissionPicturesCommand is sent, so it is in place when the drone starts
        // answering.
        mission.subscriptions.add(new MissionPictureDownloader(mission.missionDir.getName(), mission.droneService.getCommandBus())
                .createDownloadObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mission::onDownloadState, DownloadMission::logRxError,
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax.INSTANCE));
        PluginClient client = mission.droneService.getCommandBus();
        client.sendCommand(new FetchMissionPicturesCommand(mission.missionDir));
    }

    @Override
    public boolean isDownloading() {
        // True while a DownloadMission is the active recorder, whether or not any pictures have
        // arrived.
        return activeMission != null && activeMission instanceof DownloadMission;
    }

    /**
     * Pause free-flight mission
     */
    @Override
    public void reset() {
        LOG.debug("pauseMission");
        // Only a FreeflightMission is paused: USER_PAUSE_MISSION goes to the state machine and the
        // recorder is marked paused, which isPaused reports. Other missions are ignored.
        if (activeMission != null && activeMission instanceof FreeflightMission) {
            missionStateMachine.dispatch(MissionStateMachine.MissionEvent.USER_PAUSE_MISSION);

            FreeflightMission mission = (FreeflightMission)activeMission;
            // Stop the capture trigger while the mission is paused.
            DistanceAngleTrigger trigger = (DistanceAngleTrigger) mission.mediaStore;
            trigger.started = false;
            // Clearing the trigger's subscriptions ends its streams; cancelMission brings it back
            // with mediaStore.start().
            trigger.subscriptions.clear();
            mission.paused = true;
        }
    }

    /**
     * Get current drone
     */

    @Override
    public Drone getDrone() {
        // Builds a new Drone on each call, taking the type from preferences, which
        // onDroneConnected updates when a supported drone connects.
        return new Drone("TO IMPLEMENT", preferences.getDroneType());
    }

    @Override
    public void pause() {
        // Asks the drone service to abort its mission and leaves every presenter field unchanged.
        droneService.abortMission();
    }

    /**
     * Prepare for a waypoint mission
     */

    @Override
    public void loadPlan(LansaNix lansaNix) {
        LOG.debug("prepWaypointMission");
        LOG.debug("performWaypointMissionPrep(..., true)");

        // frontSpacing divides the plan's photo front spacing by the camera's minimum photo
        // interval, giving a distance per interval that bounds the speed; for example, a spacing
        // of 20 and an interval of 2 give 10.
        double frontSpacing = FlightPlanner.createFlightPlan(lansaNix).getPhotoFrontSpacing()
                / droneCapabilities.getExpert(preferences).getCameraParams().getPhotoIntervalMin();

        double speedEnum = preferences.getSpeedLevel();
        // The speed level maps linearly: level 5 gives 5 / 10.0 + 0.5 = 1.0 and level 0 gives 0.5,
        // and LocationConverter.limit then combines that value with frontSpacing.
        double speed = LocationConverter.limit(speedEnum / 10.0 + 0.5, frontSpacing);

        // The mission is only prepared here: it waits in preparingMission until saveFiles starts
        // it, or until clearState drops it.
        preparingMission = new WaypointMission(this,
                droneCapabilities,
                missionStorage,
                missionFilesManager,
                missionFetcher,
                this, this.droneService,
                p4dReaderWriterFactory,
                lansaNix,
                speed);

        final Drone drone = getDrone();

        LOG.debug("runPreFlightPrep()");
        preparingMission.setDrone(drone);

        preparingMission.setRecording(true);
    }

    /**
     * If free-flight mission is paused
     */

    @Override
    public boolean isPaused() {
        // False for any mission except a paused FreeflightMission, so download and waypoint
        // missions never report paused.
        return activeMission != null && activeMission instanceof FreeflightMission &&
                ((FreeflightMission)activeMission).paused;
    }

    /**
     * Abort return to launch
     */
    @Override
    public void resume() {
        droneService.sendCommand(new AbortReturnToLaunchCommand());
    }

    /**
     * Return to launch
     */


    @Override
    public void finish() {
        // Neither this nor resume changes any presenter field; each only sends its command on the
        // drone service.
        droneService.sendCommand(new ReturnToLaunchCommand());
    }

    @Override
    public boolean isRecording() {
        // Reports only the drone link: true exactly when the last ConnectionStateMessage was
        // CONNECTED, whatever mission is running.
        return ConnectionState.State.CONNECTED.equals(connectionState);
    }

    @Override
    public boolean isReady() {
        // False when no mission is active; otherwise the active recorder's ready flag, which
        // disconnect also checks before stopping it.
        return this.activeMission != null && this.activeMission.ready;
    }

    /**
     * Start the prepared waypoint mission in the directory of the given mission files.
     * @param missionDetails ready mission files adapter
     */

    @Override
    public MissionFilesAdapter saveFiles(
            MissionFilesAdapter missionDetails) {
        // The adapter passed in is used only for its directory: the files are reloaded from disk
        // with loadFromDir, and that new adapter becomes activeMissionFiles and the return value.
        String missionPath = missionDetails.getMissionDir().getAbsolutePath();
        LOG.debug("runWaypointMission:" + missionPath);

        File missionDir = new File(missionPath);

        final MissionFilesAdapter missionFiles = missionFilesManager.loadFromDir(missionDir);
        this.activeMissionFiles = missionFiles;
        Drone currentDrone = getDrone();
        missionFiles.setDrone(currentDrone);
        // The files are marked as a waypoint mission that has started flying and written to JSON
        // before any recorder starts, so they are on disk even if startMission then fails.
        missionFiles.setMissionType(MissionMode.WAYPOINT);
        missionFiles.setSyncState(SyncState.STARTED_FLYING);
        missionFiles.onMissionBegan();
        missionFiles.writeJsonFiles();

        AbstractMissionRecorder preparingMission = this.preparingMission;
        // With no prepared mission, for example after clearState, the files are still updated and
        // returned, but nothing starts.
        if (preparingMission != null) {
            // The recorder takes this directory before onMissionReady and startMission run.
            preparingMission.missionDir = missionDir;
            onMissionReady(missionFiles);
            startMission(this.preparingMission);
        }

        return missionFiles;
    }

    @Override
    public DroneLocation getCurrentLocation() {
        return droneLocation;
    }

    @Override
    public Flowable<MissionEvent> observeCameraEvents() {
        // Returns a new Flowable view of the relay on each call; with DROP, events a subscriber
        // has not requested are lost rather than queued.
        return missionEvents.toFlowable(io.reactivex.BackpressureStrategy.DROP);
    }

    @Override
    public PluginClient getCommandBus() {
        return droneService;
    }

    @Override
    public Flowable<DroneLocation> observeDroneLocation() {
        if (droneLocationStream == null) {
            // publish().refCount() shares one DroneLocationSource subscription among all
            // subscribers and cancels it when the last one leaves; the constructor's own
            // subscription keeps it connected.
            droneLocationStream = DroneLocationSource
                    .create(droneService)
                    .publish()
                    .refCount();
        }
        return droneLocationStream;
    }

    @Override
    public Flowable<MissionStateMachine.MissionState> observeMissionState() {
        // Builds a new stream on each call, each with its own distinctUntilChanged, so no
        // subscriber sees the same state twice in a row.
        return missionStateMachine.stateSubject.toFlowable(io.reactivex.BackpressureStrategy.BUFFER).distinctUntilChanged();
    }

    @Override
    public Flowable<ImageLocation> observeImages() {
        if (imageLocationStream == null) {
            // Shared in the same way as the location stream; it connects only when a caller
            // subscribes.
            imageLocationStream = ImageLocationFactory
                    .pictureTakenLocations(droneService)
                    .publish()
                    .refCount();
        }
        return imageLocationStream;
    }

    /**
     * Starts a free-flight mission recorded into the given directory.
     *
     * @param missionPath The path to the mission directory.
     * @param parameters the free-flight parameters
     */
    @Override
    public MissionFilesAdapter loadMission(String missionPath,
                                        FreeFlightParams parameters) {
        // Unlike loadPlan, which only prepares, this builds a FreeflightMission and starts it at
        // once: the directory's files are loaded, marked FREEFLIGHT and STARTED_FLYING and
        // written, and then onMissionReady and startMission run.
        LOG.debug("runFreeFlightMission");

        preparingMission = new FreeflightMission(this,
                droneCapabilities,
                missionFilesManager,
                missionFetcher,
                parameters,
                p4dReaderWriterFactory,
                this
        );
        // missionPath becomes the recorder's directory and the source of the loaded files.
        preparingMission.missionDir =  new File(missionPath);

        if (preparingMission != null) {
            MissionFilesAdapter missionFiles = missionFilesManager.loadFromDir(preparingMission.missionDir);
            this.activeMissionFiles = missionFiles;
            Drone currentDrone = getDrone();
            missionFiles.setDrone(currentDrone);
            missionFiles.setMissionType(MissionMode.FREEFLIGHT);
            missionFiles.setSyncState(SyncState.STARTED_FLYING);
            missionFiles.writeJsonFiles();

            LOG.debug("runPreFlightPrep()");
            preparingMission.setDrone(currentDrone);
        }

        AbstractMissionRecorder preparingMission = this.preparingMission;

        if (preparingMission != null) {
            // onMissionReady reads the type from the loaded details' LansaNix, so the
            // state-machine event depends on those files, not on the FREEFLIGHT mode just written.
            onMissionReady(activeMissionFiles);
            startMission(this.preparingMission);
        }

        return this.activeMissionFiles;
    }

    @Override
    public FlyingStateType getFlightState() {
        return flyingState;
    }

    @Override
    public void clearState() {
        // Always drops the prepared mission, whatever its state; the log pipeline's subscription
        // is disposed only when the mission is still preparing. activeMission is not touched.
        LOG.debug("cancelPrepWaypointMission");

        AbstractMissionRecorder preparingMission = this.preparingMission;
        if (preparingMission != null && preparingMission.preparing) {
            app.core.AppContext.logPipeline.disposeSubscription();
            AbstractMissionRecorder.LOG.debug("cancelPreparation(" + preparingMission.missionDirName() + ","
                    + preparingMission + ")");
            LOG.debug("Deleting mission which was cancelled during preparation.");
        } else {
            LOG.debug("Mission preflight cancelled, but not in progress.");
        }
        this.preparingMission = null;
    }

    @Override
    public boolean isConnected() {
        // True while FlyingStateType reports the last flying state as an automatic mission;
        // unrelated to connectionState, which isRecording reads.
        return FlyingStateType.Companion.isInAutoMission(flyingState);
    }

    @Override
    public void disconnect() {
        LOG.debug("finishMission");

        // Reached from user action, from a NONE mission state and from a failed startMission. A
        // ready recorder is stopped and a ListMissionPicturesCommand for its directory is sent;
        // the reply finishes it in onMissionPicturesList. activeMission is not cleared here.
        AbstractMissionRecorder mission = activeMission;
        if (mission != null) {
            if (mission.ready) {
                mission.stopMission2();
                AbstractMissionRecorder.LOG.debug("Picture list - request.");
                PluginClient client = mission.droneService.getCommandBus();
                client.sendCommand(new ListMissionPicturesCommand(mission.missionDir));
            }
            // Only free-flight missions send USER_STOP_MISSION; waypoint and download missions
            // send no state-machine event here.
            if (activeMission instanceof FreeflightMission) {
                missionStateMachine.dispatch(MissionStateMachine.MissionEvent.USER_STOP_MISSION);
            }
        }
    }

    @Override
    public <T extends Message & Consumable> Flowable<T> observeMessages(Class<T> messageClass) {
        return droneService.messagesOfType(messageClass);
    }

    public final void startMission(final AbstractMissionRecorder missionRecorder) {
        missionRecorder.setDrone(getDrone());
        // DownloadMission skips modifyMissionDetails(null); every other recorder has its mission
        // details written with no modifier before it starts.
        if (!(missionRecorder instanceof DownloadMission)) {
            AbstractMissionRecorder.LOG.debug("Write MissionFilesAdapter with no MissionFilesAdapter modifier.");
            missionRecorder.modifyMissionDetails(null);
        }
        LOG.debug("Setting active mission to: " + missionRecorder.missionDirName());
        // activeMission is set before startMission2 so that on failure disconnect acts on this
        // recorder; waypointMissionState is cleared so it reflects only this mission.
        activeMission = missionRecorder;
        waypointMissionState = null;
        // A false result means the start failed: disconnect runs, which stops the recorder only if
        // it is ready, and the toast is posted through a main-looper Handler so it shows whichever
        // thread called startMission. activeMission stays set to the recorder.
        if (!missionRecorder.startMission2()) {
            LOG.debug("Mission start failed.");
            disconnect();
            final Handler h = new Handler(Looper.getMainLooper());
            h.post(() -> Toast.makeText(context, context.getString(R.string.missionStartFailed), Toast.LENGTH_SHORT).show());
        }
    }

    public final void onDroneConnected(ConnectedDrone connectedDrone) {
        // Clearing first means a reconnect replaces the earlier tracking subscription rather than
        // adding a second one.
        downloadSubscriptions.clear();

        // Each time the tracking setting changes, vendor logging on the drone service is turned on
        // with the stored email or turned off; distinctUntilChanged skips repeated values, and the
        // work is delivered on mainScheduler.
        downloadSubscriptions.add(reachability.observeTrackingEnabled()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .distinctUntilChanged()
                .subscribe(enableVendorAppLogging -> {
                    if (enableVendorAppLogging) {
                        droneService.enableVendorLogging(preferences.getEmail());
                    } else {
                        droneService.disableVendorLogging();
                    }
                }, throwable -> LOG.error("Error in rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax.INSTANCE));

        EnumSet<DroneProperties> droneProperties = connectedDrone.getDroneProperties();
        // A missing properties set counts as not a simulator.
        boolean isSimulation = droneProperties != null && droneProperties.contains(DroneProperties.IS_SIMULATOR);
        preferences.setDroneSimulator(isSimulation);
        String droneName = connectedDrone.getDrone();
        // Name, firmware and accessories are written to preferences on each connection, the
        // accessories as a Gson JSON map; an empty map, for example, is stored as {}.
        preferences.mPreferences.edit().putString("connected_drone_name", droneName).apply();
        String firmware = connectedDrone.getFirmware();
        preferences.mPreferences.edit().putString("drone_firmware", firmware).apply();
        Map<AccessoryType, String> droneAccessories = connectedDrone.getDroneAccessories();
        preferences.mPreferences.edit().putString("drone_accessories", new Gson().toJson(droneAccessories)).apply();

        // The camera name is rewritten only when the drone reports camera parameters with a
        // different id; without parameters, the stored name is written back unchanged.
        final String expectedCameraId = preferences.getCameraName();
        if (connectedDrone.getCameraParams() == null) {
            preferences.mPreferences.edit().putString("camera_name", expectedCameraId).apply();
        } else {
            String receivedCameraId = connectedDrone.getCameraParams().getId();
            if (!expectedCameraId.equals(receivedCameraId)) {
                preferences.mPreferences.edit().putString("camera_name", receivedCameraId).apply();
            }
        }

        Drone.Type droneType = DroneTypeMapper.resolveType(connectedDrone);
        Drone.Type currentDroneType = preferences.getDroneType();

        LOG.debug("Drone reports capabilities {}", connectedDrone.getDroneProperties());
        // Capabilities are set on the expert for the resolved type before the type check below, so
        // they are updated even when that type is not adopted.
        droneCapabilities.getExpert(droneType)
                .setCapabilities(ProductExpert.Capability.of(connectedDrone.getDroneProperties()));

        // The stored drone type changes only when the resolved type differs and is supported, that
        // is non-null and not DISCONTINUED; otherwise the previous type stays and getDrone keeps
        // using it.
        if (!currentDroneType.equals(droneType)) {
            boolean isDroneSupported = droneType != null && droneType.getSupportLevel() != Drone.SupportLevel.DISCONTINUED;
            if (isDroneSupported) {
                preferences.setDroneType(droneType);
            } else {
                LOG.error("cannot find connected drone among the ones knows by capture: {}", connectedDrone.getDrone());
            }
        }
    }

    public final void onConnectionStateChanged(ConnectionState connectionState) {
        this.connectionState = connectionState.getState();
    }

    public final void onFlyingStateChanged(FlyingStateType flyingStateType) {
        LOG.debug("Update flying state ( {} -> {} )", flyingState, flyingStateType);
        MissionStateMachine stateMachine = missionStateMachine;
        // Each listed flying state maps one-to-one to a FLYING_STATE_ event; any other value,
        // UNKNOWN included, dispatches FLYING_STATE_UNKNOWN.
        switch (flyingStateType) {
            case IN_MANUAL_FLYING:
                stateMachine.dispatch(MissionStateMachine.MissionEvent.FLYING_STATE_IN_MANUAL_FLYING);
                break;
            case TAKING_OFF:
                stateMachine.dispatch(MissionStateMachine.MissionEvent.FLYING_STATE_TAKING_OFF);
                break;
            case GOING_TO_LAND:
                stateMachine.dispatch(MissionStateMachine.MissionEvent.FLYING_STATE_GOING_TO_LAND);
                break;
            case GOING_TO_MISSION:
                stateMachine.dispatch(MissionStateMachine.MissionEvent.FLYING_STATE_GOING_TO_MISSION);
                break;
            case IN_WAYPOINT_MISSION:
                stateMachine.dispatch(MissionStateMachine.MissionEvent.FLYING_STATE_IN_WAYPOINT_MISSION);
                break;
            case LANDED:
                stateMachine.dispatch(MissionStateMachine.MissionEvent.FLYING_STATE_LANDED);
                break;
            case LANDING:
                stateMachine.dispatch(MissionStateMachine.MissionEvent.FLYING_STATE_LANDING);
                break;
            case LOITERING:
                stateMachine.dispatch(MissionStateMachine.MissionEvent.FLYING_STATE_LOITERING);
                break;
            default:
                stateMachine.dispatch(MissionStateMachine.MissionEvent.FLYING_STATE_UNKNOWN);
                break;
        }

        // flyingState is updated after the dispatch, so the log shows the old and new values, and
        // anything called back during the dispatch still reads the previous state.
        flyingState = flyingStateType;
    }

    public final void onMissionStateChanged(MissionStateMachine.MissionState state) {
        // Reaching NONE finishes the active mission through disconnect.
        if (state == MissionStateMachine.MissionState.NONE) {
            disconnect();
        }
    }

    public final void onMissionPicturesList(MissionPicturesListMessage message) {
        AbstractMissionRecorder mission = activeMission;
        if (mission != null) {
            // The active recorder gets the picture list even when the reply carries an error; the
            // error is then raised as a HIGH priority notice, which the constructor's
            // capture-error subscription shows as a toast.
            mission.finishMission(message.getPictures());

            if (message.getErrorDescriptor().hasError()) {
                captureErrorSource.mRxCaptureErrorBus.accept(
                        new Notice(Notice.Priority.HIGH, message.getErrorDescriptor().getProductMessage()));
            }
        } else {
            // A reply that arrives with no active mission is only logged.
            LOG.error("onMissionPicturesListReceived(" + message.getPictures().toString() +") with no active mission!");
        }
    }

    @Override
    public boolean isMissionFinished() {
        // True when there is no active mission or once the recorder's missionActive flag is false.
        return activeMission == null || !activeMission.missionActive;
    }

    /** The log events buffered while a mission was prepared, replayed into the next mission's log file. */
    @Override
    public java.util.List<ch.qos.logback.classic.spi.ILoggingEvent> getCache() {
        return app.core.AppContext.logPipeline.bufferedEvents;
    }

    @Override
    public MissionStorage getMissionStorage() {
        // Creates a new MissionStorage over the files manager on each call.
        return new MissionStorage(missionFilesManager);
    }
}
