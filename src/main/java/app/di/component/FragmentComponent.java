/*
 * Declares the fragment-scoped services and the consent fragment injection; FragmentComponentImpl
 * serves them from the application's cached providers.
 */
package app.di.component;

import app.analytics.AnalyticsSink;
import app.cloud.CloudCommunicator;
import app.common.log.AppPreferences;
import app.gdpr.consent.GdprConsentFragment;
import events.channel.ReportListener;

public interface FragmentComponent {
    AppPreferences preferences();

    CloudCommunicator cloudCommunicator();

    AnalyticsSink analyticsSink();

    ReportListener reportListener();

    void inject(GdprConsentFragment fragment);
}
