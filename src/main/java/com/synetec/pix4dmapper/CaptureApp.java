/*
 * Starts the app process: it builds the dependency component, fills the injected fields from its
 * providers, publishes shared values in AppContext, and initializes native libraries, the image
 * pipeline and the security provider. It then connects the selected drone plugin. connectDrone
 * picks plugin launch info by drone type, or the simulator, and sends plugin and analytics events
 * to reportListener. It also stores the first reported position when no map location exists, then
 * hands the client to pluginRepository. File logging starts only when an activity calls
 * requestStartupPermissions and the storage permission answer reaches setupFileLogging.
 * preferenceListener keeps the staging flag in sync and clears loggingReady when the root
 * directory changes.
 */
package com.synetec.pix4dmapper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.StrictMode;
import android.widget.Toast;

import app.di.ComponentRegistry;
import app.cloud.CloudCommunicator;
import app.log.LogBootstrap;
import app.log.LogPipeline;
import app.log.RollingLogAppenders;
import app.core.AppContext;
import app.module.AppModule;
import app.di.component.AppComponent;
import app.di.component.DaggerAppComponent;
import app.di.module.ApplicationModule;
import app.common.log.AppPreferences;
import events.channel.EventTypeMapper;
import events.channel.ReportListener;
import app.plugin.client.PluginClient;
import app.plugin.client.PluginLaunchInfo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;

import com.facebook.soloader.SoLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synetec.datastructs.Position;
import com.synetec.flightplanner.FlightPlannerAPI;
import com.synetec.libplugins.protocol.message.dronestate.PositionMessage;
import com.synetec.libplugins.ui.NorveMexDialogActivity;
import com.synetec.pix4dmapper.common.data.drone.Drone;
import com.synetec.pluginparrot2.PluginParrot2Service;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.net.ssl.SSLContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import androidx.appcompat.app.AlertDialog;
import androidx.multidex.MultiDexApplication;

/**
 * The Application class makes sure everything necessary is setup.
 */
public class CaptureApp extends MultiDexApplication {

    public static final Logger logger = LoggerFactory.getLogger(CaptureApp.class);

    @Inject
    public app.plugin.PluginClient pluginRepository;
    @Inject
    public ReportListener reportListener;
    @Inject
    public CloudCommunicator serverConfig;
    @Inject
    public LogPipeline logAppenders;
    @Inject
    public Backend backend;
    @Inject
    public AppPreferences appPreferences;
    public AppComponent appComponent;

    public AppComponent getAppComponent() {
        return appComponent;
    }
    /**
     * Set to true by setupFileLogging whatever the permission answer is, and cleared only by a
     * root_directory_path change. While it is true, requestStartupPermissions asks nothing.
     */
    public boolean loggingReady;

    public Set<String> repositoryIds = new HashSet<>();
    /**
     * Shared by connectDrone and both permission requests. connectDrone clears it, and clear
     * disposes every subscription held, including a pending permission request.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Kept in a field because SharedPreferences holds its change listeners only weakly; a listener
     * referenced nowhere else could be collected.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (sharedPreferences, key) -> {
                if (key.equals("use_staging")) {
                    serverConfig.setUseStaging(appPreferences.isUseStaging());
                } else if (key.equals("root_directory_path")) {
                    // Clearing the flag lets the next requestStartupPermissions call run
                    // setupFileLogging again, which repoints the log file to the new directory.
                    loggingReady = false;
                }
            };

    public static void logInitFailure(final Throwable throwable) {
        logger.error("Failed to initialize logger", throwable);
    }

    /**
     * Error handler for the permission subscription in requestStartupPermissions. It logs the same
     * message as logInitFailure.
     */
    public static void onLoggingSetupError(final Throwable throwable) {
        logger.error("Failed to initialize logger", throwable);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseCrashlytics.getInstance().setCustomKey("a", "b");

        // An empty list only produces a warning; startup goes on without Firebase.
        if (FirebaseApp.getApps(getApplicationContext()).isEmpty()) {

            logger.warn("No sign of firebase");
        }

        // The builder's applicationModule is assigned directly, and the component is constructed
        // from the builder without calling build().
        DaggerAppComponent.Builder builder = new DaggerAppComponent.Builder();
        builder.applicationModule = new ApplicationModule(this);
        DaggerAppComponent component = new DaggerAppComponent(builder);
        appComponent = component;

        // the plain get() calls create these singletons eagerly
        component.dataStoreProvider.get();
        // The @Inject fields are filled by hand from the component's providers, not through a
        // members-injection call.
        pluginRepository = component.coreEventsProvider.get();
        reportListener = component.exportProvider.get();
        component.modelPresenterProvider2.get();
        serverConfig = component.cloudCommunicatorProvider.get();
        logAppenders = component.loggerProvider.get();
        component.dataStoreProvider.get();

        // Backend is created here rather than taken from a provider, around the same data store
        // instance.
        backend =
                new Backend(component.dataStoreProvider.get());
        appPreferences = component.appSettingsProvider.get();

        ComponentRegistry.INSTANCE.init(this);

        // Process-wide statics, set before connectDrone and setupFileLogging run.
        AppContext.context = this;
        AppContext.DEBUG = false;
        AppContext.appModule = new AppModule(this);
        AppContext.logPipeline = logAppenders;
        AppContext.applicationContext = this;

        try {
            // A missing native library only logs an error and startup continues, so flight planner
            // calls may fail later.
            FlightPlannerAPI.init();
        } catch (final UnsatisfiedLinkError e) {
            logger.error("Cannot link libflightplanner");
        }
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(this);
        configBuilder.setDownsampleEnabled(true);
        ImagePipelineConfig config = configBuilder.build();
        try {
            // SoLoader must be ready before Fresco.initialize, which loads native code through it;
            // a failure here aborts startup with a RuntimeException.
            SoLoader.init(this, 0);
        } catch (IOException e) {
            throw new RuntimeException("Could not initialize SoLoader", e);
        }
        Context applicationContext = getApplicationContext();
        // Fresco.initialize only logs a warning when called a second time in the process.
        Fresco.initialize(applicationContext, config);
        try {
            // The returned context is discarded; the call only checks that TLSv1.2 is available
            // and logs when it is not.
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            logger.error("Failed to get TLSv1.2 ", e);
        }
        try {
            // Updates the security provider through Google Play services, blocking the calling
            // thread. Failure is logged, not fatal.
            ProviderInstaller.installIfNeeded(getBaseContext());
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            logger.error("Error on ProviderInstaller#installIfNeeded", e);
        }

        // Applies the stored staging flag once at startup; later changes arrive through
        // preferenceListener.
        serverConfig.setUseStaging(appPreferences.isUseStaging());

        // Runs only when AppContext.DEBUG is true. Violations are logged, and thread violations
        // also flash the screen.
        if (AppContext.DEBUG) {
            StrictMode.setVmPolicy(
                    new StrictMode.VmPolicy.Builder()
                            .detectAll()
                            .penaltyLog()
                            .build());
            StrictMode.setThreadPolicy(
                    new StrictMode.ThreadPolicy.Builder()
                            .detectAll()
                            .penaltyLog()
                            .penaltyFlashScreen()
                            .build());
        }

        // Runs after appPreferences, backend, reportListener and pluginRepository are assigned,
        // all of which connectDrone reads.
        connectDrone();

        // Registered last, so preference writes made during onCreate do not reach the listener.
        appPreferences.mPreferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Does nothing when no drone is selected, and logs an error when the backend has no launch
     * info for the selected type.
     */
    public void connectDrone() {
        // Passed below as the onSubscribe consumer; RequestMax requests Long.MAX_VALUE, so both
        // subscriptions take unbounded demand.
        FlowableInternalHelper.RequestMax mainScheduler = FlowableInternalHelper.RequestMax.INSTANCE;
        if (appPreferences.isDroneSelected()) {
            Drone.Type droneType = appPreferences.getDroneType();
            PluginLaunchInfo pluginInfo = backend.getPluginInfos()
                    .get(droneType);
            if (pluginInfo != null) {
                logger.debug("RxPluginClient: Connect to {} for the drone: {}",
                        pluginInfo.pluginName,
                        droneType);
                final Boolean simulator =
                        appPreferences.mPreferences.getBoolean("DRONE_IS_SIMULATOR", false);
                // Only the launch info is swapped for the simulator's; the repository id passed to
                // PluginClient still comes from the selected droneType.
                if (simulator) {
                    logger.debug(
                            "Drone is simulator; connecting to simulator in place of actual plugin");
                    pluginInfo = backend.getPluginInfos()
                            .get(Drone.Type.PLUGIN_SIMULATOR);
                }
                PluginClient client;

                // For example, packageName "com.synetec.pluginparrot2" binds the in-app
                // PluginParrot2Service through an explicit Intent; any other package is reached
                // through its launch info.
                if (pluginInfo.packageName.equals("com.synetec.pluginparrot2")){
                    Intent intent = new Intent(this, PluginParrot2Service.class);
                    client = new PluginClient(this, intent, droneType.getRepositoryId());
                }else{
                    client = new PluginClient(this, pluginInfo, droneType.getRepositoryId());
                }
                // Disposes subscriptions from an earlier call, so calling connectDrone again does
                // not report each event twice.
                disposables.clear();
                // Plugin events are buffered under backpressure and merged with the analytics bus.
                // Only tracked events are mapped and reported. valueOf throws when no UiEventType
                // has the event's name; that exception cancels the stream and goes to the error
                // handler.
                disposables.add(Flowable.merge(client.eventListeners.toFlowable(BackpressureStrategy.BUFFER),
                                NorveMexDialogActivity.Companion.getRxAnalyticsBusFlowable())
                        .filter(EventTypeMapper::isTrackedEvent)
                        .map(EventTypeMapper::toEventType)
                        .subscribe(event -> reportListener.reportUiEvent(ReportListener.UiEventType.valueOf(event.name())),
                                e -> logger.error("Error in rx sub", e),
                                Functions.EMPTY_ACTION,
                                mainScheduler));

                // take(1) limits this to the first position message. That position is saved only
                // when no last map location is stored; otherwise it is dropped and nothing is
                // logged.
                disposables.add(pluginRepository.messagesOfType(PositionMessage.class)
                        .compose(flowable ->
                                flowable
                                        .take(1L)
                                        .map(PositionMessage::getPosition)
                                        .filter(position -> !appPreferences.hasLastMapLocation())
                                        .doOnNext(this::saveLastMapPosition)
                        ).subscribe(msg -> logger.debug("Got first lock"),
                                e -> logger.debug("No drone connected at startup"),
                                Functions.EMPTY_ACTION,
                                mainScheduler));

                pluginRepository.connectTo(client);
            } else {
                logger.error("RxPluginClient: Cannot find a PluginInfo for the drone: "
                        + appPreferences.getDroneType());
            }
        }
    }

    /**
     * Asks for the storage permission until file logging is set up; the answer sets it up.
     */
    public void requestStartupPermissions(Activity activity) {
        // Each emitted Permission result, granted or not, calls setupFileLogging. That sets
        // loggingReady, so later calls skip the request.
        if (!loggingReady) {
            disposables.add(new RxPermissions(activity).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(permission -> setupFileLogging(permission.granted), CaptureApp::onLoggingSetupError));
        }
    }

    /**
     * Asks the user to uninstall the given package, once the app may request package deletion.
     */
    public void requestUninstall(Activity activity, String message, String packageName) {
        // A refusal is logged inside showPackageDeletionDialog rather than here.
        disposables.add(new RxPermissions(activity).requestEach(Manifest.permission.REQUEST_DELETE_PACKAGES)
                .subscribe(permission -> showPackageDeletionDialog(activity, message, packageName, permission.granted),
                        e -> logger.error("Error in rx sub", e)));
    }

    public  static void showPackageDeletionDialog(Activity context, String message, String packageName, Boolean permissionGranted) {
        // Shows a non-cancelable dialog with only an OK button. OK opens the system uninstall
        // screen for, e.g., "package:com.synetec.pluginparrot2".
        if (permissionGranted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, 2131886306);
            builder.setMessage(message).setPositiveButton(R.string.ok, (dialog, id) -> {
                Uri packageUri = Uri.parse("package:" + packageName);
                Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
                // Lets the uninstall activity start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });
            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

        } else {
            logger.error("Permission not granted to request package deletion");
        }
    }

    public void setupFileLogging(Boolean permissionGranted) {
        // Set first, so a refused permission or a missing root directory still stops further
        // requests until the root directory changes.
        loggingReady = true;
        if (permissionGranted) {
            String homeDir = appPreferences.getRootDirectoryPath();
            if (homeDir == null) {
                // With no root directory, a toast is shown and the appenders are left unchanged.
                Toast.makeText(this, 2131822935, Toast.LENGTH_LONG).show();
                return;
            } else {
                File logDirectory = new File(homeDir);
                if (!logDirectory.exists()) {
                    logDirectory.mkdir();
                }
                // Lazily creates the shared LogBootstrap on first use.
                if (LogBootstrap.instance == null) {
                    LogBootstrap.instance = new LogBootstrap();
                }
                LogBootstrap bootstrap = LogBootstrap.instance;
                // For root "/sdcard/capture" this gives "/sdcard/capture/pix4dcapture.log", and
                // rolled files become "pix4dcapture.log.1", "pix4dcapture.log.2" and so on.
                String logPath = new File(logDirectory, "pix4dcapture.log").getAbsolutePath();
                // point the rolling file appender at the new log location
                bootstrap.getRootLogger().detachAppender(bootstrap.rollingAppenders.asyncAppender);
                RollingLogAppenders appenders = bootstrap.rollingAppenders;
                // Logback applies a new file name and rolling pattern only on start, so the
                // appender is stopped here and restarted below.
                appenders.rollingFileAppender.stop();
                FixedWindowRollingPolicy rollingPolicy =
                        (FixedWindowRollingPolicy) appenders.rollingFileAppender.getRollingPolicy();
                rollingPolicy.setFileNamePattern(logPath + ".%i");
                appenders.rollingFileAppender.setRollingPolicy(rollingPolicy);
                appenders.rollingFileAppender.setFile(logPath);
                // The policy starts before the appender, which checks its rolling policy on start.
                rollingPolicy.start();
                appenders.rollingFileAppender.start();
                bootstrap.getRootLogger().addAppender(bootstrap.rollingAppenders.asyncAppender);
                if (LogBootstrap.instance == null) {
                    LogBootstrap.instance = new LogBootstrap();
                }
                LogBootstrap pipelineBootstrap = LogBootstrap.instance;
                ch.qos.logback.classic.Logger rootLogger = pipelineBootstrap.getRootLogger();
                // Adds the pipeline's buffer and async appenders to the root logger beside the
                // rolling file appender.
                rootLogger.addAppender(logAppenders.bufferAppender);
                rootLogger.addAppender(logAppenders.asyncAppender);
            }
        } else {
            logger.error("User refused to grant external storage access");
        }
    }

    public final void saveLastMapPosition(final Position position) {
        // The position is written twice, as the rectangle center and under the raw keys
        // last_map_lat and last_map_lon. Each key pair is saved by its own asynchronous apply.
        appPreferences.setRectangleCenterLat(position.getLatitude());
        appPreferences.setRectangleCenterLon(position.getLongitude());
        appPreferences.putDouble(appPreferences.mPreferences.edit(), "last_map_lat", position.getLatitude())
                .apply();
        appPreferences.putDouble(appPreferences.mPreferences.edit(), "last_map_lon", position.getLongitude())
                .apply();
    }

    public static void noOpPrimary() {
        // empty
    }

    public static void noOpSecondary() {
        // empty
    }
}
