/*
 * Shows the app's settings screen: the activity hosts a preference fragment built from several
 * preference XML files and can also open a drone selector popup. Every bound preference shares one
 * static change listener that keeps its summary in step with the value stored in AppPreferences.
 * The fragment puts the drone type preference in a static field, which the activity reads when a
 * drone is picked, so the fragment must have run onCreate before a selection can update that
 * summary.
 */
package com.synetec.pix4dmapper.frontend;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.authentication.AccountHelper;
import app.cloud.CloudCommunicator;
import app.cloud.session.CloudActivity;
import app.common.log.AppPreferences;
import app.common.log.Logger2;
import app.core.AppContext;
import app.di.component.DaggerAppComponent;
import app.drone.type.AppUtils;
import app.privacy.settings.PrivacySettingsRepository;
import b.a.a.a.w.t0.texture.LocationConverter;

import com.synetec.pix4dmapper.CaptureApp;
import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.common.data.drone.Drone;
import com.synetec.pix4dmapper.frontend.droneselector.DroneSelectorFragment;
import com.synetec.pix4dmapper.frontend.widgets.BasemapPreference;
import com.synetec.pix4dmapper.frontend.widgets.Popup;

import javax.inject.Inject;

public class SettingsActivity extends CloudActivity implements DroneSelectorFragment.SelectionListener {

    @Inject
    public AppPreferences preferenceStore;

    /**
     * Set by SettingsFragment.onCreate. Until then it is null, and onDroneSelected ends up on its
     * NullPointerException path.
     */
    public static Preference droneTypePreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        DaggerAppComponent.ActivityComponentImpl appComponent = (DaggerAppComponent.ActivityComponentImpl) getActivityComponent();
        // Dependencies are taken from the application's component providers rather than injected,
        // and this must happen before anything below uses preferenceStore.
        mGDPRManager = ((DaggerAppComponent) ((CaptureApp) getApplication()).appComponent).privacySettingsRepositoryProvider.get();
        this.cloudCommunicator = ((DaggerAppComponent) ((CaptureApp) getApplication()).appComponent).cloudCommunicatorProvider.get();
        this.analyticsChannel = ((DaggerAppComponent) ((CaptureApp) getApplication()).appComponent).firebaseTrackerProvider.get();
        this.cloudRequestTimeStamps = ((DaggerAppComponent) ((CaptureApp) getApplication()).appComponent).cloudRequestTimeStampsProvider.get();
        this.preferenceStore = ((DaggerAppComponent) ((CaptureApp) getApplication()).appComponent).appSettingsProvider.get();
        setContentView(R.layout.settings_activity2);
        LocationConverter.configureInsets(this, findViewById(android.R.id.content), true);

        // Launching with the extra SettingsInitAction set to InitAction_DroneSelector opens the
        // drone selector at once. Any other value, or no value, shows the plain settings.
        if(getIntent() != null && getIntent().getExtras() != null){
            String initActionToDo = getIntent().getExtras().getString("SettingsInitAction");
            if ("InitAction_DroneSelector".equals(initActionToDo)) {
                showDroneSelectorPopup();
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // replace keeps a single SettingsFragment in the placeholder, and commitAllowingStateLoss
        // avoids an exception if the activity state has already been saved.
        getFragmentManager().beginTransaction().replace(R.id.settings_placeholder, new SettingsFragment()).commitAllowingStateLoss();
    }

    @Override
    public void onDroneSelected(Drone.Type drone) {
        Logger2.getInstance().write("SettingsActivity", Logger2.LogLevel.DEBUG, "onDroneSelected(" + drone + ")");

        // A null type is ignored. Otherwise the type is stored first, then the app reconnects, and
        // the summary shows the friendly name last. A NullPointerException from these steps is
        // logged, and rethrown only in debug builds.
        if (drone != null) {
            try {
                preferenceStore.setDroneType(drone);
                CaptureApp app = (CaptureApp) getApplication();
                app.connectDrone();
                droneTypePreference.setSummary(drone.getFriendlyName());
            } catch (NullPointerException e) {
                Logger2.getInstance().logException("SettingsActivity", e);

                if(AppContext.DEBUG){
                    throw e;
                }
            }
        }
    }

    public void showDroneSelectorPopup() {
        // The popup is added only when hasValue reports no value for AppUtils.getConnectedDrone().
        // It is inflated without a parent and attached to the window's root view, and cancelling
        // it removes the selector fragment.
        if(!LocationConverter.hasValue(AppUtils.getConnectedDrone())) {
            LayoutInflater inflater = LayoutInflater.from(this);
            Popup popup = (Popup) inflater.inflate(R.layout.drone_selector_dialog, null);
            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
            rootView.addView(popup);
            popup.setOnCancelListener(this::dismissDroneSelector);
        }
    }

    /**
     * Removes the selector fragment with its closed popup, so the popup can be inflated again.
     */
    public void dismissDroneSelector() {
        Fragment droneSelectorFragment =
                getSupportFragmentManager().findFragmentById(R.id.drone_selector_fragment);

        // Nothing is removed if the fragment was never attached.
        if (droneSelectorFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(droneSelectorFragment)
                    .commit();
        }
    }

    /**
     * Builds the preference list in sections. Each findPreference call must come after the
     * addPreferencesFromResource that defines its key, or it returns null and the bind only logs
     * an error.
     */
    public static class SettingsFragment extends PreferenceFragment {

        @Inject
        public CloudCommunicator session;
        @Inject
        public AppPreferences preferenceStore;

        @Inject
        public PrivacySettingsRepository prefsHelper;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            DaggerAppComponent appComponent = (DaggerAppComponent) ((CaptureApp) getActivity().getApplicationContext()).appComponent;
            preferenceStore = appComponent.appSettingsProvider.get();
            session = appComponent.cloudCommunicatorProvider.get();
            prefsHelper = appComponent.privacySettingsRepositoryProvider.get();

            addPreferencesFromResource(R.xml.app_preferences);

            // Published to the activity's static field for onDroneSelected to use.
            droneTypePreference = findPreference("drone_type");
            bindPreferenceSummaryToValue2(preferenceStore, droneTypePreference);

            bindPreferenceSummaryToValue2(preferenceStore, findPreference("units"));
            bindPreferenceSummaryToValue2(preferenceStore, findPreference("auto_download"));
            bindPreferenceSummaryToValue2(preferenceStore, findPreference("enable_audio"));

            addPreferencesFromResource(R.xml.network_preferences);

            bindPreferenceSummaryToValue2(preferenceStore, findPreference("save_offline_maps"));
            bindPreferenceSummaryToValue2(preferenceStore, findPreference("basemap_street"));
            bindPreferenceSummaryToValue2(preferenceStore, findPreference("basemap_satellite"));

            // Advanced preferences
            addPreferencesFromResource(R.xml.advanced_preferences);
            bindPreferenceSummaryToValue2(preferenceStore, findPreference("advanced_mode"));
            bindPreferenceSummaryToValue2(preferenceStore, findPreference("root_directory_path"));

            // In developer builds only, the use_staging summary shows the staging or production
            // URL that isUseStaging selects when the screen is built, and clicking
            // flush_cloud_token logs out.
            if (AppContext.isDeveloperBuild()) {

                addPreferencesFromResource(R.xml.advanced_debug_preferences);

                int stagingPathId = preferenceStore.isUseStaging() ?
                        R.string.network_staging_url_full : R.string.network_production_url_full;
                String stagingPath = getString(stagingPathId);
                Preference stagingPreference = findPreference("use_staging");
                stagingPreference.setSummary(stagingPath);
                Preference flushCloudTokenPreference =
                        findPreference("flush_cloud_token");
                flushCloudTokenPreference.setOnPreferenceClickListener(this::onLogoutClick);
            }
        }

        /**
         * Logs out of the cloud session, removes the first stored account and marks privacy
         * settings as needing a fetch. Returning true reports the click as handled.
         */
        public boolean onLogoutClick(Preference preference) {
            session.authenticationLogout();
            AccountHelper.removeFirstAccount();
            prefsHelper.setNeedsFetch(true);
            return true;
        }
    }

    /**
     * Listener called when the value of a bound preference changes. Its purpose is to update the
     * shown summary.
     */
    public static final Preference.OnPreferenceChangeListener summaryChangeListener = new Preference.OnPreferenceChangeListener() {
        // Returning true lets Android keep the new value. Check boxes take the value as a Boolean;
        // basemap preferences show the summary that getSummaryForValue gives for its string; all
        // others show the raw string, and list preferences also select it. Outside the check box
        // case, a null value fails at toString.
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            if (preference instanceof CheckBoxPreference) {
                ((CheckBoxPreference) preference).setChecked((Boolean) value);
            } else if (preference instanceof BasemapPreference) {
                String stringValue = value.toString();
                BasemapPreference basemapPreference = (BasemapPreference) preference;
                preference.setSummary(basemapPreference.getSummaryForValue(stringValue));
            } else {
                String stringValue = value.toString();
                preference.setSummary(stringValue);
                if (preference instanceof ListPreference) {
                    ((ListPreference) preference).setValue(stringValue);
                }
            }
            return true;
        }
    };

    public static void bindPreferenceSummaryToValue2(AppPreferences prefsHelper, Preference preference) {
        // Attaches the shared listener, then calls it once with the stored value so the summary is
        // right before any change happens. Check boxes read getBooleanPreference and all other
        // preferences read getPreferenceAsString, so a value stored as the string "x" shows as the
        // summary "x".
        try {
            // Set the listener to watch for value changes.
            preference.setOnPreferenceChangeListener(summaryChangeListener);

            if (preference instanceof CheckBoxPreference) {
                summaryChangeListener.onPreferenceChange(preference, prefsHelper.getBooleanPreference(preference.getKey()));
            } else {
                summaryChangeListener.onPreferenceChange(preference, prefsHelper.getPreferenceAsString(preference.getKey()));
            }
        } catch (NullPointerException e) {
            // A missing preference, where findPreference returned null, throws above and is only
            // logged here, so onCreate goes on to bind the rest.
            Logger2.getInstance().write("SettingsActivity", Logger2.LogLevel.ERROR, "Null pointer in bindPreferenceSummaryToValue(preference=" + preference + ")");
            Logger2.getInstance().logException("SettingsActivity", e);
        }
    }

}
