/*
 * Builds a LocationTracker from an InstrumentRepository, a PilotingItfStore, an EventSource and an
 * EventPoster, all read from providers at each get() call.
 */
package app.mission;

import app.device.monitor.InstrumentRepository;
import app.device.monitor.PilotingItfStore;

import javax.inject.Provider;

public final class ServiceFactory implements dagger.internal.Factory {
    /**
     * configProvider, storageProvider, settingsProvider and sessionProvider yield an
     * InstrumentRepository, a PilotingItfStore, an EventSource and an EventPoster, in that order.
     * Their types, not their names, tell what each one supplies.
     */
    public final Provider<InstrumentRepository> configProvider;
    public final Provider<app.device.monitor.PilotingItfStore> storageProvider;
    public final Provider<app.events.api.EventSource> settingsProvider;
    public final Provider<app.events.api.EventPoster> sessionProvider;

    public ServiceFactory(Provider<InstrumentRepository> configProvider, Provider<PilotingItfStore> storageProvider, Provider<app.events.api.EventSource> settingsProvider, Provider<app.events.api.EventPoster> sessionProvider) {
        this.configProvider = configProvider;
        this.storageProvider = storageProvider;
        this.settingsProvider = settingsProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public Object get() {
        // Each call creates a new LocationTracker.
        return new LocationTracker(configProvider.get(), storageProvider.get(), settingsProvider.get(), sessionProvider.get());
    }
}
