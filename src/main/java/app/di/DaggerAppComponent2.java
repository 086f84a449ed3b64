package app.di;

import android.content.Context;
import android.content.res.Resources;

import app.control.DroneCommandFactory;
import app.device.monitor.DronePeripherals;
import app.device.DronePeripheralsFactory;
import app.device.monitor.InstrumentRepository;
import app.device.InstrumentRepositoryFactory;
import app.device.monitor.MediaStoreSource;
import app.device.MediaStoreSourceFactory;
import app.device.monitor.PilotingItfStore;
import app.device.PilotingItfStoreFactory;
import app.device.monitor.SessionManager;
import app.device.SessionManagerFactory;
import app.device.monitor.SessionState;
import app.device.SessionStateFactory;
import app.device.monitor.SystemInfoSource;
import app.device.SystemInfoSourceFactory;
import app.device.monitor.VideoSessionManager;
import app.device.VideoSessionManagerFactory;
import app.device.connect.ModuleStarter;
import app.device.connect.ParrotSettingsFactory;
import app.factory.tracking.VideoStreamController;
import app.device.video.VideoStreamControllerFactory;
import app.events.api.EventPoster;
import app.events.api.EventSource;
import app.flight.devices.ConnectedDevices;
import app.flight.devices.MissionRegistry;
import app.flight.devices.SingletonFactory;
import app.flight.mavlink.FlightPlanGenerator;
import app.flight.mavlink.FlightPlanGeneratorFactory;
import app.flight.mavlink.MavlinkSession;
import app.flight.telemetry.TelemetryRegistry;
import app.drone.handlers.ConnectionStateHandler;
import app.handlers.ConnectionStateHandlerFactory;
import app.drone.handlers.FlyingStateHandler;
import app.handlers.FlyingStateHandlerFactory;
import app.handlers.GimbalHandler;
import app.handlers.GimbalHandlerFactory;
import app.drone.handlers.HomePointHandler;
import app.handlers.HomePointHandlerFactory;
import app.drone.handlers.MissionHandler;
import app.handlers.MissionHandlerFactory;
import app.drone.handlers.StorageHandler;
import app.handlers.StorageStateHandler;
import app.handlers.StorageStateHandlerFactory;
import app.drone.handlers.TelemetryHandler;
import app.handlers.TelemetryHandlerFactory;
import app.drone.handlers.VendorLoggingHandler;
import app.handlers.VendorLoggingHandlerFactory;
import app.mission.AirCraftCmdHandlerHandlerFactory;
import app.mission.AircraftModeHandlerFactory;
import app.mission.AuthorizationRequester;
import app.mission.AuthorizationRequesterFactory;
import app.mission.BoxVendorControllerProviderFactory;
import app.mission.DroneConnector;
import app.mission.DroneConnectorFactory;
import app.mission.ExecutorFactory;
import app.mission.FirmwareChecker;
import app.mission.FirmwareCheckerFactory;
import app.mission.FlightPlanUploadCoordinator;
import app.mission.FlightPlanUploadCoordinatorFactory;
import app.mission.FlyingStateTriggers;
import app.mission.FlyingStateTriggersFactory;
import app.mission.LocationTracker;
import app.mission.MagnetometerCalibrationController;
import app.mission.MagnetometerCalibrationControllerFactory;
import app.mission.MavlinkTelemetryControllerFactory;
import app.mission.MissionController;
import app.mission.MissionMediaSync;
import app.mission.MissionPlanner;
import app.mission.MonitorFactory;
import app.mission.PeripheralRetrier;
import app.mission.PeripheralRetrierFactory;
import app.mission.PeripheralStateMonitor;
import app.mission.PeripheralStateMonitorFactory;
import app.mission.PilotingEventPublisher;
import app.mission.ScheduledEventEmitter;
import app.mission.StorageAvailabilityMonitor;
import app.mission.SyncManagerFactory;
import app.mission.TelemetryController;
import app.mission.UltraVendorControllerProviderFactory;
import app.mission.UserAccountPrivacyManager;
import app.mission.UserAccountPrivacyManagerFactory;
import app.flight.controllers.FlightControllers;
import app.mission.controllers.MissionControllerJniFactory;
import app.injection.platform.FirmwareVersionParser;
import app.injection.platform.GroundSdkHolder;
import app.platform.GroundSdkHolderFactory;
import app.injection.platform.InstanceFactory;
import app.platform.PermissionChecker;
import app.injection.platform.StreamRendererFactory;
import app.takeoff.BatteryTakeOffItem;
import app.takeoff.BatteryTakeOffItemFactory;
import app.takeoff.CalibrationTakeOffItem;
import app.takeoff.CameraTakeOffItem;
import app.takeoff.CameraTakeOffItemFactory;
import app.takeoff.FirmwareTakeOffItem;
import app.takeoff.FirmwareTakeOffItem2;
import app.takeoff.FirmwareTakeOffItem2Factory;
import app.takeoff.FirmwareTakeOffItemFactory;
import app.takeoff.GpsTakeOffItem;
import app.takeoff.GpsTakeOffItemFactory;
import app.takeoff.HomePointTakeOffItem;
import app.takeoff.HomePointTakeOffItem2;
import app.takeoff.HomePointTakeOffItem2Factory;
import app.takeoff.MagnetometerAlarmTakeOffItem;
import app.takeoff.MagnetometerAlarmTakeOffItemFactory;
import app.takeoff.MissionUploadTakeOffItem;
import app.takeoff.MissionUploadTakeOffItemFactory;
import app.takeoff.SatellitesTakeOffItem;
import app.takeoff.SatellitesTakeOffItemFactory;
import app.takeoff.StorageTakeOffItem;
import app.takeoff.StorageTakeOffItemFactory;
import app.takeoff.TakeOffItemsComponent;

import com.renrinix.drone.groundsdk.device.instrument.Gps;
import com.synetec.datastructs.Position;
import com.synetec.pluginparrot2.PluginParrot2Service;
import com.synetec.pluginparrot2.ui.calibration.CalibrationActivity;

import dagger.internal.DoubleCheck;
import app.plugin.UsbAccessoryMonitor;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.io.File;

import javax.inject.Provider;

import kotlin.jvm.functions.Function0;

/**
 * Root component. Every provider is wrapped in DoubleCheck, so each binding is created lazily on
 * first get() and then reused for the lifetime of this component; the nested components keep the
 * same rule for their own bindings.
 */
public final class DaggerAppComponent2 implements AppComponent2 {
    public Provider<EventSource> eventListener;
    public Provider<EventPoster> eventPoster;
    public Provider<Context> appContext;
    public Provider<GroundSdkHolder> locationTracker;
    public Provider<MissionRegistry> missionRegistry;
    public Provider<PermissionChecker> permissionChecker;
    public Provider<TelemetryRegistry> telemetryRegistry;
    public Provider<File> cacheDirectory;
    public Provider<Function0<MavlinkSession>> sessionFactory;
    public Provider<Scheduler> computationScheduler;
    public Provider<Resources> resources;

    /**
     * Fields are filled in dependency order: a provider must be assigned before any later factory
     * captures it, because factories hold the Provider reference and a null captured here would
     * fail only on the first get().
     */
    public DaggerAppComponent2(AppModule appModule) {
        // All module-backed bindings read appModule.module, so the module field must be set before
        // this constructor runs; a null module fails when a binding is first requested, not here.
        this.eventListener = DoubleCheck.provider(new ProvideEventListenerFactory(appModule.module));
        this.eventPoster = DoubleCheck.provider(new ProvideEventPosterFactory(appModule.module));
        this.appContext = DoubleCheck.provider(new ProvideContextFactory(appModule.module));
        // Takes the scoped context provider, so the holder and the cache directory binding share
        // one Context instance.
        this.locationTracker = DoubleCheck.provider(new GroundSdkHolderFactory(this.appContext));
        this.missionRegistry = DoubleCheck.provider(SingletonFactory.instance);
        this.permissionChecker = DoubleCheck.provider(InstanceFactory.instance);
        this.telemetryRegistry = DoubleCheck.provider(new ProvideTelemetryRegistryFactory(appModule.module));
        // Depends on appContext, which is assigned two lines above; moving this assignment earlier
        // would capture a null provider.
        this.cacheDirectory = DoubleCheck.provider(new ProvideCacheDirectoryFactory(appModule.module, this.appContext));
        this.sessionFactory = DoubleCheck.provider(new ProvideSessionFactoryFactory(appModule.module));
        this.computationScheduler = DoubleCheck.provider(new ProvideComputationSchedulerFactory(appModule.module));
        this.resources = DoubleCheck.provider(new ProvideResourcesFactory(appModule.module));
    }

    /**
     * Activity-level component created per instance of this class; its scoped bindings are single
     * per ActivityComponentImpl, not per application, while bindings read through
     * DaggerAppComponent2.this stay shared.
     */
    public final class ActivityComponentImpl implements AppComponentProvider {
        public Provider<TelemetryHandler> droneStateStore;
        public Provider<MissionHandler> flightStateStore;
        public Provider<FlyingStateHandler> batteryMonitor;
        public Provider<ConnectionStateHandler> signalMonitor;
        public Provider<StorageStateHandler> gimbalMonitor;
        public Provider<GimbalHandler> cameraMonitor;
        public Provider<HomePointHandler> motorMonitor;
        public Provider<VendorLoggingHandler> sensorMonitor;
        public Provider<SessionManager> connectionTracker;
        public Provider<Observable<ConnectedDevices>> connectionStateFlow;
        public Provider<UsbAccessoryMonitor> bluetoothChecker;
        public Provider<AuthorizationRequester> authorizationRequester;
        public Provider<SystemInfoSource> systemInfoSource;
        public Provider<DroneConnector> droneConnector;
        public Provider<SessionState> sessionState;
        public Provider<VideoSessionManager> videoSessionManager;
        public Provider<FirmwareVersionParser> firmwareVersionParser;

        public ActivityComponentImpl() {
            // The eight handler bindings below all take the same shared event source, so every
            // handler subscribes to one stream.
            this.droneStateStore = DoubleCheck.provider(new TelemetryHandlerFactory(DaggerAppComponent2.this.eventListener));
            this.flightStateStore = DoubleCheck.provider(new MissionHandlerFactory(DaggerAppComponent2.this.eventListener));
            this.batteryMonitor = DoubleCheck.provider(new FlyingStateHandlerFactory(DaggerAppComponent2.this.eventListener));
            this.signalMonitor = DoubleCheck.provider(new ConnectionStateHandlerFactory(DaggerAppComponent2.this.eventListener));
            this.gimbalMonitor = DoubleCheck.provider(new StorageStateHandlerFactory(DaggerAppComponent2.this.eventListener));
            this.cameraMonitor = DoubleCheck.provider(new GimbalHandlerFactory(DaggerAppComponent2.this.eventListener));
            this.motorMonitor = DoubleCheck.provider(new HomePointHandlerFactory(DaggerAppComponent2.this.eventListener));
            this.sensorMonitor = DoubleCheck.provider(new VendorLoggingHandlerFactory(DaggerAppComponent2.this.eventListener));
            this.connectionTracker = DoubleCheck.provider(new SessionManagerFactory(DaggerAppComponent2.this.locationTracker));
            // Built from connectionTracker, so connectionTracker must be assigned first; both the
            // devices stream and everything derived from it use the same SessionManager.
            this.connectionStateFlow = DoubleCheck.provider(new ConnectionControllerProvider(this.connectionTracker));
            this.bluetoothChecker = DoubleCheck.provider(new HudViewProvider(DaggerAppComponent2.this.appContext));
            this.authorizationRequester = DoubleCheck.provider(new AuthorizationRequesterFactory(this.bluetoothChecker));
            this.systemInfoSource = DoubleCheck.provider(new SystemInfoSourceFactory(DaggerAppComponent2.this.locationTracker, this.connectionStateFlow));
            // Needs authorizationRequester, connectionTracker and systemInfoSource, all assigned
            // above; reorder only if those stay ahead of this line.
            this.droneConnector = DoubleCheck.provider(new DroneConnectorFactory(DaggerAppComponent2.this.eventPoster, this.authorizationRequester, this.connectionTracker, DaggerAppComponent2.this.missionRegistry, DaggerAppComponent2.this.permissionChecker, this.systemInfoSource));
            this.sessionState = DoubleCheck.provider(new SessionStateFactory(DaggerAppComponent2.this.locationTracker));
            // Uses unscoped static scheduler providers, so each get() on these asks the scheduler
            // factory again rather than caching in this component.
            this.videoSessionManager = DoubleCheck.provider(new VideoSessionManagerFactory(DaggerAppComponent2.this.locationTracker, this.sessionState, ComputationSchedulerProvider.instance, MainThreadSchedulerProvider.INSTANCE));
            this.firmwareVersionParser = DoubleCheck.provider(GsonProvider.INSTANCE);
        }

        @Override
        public AppComponent getAppComponent() {
            // Returns a new child component on every call, so view-level scoped objects are not
            // shared between two calls.
            return new ViewComponentImpl();
        }

        /**
         * View-level component. Its scoped bindings live as long as this instance; parent bindings
         * are reached through the outer-instance references.
         */
        public final class ViewComponentImpl implements AppComponent {
            public Provider<InstrumentRepository> instrumentRepository;
            public Provider<DronePeripherals> dronePeripherals;
            public Provider<PilotingItfStore> pilotingItfStore;
            public Provider<MediaStoreSource> mediaStoreSource;
            public Provider<ModuleStarter> moduleStarter;
            public Provider<MissionMediaSync> missionMediaSync;
            public Provider<Observable<Boolean>> enabledObservable;
            public Provider<Observable<Gps>> gpsObservable;
            public Provider<Observable<Position>> positionObservable;
            public Provider<FlightPlanGenerator> flightPlanGenerator;
            public Provider<MissionController> missionController;
            public Provider<TelemetryController> telemetryController;
            public Provider<MissionPlanner> missionPlanner;
            public Provider<StorageAvailabilityMonitor> storageAvailabilityMonitor;
            public Provider<FlyingStateTriggers> flyingStateTriggers;
            public Provider<PeripheralStateMonitor> peripheralStateMonitor;
            public Provider<PilotingEventPublisher> pilotingEventPublisher;
            public Provider<LocationTracker> locationTracker;
            public Provider<FlightControllers> flightControllers;
            public Provider<PeripheralRetrier> peripheralRetrier;
            public Provider<MagnetometerCalibrationController> magnetometerCalibrationController;
            public Provider<StreamRendererFactory> streamRendererFactory;
            public Provider<VideoStreamController> videoStreamController;
            public Provider<FlightPlanUploadCoordinator> flightPlanUploadCoordinator;
            public Provider<ScheduledEventEmitter> scheduledEventEmitter;
            public Provider<UserAccountPrivacyManager> userAccountPrivacyManager;
            public Provider<FirmwareChecker> firmwareChecker;

            public ViewComponentImpl() {
                // The four device stores all derive from the same filtered devices stream, and
                // moduleStarter below needs all four already assigned.
                this.instrumentRepository = DoubleCheck.provider(new InstrumentRepositoryFactory(ActivityComponentImpl.this.connectionStateFlow));
                this.dronePeripherals = DoubleCheck.provider(new DronePeripheralsFactory(ActivityComponentImpl.this.connectionStateFlow));
                this.pilotingItfStore = DoubleCheck.provider(new PilotingItfStoreFactory(ActivityComponentImpl.this.connectionStateFlow));
                this.mediaStoreSource = DoubleCheck.provider(new MediaStoreSourceFactory(ActivityComponentImpl.this.connectionStateFlow));
                this.moduleStarter = DoubleCheck.provider(new ParrotSettingsFactory(this.instrumentRepository, this.dronePeripherals, this.pilotingItfStore, this.mediaStoreSource));
                // Media sync runs work on the io scheduler and delivers on the main thread;
                // mediaStoreSource must be assigned before this line.
                this.missionMediaSync = DoubleCheck.provider(new ExecutorFactory(this.mediaStoreSource, DaggerAppComponent2.this.eventPoster, DaggerAppComponent2.this.telemetryRegistry, IoSchedulerProvider2.instance, MainThreadSchedulerProvider.INSTANCE));
                this.enabledObservable = DoubleCheck.provider(new EnabledObservableProvider(this.instrumentRepository));
                this.gpsObservable = DoubleCheck.provider(new GpsObservableProvider(this.instrumentRepository));
                this.positionObservable = DoubleCheck.provider(new DiBluetoothMonitorModule(this.pilotingItfStore));
                // Needs the three observables assigned just above plus root bindings; any
                // reordering must keep those first.
                this.flightPlanGenerator = DoubleCheck.provider(new FlightPlanGeneratorFactory(this.enabledObservable, this.gpsObservable, this.positionObservable, DaggerAppComponent2.this.missionRegistry, DaggerAppComponent2.this.cacheDirectory, DaggerAppComponent2.this.sessionFactory));
                this.missionController = DoubleCheck.provider(new SyncManagerFactory(this.pilotingItfStore, DaggerAppComponent2.this.eventPoster, this.missionMediaSync, this.flightPlanGenerator, MainThreadSchedulerProvider.INSTANCE));
                this.telemetryController = DoubleCheck.provider(new MavlinkTelemetryControllerFactory(this.instrumentRepository, DaggerAppComponent2.this.eventPoster));
                this.missionPlanner = DoubleCheck.provider(new AirCraftCmdHandlerHandlerFactory(this.pilotingItfStore, DaggerAppComponent2.this.eventPoster, MainThreadSchedulerProvider.INSTANCE));
                this.storageAvailabilityMonitor = DoubleCheck.provider(new BoxVendorControllerProviderFactory(this.dronePeripherals, DaggerAppComponent2.this.eventPoster));
                this.flyingStateTriggers = DoubleCheck.provider(new FlyingStateTriggersFactory(DaggerAppComponent2.this.eventPoster, DaggerAppComponent2.this.eventListener, this.pilotingItfStore, this.flightPlanGenerator));
                this.peripheralStateMonitor = DoubleCheck.provider(new PeripheralStateMonitorFactory(this.dronePeripherals, this.flyingStateTriggers, ComputationSchedulerProvider.instance));
                this.pilotingEventPublisher = DoubleCheck.provider(new UltraVendorControllerProviderFactory(this.pilotingItfStore, DaggerAppComponent2.this.eventPoster));
                this.locationTracker = DoubleCheck.provider(new AircraftModeHandlerFactory(this.instrumentRepository, this.pilotingItfStore, DaggerAppComponent2.this.eventListener, DaggerAppComponent2.this.eventPoster));
                // Aggregates nine view-level bindings, so it has to be the last of them assigned;
                // every argument provider must already be non-null.
                this.flightControllers = DoubleCheck.provider(new MissionControllerJniFactory(this.missionController, this.telemetryController, this.missionPlanner, this.missionMediaSync, this.storageAvailabilityMonitor, this.flyingStateTriggers, this.peripheralStateMonitor, this.pilotingEventPublisher, this.locationTracker));
                this.peripheralRetrier = DoubleCheck.provider(new PeripheralRetrierFactory(DaggerAppComponent2.this.computationScheduler, MainThreadSchedulerProvider.INSTANCE, this.dronePeripherals, ActivityComponentImpl.this.connectionTracker, DaggerAppComponent2.this.eventPoster, DaggerAppComponent2.this.eventListener));
                this.magnetometerCalibrationController = DoubleCheck.provider(new MagnetometerCalibrationControllerFactory(DaggerAppComponent2.this.eventPoster, this.dronePeripherals));
                this.streamRendererFactory = DoubleCheck.provider(DefaultProvider.INSTANCE);
                this.videoStreamController = DoubleCheck.provider(new VideoStreamControllerFactory(this.dronePeripherals, ActivityComponentImpl.this.connectionStateFlow, this.streamRendererFactory));
                this.flightPlanUploadCoordinator = DoubleCheck.provider(new FlightPlanUploadCoordinatorFactory(this.flightPlanGenerator, this.missionPlanner, DaggerAppComponent2.this.eventPoster, IoSchedulerProvider2.instance, MainThreadSchedulerProvider.INSTANCE));
                this.scheduledEventEmitter = DoubleCheck.provider(new MonitorFactory(DaggerAppComponent2.this.eventPoster, MainThreadSchedulerProvider.INSTANCE));
                this.userAccountPrivacyManager = DoubleCheck.provider(new UserAccountPrivacyManagerFactory(ActivityComponentImpl.this.sessionState, ActivityComponentImpl.this.videoSessionManager, DaggerAppComponent2.this.eventPoster));
                // Reads systemInfoSource and firmwareVersionParser from the activity component, so
                // both firmware take-off items share that parent's instances.
                this.firmwareChecker = DoubleCheck.provider(new FirmwareCheckerFactory(ActivityComponentImpl.this.systemInfoSource, ActivityComponentImpl.this.firmwareVersionParser));
            }

            @Override
            public void inject(CalibrationActivity calibrationActivity) {
                // Field injection: the activity receives the instance scoped to this view
                // component, so two activities injected from the same component share one
                // controller.
                calibrationActivity.magnetometerCalibrationController = this.magnetometerCalibrationController.get();
                calibrationActivity.eventListener = DaggerAppComponent2.this.eventListener.get();
            }

            @Override
            public ConnectionComponent getConnectionComponent() {
                // New instance per call; it holds no state of its own and only reads from this
                // component.
                return new ButtonComponentImpl();
            }

            @Override
            public void inject(PluginParrot2Service pluginParrot2Service) {
                pluginParrot2Service.telemetryForwarder = ActivityComponentImpl.this.droneStateStore.get();
                pluginParrot2Service.missionForwarder = ActivityComponentImpl.this.flightStateStore.get();
                pluginParrot2Service.flyingStateForwarder = ActivityComponentImpl.this.batteryMonitor.get();
                pluginParrot2Service.connectionForwarder = ActivityComponentImpl.this.signalMonitor.get();
                pluginParrot2Service.storageForwarder = ActivityComponentImpl.this.gimbalMonitor.get();
                // Not scoped: a new StorageHandler is created on each inject call, unlike the
                // other forwarders which are shared singletons of the activity component.
                pluginParrot2Service.mediaForwarder = new StorageHandler(DaggerAppComponent2.this.eventListener.get());
                pluginParrot2Service.gimbalForwarder = ActivityComponentImpl.this.cameraMonitor.get();
                pluginParrot2Service.homePointForwarder = ActivityComponentImpl.this.motorMonitor.get();
                pluginParrot2Service.vendorLoggingStatusForwarder = ActivityComponentImpl.this.sensorMonitor.get();
                // The result is not used; the call only makes sure the scoped instance exists.
                EventPoster eventPoster = DaggerAppComponent2.this.eventPoster.get();
                pluginParrot2Service.eventListener = DaggerAppComponent2.this.eventListener.get();
                pluginParrot2Service.parrotSettings = this.moduleStarter.get();
                pluginParrot2Service.connectionController = ActivityComponentImpl.this.droneConnector.get();
                pluginParrot2Service.vendorSettings = this.flightControllers.get();
                pluginParrot2Service.statusHandler = this.telemetryController.get();
                pluginParrot2Service.commandHandler = this.flyingStateTriggers.get();
                pluginParrot2Service.droneSettings = this.storageAvailabilityMonitor.get();
                pluginParrot2Service.thermalController = this.peripheralRetrier.get();
                pluginParrot2Service.cameraController = this.missionMediaSync.get();
                pluginParrot2Service.flightController = this.pilotingEventPublisher.get();
                // Same scoped instance later handed to DroneCommandFactory as
                // returnToHomeController, so both sides see one object.
                pluginParrot2Service.homePointController = this.locationTracker.get();
            }

            @Override
            public ItemComponent getExecutorComponent() {
                // New child component per call; take-off items are scoped to that child only.
                return new FragmentComponentImpl();
            }

            /**
             * Take-off item component; each item binding is scoped to this instance and all read
             * resources from the root component.
             */
            public final class FragmentComponentImpl implements ItemComponent {
                public Provider<CameraTakeOffItem> cameraItem;
                public Provider<SatellitesTakeOffItem> satellitesItem;
                public Provider<BatteryTakeOffItem> batteryItem;
                public Provider<HomePointTakeOffItem2> homePointItem2;
                public Provider<MissionUploadTakeOffItem> missionUploadItem;
                public Provider<StorageTakeOffItem> storageTakeOffItem;
                public Provider<MagnetometerAlarmTakeOffItem> magnetometerAlarmItem;
                public Provider<FirmwareTakeOffItem2> firmwareItem2;
                public Provider<FirmwareTakeOffItem> firmwareItem;
                public Provider<GpsTakeOffItem> gpsItem;

                public FragmentComponentImpl() {
                    this.cameraItem = DoubleCheck.provider(new CameraTakeOffItemFactory(MainThreadSchedulerProvider.INSTANCE, DaggerAppComponent2.this.resources, ViewComponentImpl.this.dronePeripherals));
                    this.satellitesItem = DoubleCheck.provider(new SatellitesTakeOffItemFactory(DaggerAppComponent2.this.resources, ViewComponentImpl.this.instrumentRepository));
                    this.batteryItem = DoubleCheck.provider(new BatteryTakeOffItemFactory(DaggerAppComponent2.this.resources, ViewComponentImpl.this.instrumentRepository));
                    this.homePointItem2 = DoubleCheck.provider(new HomePointTakeOffItem2Factory(DaggerAppComponent2.this.resources, ViewComponentImpl.this.pilotingItfStore));
                    this.missionUploadItem = DoubleCheck.provider(new MissionUploadTakeOffItemFactory(DaggerAppComponent2.this.eventListener, DaggerAppComponent2.this.resources));
                    this.storageTakeOffItem = DoubleCheck.provider(new StorageTakeOffItemFactory(ViewComponentImpl.this.dronePeripherals, DaggerAppComponent2.this.resources, DaggerAppComponent2.this.eventListener));
                    this.magnetometerAlarmItem = DoubleCheck.provider(new MagnetometerAlarmTakeOffItemFactory(DaggerAppComponent2.this.resources, ViewComponentImpl.this.instrumentRepository));
                    this.firmwareItem2 = DoubleCheck.provider(new FirmwareTakeOffItem2Factory(ViewComponentImpl.this.firmwareChecker, DaggerAppComponent2.this.resources));
                    this.firmwareItem = DoubleCheck.provider(new FirmwareTakeOffItemFactory(ViewComponentImpl.this.firmwareChecker, DaggerAppComponent2.this.resources));
                    this.gpsItem = DoubleCheck.provider(new GpsTakeOffItemFactory(DaggerAppComponent2.this.resources, ViewComponentImpl.this.gpsObservable));
                }

                @Override
                public void inject(TakeOffItemsComponent takeOffItemsComponent) {
                    // Field names on the target do not match the item types assigned; the pairing
                    // below is what the injector actually delivers, so keep it unless the consumer
                    // changes too.
                    takeOffItemsComponent.gpsItem = this.cameraItem.get();
                    takeOffItemsComponent.photoItem = this.satellitesItem.get();
                    takeOffItemsComponent.batteryItem = this.batteryItem.get();
                    takeOffItemsComponent.homePointItem = this.homePointItem2.get();
                    takeOffItemsComponent.sensorItem = this.missionUploadItem.get();
                    takeOffItemsComponent.storageItem = this.storageTakeOffItem.get();
                    // Built by hand instead of through a provider, so each inject call yields a
                    // fresh item filled with the current shared dependencies.
                    HomePointTakeOffItem homePointTakeOffItem = new HomePointTakeOffItem();
                    homePointTakeOffItem.pilotingModule = ViewComponentImpl.this.pilotingItfStore.get();
                    homePointTakeOffItem.eventListener = DaggerAppComponent2.this.eventListener.get();
                    homePointTakeOffItem.resources = DaggerAppComponent2.this.resources.get();
                    takeOffItemsComponent.lowLevelItem = homePointTakeOffItem;
                    // Also built per inject call, with no scoping; its connectionTracker is the
                    // activity-level SessionManager.
                    CalibrationTakeOffItem calibrationTakeOffItem = new CalibrationTakeOffItem();
                    calibrationTakeOffItem.resources = DaggerAppComponent2.this.resources.get();
                    calibrationTakeOffItem.dronePeripherals = ViewComponentImpl.this.dronePeripherals.get();
                    calibrationTakeOffItem.connectionTracker = ActivityComponentImpl.this.connectionTracker.get();
                    takeOffItemsComponent.wifiItem = calibrationTakeOffItem;
                    takeOffItemsComponent.altitudeItem = this.magnetometerAlarmItem.get();
                    takeOffItemsComponent.droneItem = this.firmwareItem2.get();
                    takeOffItemsComponent.missionItem = this.firmwareItem.get();
                    takeOffItemsComponent.remoteItem = this.gpsItem.get();
                }
            }

            /**
             * Stateless component; every handle call reads the current scoped instances from its
             * enclosing components.
             */
            public final class ButtonComponentImpl implements ConnectionComponent {
                public ButtonComponentImpl() {
                }

                @Override
                public void handle(DroneCommandFactory droneCommandFactory) {
                    // The same scoped instances given to the service are given here too, so
                    // commands and the service act on shared controllers.
                    droneCommandFactory.videoManager = ViewComponentImpl.this.videoStreamController.get();
                    droneCommandFactory.connectionController = ActivityComponentImpl.this.droneConnector.get();
                    droneCommandFactory.missionPreparerController = ViewComponentImpl.this.flightPlanUploadCoordinator.get();
                    droneCommandFactory.missionAutonomousController = ViewComponentImpl.this.missionController.get();
                    droneCommandFactory.missionFreeflightController = ViewComponentImpl.this.scheduledEventEmitter.get();
                    droneCommandFactory.returnToHomeController = ViewComponentImpl.this.locationTracker.get();
                    droneCommandFactory.mediaController = ViewComponentImpl.this.missionMediaSync.get();
                    droneCommandFactory.vendorLoggingController = ViewComponentImpl.this.userAccountPrivacyManager.get();
                }
            }
        }
    }

    /**
     * Holder for the plugin module; module must be set before passing this to the
     * DaggerAppComponent2 constructor.
     */
    public static final class AppModule {
        public PluginModule module;

        public AppModule() {
        }
    }
}
