/*
 * Runs the launch screen. On creation it checks that it is the task root, sets the log level,
 * writes app and device details to the log, shows the version and applies any connected-drone
 * launch messages to the stored drone type. On resume it waits two seconds and then moves to the
 * screen picked by chooseStartIntent, and pausing cancels that wait. The static chooseStartIntent
 * and handleDroneResult take their dependencies as arguments, and onActivityResult passes every
 * result to handleDroneResult.
 */
package com.synetec.pix4dmapper.frontend;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import app.authentication.AccountHelper;
import app.cloud.CloudCommunicator;
import app.cloud.session.CloudActivity;
import app.common.log.AppPreferences;
import app.common.log.Logger2;
import app.core.AppContext;
import app.galsavio.handlers.PermissionUtils;
import app.di.component.DaggerAppComponent;
import app.drone.type.DroneTypeMapper;
import app.drone.type.ProjectManager;

import com.synetec.libplugins.protocol.IntentProtocol;
import com.synetec.libplugins.protocol.Message;
import com.synetec.libplugins.protocol.MessageType;
import com.synetec.libplugins.protocol.message.MessageSerializer;
import com.synetec.libplugins.protocol.message.dronestate.ConnectedDroneMessage;
import com.synetec.pix4dmapper.CaptureApp;
import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.common.data.drone.Drone;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.frontend.appoverview.AppOverviewActivity;
import com.synetec.pix4dmapper.frontend.authentication.AuthenticationActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashScreenActivity extends CloudActivity {
    public static final Logger logger = LoggerFactory.getLogger(SplashScreenActivity.class);

    @Inject
    public CloudCommunicator sessionManager;
    @Inject
    public AppPreferences preferenceStore;

    /**
     * Holds the pending delayed navigation: onPause clears it and onResume adds a new one.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public static Intent chooseStartIntent(CloudCommunicator sessionManager, AppPreferences preferenceStore,
                                           Context context, boolean appReturning) {
        // With the overview_tutorial flag unset and no account, the next screen is
        // AppOverviewActivity. Otherwise it is WelcomeScreenActivity when appReturning is true or
        // an account exists, else AuthenticationActivity. For example, flag set, no account and
        // appReturning false gives AuthenticationActivity, while the same state coming from
        // handleDroneResult (appReturning true) gives WelcomeScreenActivity.
        Class<?> nextActivity;
        if (!preferenceStore.mPreferences.getBoolean("overview_tutorial", false) && !AccountHelper.hasAccount()) {
            nextActivity = AppOverviewActivity.class;
        } else {
            if (appReturning || AccountHelper.hasAccount()) {
                nextActivity = WelcomeScreenActivity.class;
            } else {
                nextActivity = AuthenticationActivity.class;
            }
        }

        Intent i = new Intent(context, nextActivity);
        return i;
    }

    public static void handleDroneResult(CloudCommunicator sessionManager, AppPreferences preferenceStore, Activity context, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results are read, and for those data must be non-null. The drone
            // extra is an index into Drone.Type.values(). The value -1, which is also the default
            // when the extra is absent, changes nothing and leaves this activity open; any other
            // value must lie within that array's bounds, so 0 selects the first declared type.
            int position = data.getIntExtra("drone", -1);

            if (position != -1) {
                Drone.Type type = Drone.Type.values()[position];
                preferenceStore.setDroneType(type);
                Intent i = chooseStartIntent(sessionManager, preferenceStore, context, true);

                // An intent flagged offersResult is started for a result and this activity stays
                // open; otherwise this activity finishes before the next one starts. The drone
                // connection starts only after this hand-off.
                if (i.getBooleanExtra("offersResult", false)) {
                    context.startActivityForResult(i, 0);
                } else {
                    context.finish();
                    context.startActivity(i);
                }

                CaptureApp app = (CaptureApp) context.getApplication();
                app.connectDrone();
            }
        } else {
            // Any other result code closes this activity.
            context.finish();
        }
    }

    @Override
    public void requestStartupPermissions() {
        // Defers to the parent's permission request only when hasNonIgnoredPermissions is false.
        if (!PermissionUtils.hasNonIgnoredPermissions(this)) {
            super.requestStartupPermissions();
        }
    }

    public void navigateNext() {
        // Called from the delayed task in onResume. appReturning is false here, unlike on the
        // drone result path.
        Intent i = chooseStartIntent(sessionManager, preferenceStore, this, false);
        if (i.getBooleanExtra("offersResult", false)) {
            startActivityForResult(i, 0);
        } else {
            finish();
            startActivity(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the drone handling, whatever its request code, and the parent's
        // onActivityResult is not called.
        handleDroneResult(sessionManager, preferenceStore, this, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DaggerAppComponent.ActivityComponentImpl appComponent = (DaggerAppComponent.ActivityComponentImpl) getActivityComponent();
        // Dependencies are taken from the application's component providers instead of injection,
        // and they are set before the early return below.
        mGDPRManager = ((DaggerAppComponent) ((CaptureApp) getApplication()).appComponent).privacySettingsRepositoryProvider.get();
        cloudCommunicator = ((DaggerAppComponent) ((CaptureApp) getApplication()).appComponent).cloudCommunicatorProvider.get();
        analyticsChannel = ((DaggerAppComponent) ((CaptureApp) getApplication()).appComponent).firebaseTrackerProvider.get();
        cloudRequestTimeStamps = ((DaggerAppComponent) ((CaptureApp) getApplication()).appComponent).cloudRequestTimeStampsProvider.get();
        this.sessionManager = ((DaggerAppComponent) ((CaptureApp) getApplication()).appComponent).cloudCommunicatorProvider.get();
        this.preferenceStore = ((DaggerAppComponent) ((CaptureApp) getApplication()).appComponent).appSettingsProvider.get();
        MissionFilesManager fileUtils = ((DaggerAppComponent) ((CaptureApp) getApplication()).appComponent).missionFilesManagerProvider.get();
        ProjectManager missionParser = ((DaggerAppComponent) ((CaptureApp) getApplication()).appComponent).projectManagerProvider.get();

        String action = getIntent().getAction();
        logger.debug("isTaskRoot():" + isTaskRoot());
        logger.debug("action:" + action);

        // Only continue when started as the root of the task
        if (!isTaskRoot()) {
            // A second instance launched onto an existing task closes at once, so everything below
            // runs only for the task root.
            finish();
            return;
        }

        // Set verbosity
        if (AppContext.isDeveloperBuild()) {
            // Developer builds log at VERBOSE and all others at DEBUG, and this applies app-wide
            // through the static level.
            Logger2.mLogLevel = Logger2.LogLevel.VERBOSE;
        } else {
            Logger2.mLogLevel = Logger2.LogLevel.DEBUG;
        }

        // Write some info into the log
        Logger2.getInstance().write("Utils", Logger2.LogLevel.DEBUG, "");
        Logger2.getInstance().write("Utils", Logger2.LogLevel.DEBUG, "*****************************************************");
        Logger2.getInstance().write("Utils", Logger2.LogLevel.DEBUG, "Aerosurvey started");
        Logger2.getInstance().write("Utils", Logger2.LogLevel.DEBUG, "*****************************************************");

        // The start time is logged in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date today = new Date();
        Logger2.getInstance().write("Utils", Logger2.LogLevel.DEBUG, simpleDateFormat.format(today));

        Context context = AppContext.context.getApplicationContext();
        String appName = context.getString(context.getApplicationInfo().labelRes);

        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        // If the package lookup fails, the version lines are skipped and only "Version unknown" is
        // logged.
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Version unknown");
        }

        if (info != null) {
            Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Version code " + appName + " " + info.versionCode);
            Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Version name " + appName + " " + info.versionName);
        }

        Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Build.BOARD: " + Build.BOARD);
        Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Build.BOOTLOADER: " + Build.BOOTLOADER);
        Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Build.BRAND: " + Build.BRAND);
        Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Build.CPU_ABI: " + Build.CPU_ABI);
        Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Build.CPU_ABI2: " + Build.CPU_ABI2);
        Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Build.DEVICE: " + Build.DEVICE);
        Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Build.HARDWARE: " + Build.HARDWARE);
        Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Build.ID: " + Build.ID);
        Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Build.MANUFACTURER: " + Build.MANUFACTURER);
        Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Build.MODEL: " + Build.MODEL);
        Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Build.PRODUCT_VALUE: " + Build.PRODUCT);
        Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Build.TAGS: " + Build.TAGS);
        Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Build.TYPE: " + Build.TYPE);
        Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "API version " + Build.VERSION.SDK_INT);
        Logger2.getInstance().write("Utils", Logger2.LogLevel.INFO, "Build version " + Build.VERSION.RELEASE);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.splash_screen);

        TextView versionNumber = (TextView) findViewById(R.id.version);
        // The version label is filled only if the layout contains it.
        if (versionNumber != null) {
            versionNumber.setText(AppContext.getVersionString());
        }

        // Launch messages arrive as JSON strings in an intent extra. Each CONNECTED_DRONE message
        // whose resolved type is non-null and differs from the stored type replaces it and
        // reconnects. With several such messages, each mismatch triggers a reconnect and the last
        // one stays stored.
        final String[] launchMessages = getIntent().getStringArrayExtra(IntentProtocol.getCAPTURE_LAUNCH_MESSAGES());
        if (launchMessages != null) {
            for (String json : launchMessages) {
                logger.debug("Launch message: {}", json);
                Message message = MessageSerializer.fromJson(json);
                if (MessageType.CONNECTED_DRONE.equals(message.getType())) {
                    ConnectedDroneMessage connectedDroneMessage = (ConnectedDroneMessage) message;
                    final Drone.Type currentType =
                            DroneTypeMapper.resolveType(connectedDroneMessage.getConnectedDrone());
                    if (currentType != null && !currentType.equals(preferenceStore.getDroneType())) {
                        preferenceStore.setDroneType(currentType);
                        CaptureApp app = (CaptureApp) getApplication();
                        app.connectDrone();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear disposes the pending delay but keeps the container usable, so onResume can add a
        // fresh one. Leaving and returning restarts the full two seconds.
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The two-second delay runs off the main thread, and observeOn brings navigateNext back
        // onto it. Errors are only logged, which leaves the user on this screen.
        disposables.add(Completable
                .mergeArray(Completable.complete().delay(2, TimeUnit.SECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::navigateNext,
                        throwable -> logger.error("Error in rx sub", throwable)));
    }

    /**
     * This screen reports both cloud and refresh support as false to its CloudActivity base.
     */
    @Override
    public boolean isCloudEnabled() {
        return false;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;

    }
}
