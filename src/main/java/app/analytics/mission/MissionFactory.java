/*
 * Dagger factory that assembles a MissionEventReporter from four injected dependencies:
 * preferences, the product expert registry, the project manager and the event reporter. The
 * providers are stored at construction, and their instances are fetched only when get() runs.
 */
package app.analytics.mission;

import app.common.log.AppPreferences;
import app.drone.type.ProjectManager;
import app.flight.expert.ProductExpertRegistry;
import events.channel.EventReporter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MissionFactory implements Factory {

    public final Provider<AppPreferences> preferencesProvider;
    public final Provider<ProductExpertRegistry> expertRegistryProvider;
    public final Provider<ProjectManager> projectManagerProvider;
    public final Provider<EventReporter> eventReporterProvider;

    public MissionFactory(final Provider<AppPreferences> preferences,
                          final Provider<ProductExpertRegistry> expertRegistry,
                          final Provider<ProjectManager> projectManager,
                          final Provider<EventReporter> eventReporter) {
        preferencesProvider = preferences;
        expertRegistryProvider = expertRegistry;
        projectManagerProvider = projectManager;
        eventReporterProvider = eventReporter;
    }

    @Override
    public Object get() {
        // Argument order must match the MissionEventReporter constructor; each call resolves all
        // four providers again and creates a new reporter.
        return new MissionEventReporter(preferencesProvider.get(), expertRegistryProvider.get(),
            projectManagerProvider.get(), eventReporterProvider.get());
    }
}
