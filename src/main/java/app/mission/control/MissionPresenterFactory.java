/*
 * Dagger factory that builds a MissionPresenter on demand. It keeps one Provider per constructor
 * argument, and on each get() it asks every provider for its value and passes the values in the
 * constructor's order. Because the presenter's constructor opens its Rx subscriptions, each get()
 * yields a presenter that is already listening to the drone service.
 */
package app.mission.control;

import io.reactivex.Scheduler;

import android.content.Context;

import app.analytics.mission.MissionEventListener;
import app.capture.rx.DroneAlertListener;
import app.common.log.AppPreferences;
import app.drone.type.ProjectManager;
import app.flight.expert.ProductExpertRegistry;
import app.mission.presenter.SessionManager;
import app.plugin.PluginClient;
import app.privacy.settings.PrivacySettingsSource;

import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.common.data.p4d.P4dReaderWriterFactory;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Implements the raw Factory type, so get() returns Object and callers cast it to
 * MissionPresenter.
 */
public final class MissionPresenterFactory implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<AppPreferences> preferencesProvider;

    public final Provider<ProductExpertRegistry> droneCapabilitiesProvider;
    public final Provider<PluginClient> droneServiceProvider;

    public final Provider<PrivacySettingsSource> reachabilityProvider;
    public final Provider<SessionManager> missionStorageProvider;
    public final Provider<DroneAlertListener> captureErrorSourceProvider;

    public final Provider<MissionFilesManager> missionFilesManagerProvider;

    public final Provider<ProjectManager> missionFetcherProvider;

    /**
     * Supplies the MissionEventListener that becomes the presenter's homePointHolder.
     */
    public final Provider<MissionEventListener> missionPresenterProvider;

    public final Provider<P4dReaderWriterFactory> p4dReaderWriterFactoryProvider;

    public final Provider<Scheduler> ioSchedulerProvider;
    public final Provider<Scheduler> mainSchedulerProvider;

    /**
     * Only stores the providers; no dependency is resolved until get() is called.
     */
    public MissionPresenterFactory(Provider<Context> contextProvider, Provider<AppPreferences> preferencesProvider, Provider<ProductExpertRegistry> droneCapabilitiesProvider, Provider<PluginClient> droneServiceProvider, Provider<PrivacySettingsSource> reachabilityProvider, Provider<SessionManager> missionStorageProvider, Provider<DroneAlertListener> captureErrorSourceProvider, Provider<MissionFilesManager> missionFilesManagerProvider, Provider<ProjectManager> missionFetcherProvider, Provider<MissionEventListener> missionPresenterProvider, Provider<P4dReaderWriterFactory> p4dReaderWriterFactoryProvider, Provider<Scheduler> ioSchedulerProvider, Provider<Scheduler> mainSchedulerProvider) {
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
        this.droneCapabilitiesProvider = droneCapabilitiesProvider;
        this.droneServiceProvider = droneServiceProvider;
        this.reachabilityProvider = reachabilityProvider;
        this.missionStorageProvider = missionStorageProvider;
        this.captureErrorSourceProvider = captureErrorSourceProvider;
        this.missionFilesManagerProvider = missionFilesManagerProvider;
        this.missionFetcherProvider = missionFetcherProvider;
        this.missionPresenterProvider = missionPresenterProvider;
        this.p4dReaderWriterFactoryProvider = p4dReaderWriterFactoryProvider;
        this.ioSchedulerProvider = ioSchedulerProvider;
        this.mainSchedulerProvider = mainSchedulerProvider;
    }

    @Override
    public Object get() {
        // The argument order must match the MissionPresenter constructor, because some parameters
        // share a type: the two Scheduler providers, for example, would swap without any compile
        // error.
        return new MissionPresenter(contextProvider.get(),
                preferencesProvider.get(),
                droneCapabilitiesProvider.get(),
                droneServiceProvider.get(),
                reachabilityProvider.get(),
                missionStorageProvider.get(),
                captureErrorSourceProvider.get(),
                missionFilesManagerProvider.get(),
                missionFetcherProvider.get(),
                missionPresenterProvider.get(),
                p4dReaderWriterFactoryProvider.get(),
                ioSchedulerProvider.get(),
                mainSchedulerProvider.get());
    }
}
