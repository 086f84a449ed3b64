/*
 * Declares what an activity-scoped component hands out: a nested fragment component, several
 * application-wide services, and inject methods that fill the fields of five activity types. The
 * implementation in DaggerAppComponent reads these services from shared, cached providers.
 */
package app.di.component;

import com.synetec.pix4dmapper.frontend.missionmanager.MissionDetailsActivity;
import app.analytics.AnalyticsSink;
import app.cloud.CloudCommunicator;
import app.cloud.session.CloudRequestTimeStamps;
import app.common.log.AppPreferences;
import app.di.module.FragmentModule;
import app.privacy.settings.PrivacySettingsRepository;
import com.synetec.pix4dmapper.frontend.TutorialsActivity;
import com.synetec.pix4dmapper.frontend.WelcomeScreenActivity;
import com.synetec.pix4dmapper.frontend.projectmanager.PictureViewerActivity;
import com.synetec.pix4dmapper.frontend.settings.about.gdpr.privacysettings.PrivacySettingsActivity;
import events.channel.ReportListener;

/**
 * Scope of the objects that live as long as one activity.
 */
public interface ActivityComponent {
    /**
     * Each call builds a new fragment component tied to this activity component, and a null module
     * throws NullPointerException.
     */
    FragmentComponent fragmentComponent(FragmentModule fragmentModule);

    PrivacySettingsRepository privacySettingsManager();

    CloudCommunicator cloudCommunicator();

    AnalyticsSink analyticsChannel();

    CloudRequestTimeStamps clock();

    ReportListener reportListener();

    AppPreferences preferences();

    void inject(PrivacySettingsActivity activity);

    void inject(WelcomeScreenActivity activity);

    void inject(TutorialsActivity activity);

    void inject(PictureViewerActivity activity);

    void inject(MissionDetailsActivity activity);
}
