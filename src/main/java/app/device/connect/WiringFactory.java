/*
 * Builds a fresh ModuleStarter on every get() call from four injected providers: instrument
 * repository, drone peripherals, piloting interface store and media store source. The factory
 * keeps only the providers and holds no built instance, so any sharing of these dependencies
 * depends on how each provider scopes its value.
 */
package app.device.connect;

import app.device.monitor.DronePeripherals;
import app.device.monitor.InstrumentRepository;
import app.device.monitor.MediaStoreSource;
import app.device.monitor.PilotingItfStore;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class WiringFactory implements Factory {
    public final Provider<InstrumentRepository> instrumentRepositoryProvider;
    public final Provider<DronePeripherals> dronePeripheralsProvider;
    public final Provider<PilotingItfStore> pilotingItfStoreProvider;
    public final Provider<MediaStoreSource> mediaStoreSourceProvider;

    public WiringFactory(Provider<InstrumentRepository> provider, Provider<DronePeripherals> provider2, Provider<PilotingItfStore> provider3, Provider<MediaStoreSource> provider4) {
        this.instrumentRepositoryProvider = provider;
        this.dronePeripheralsProvider = provider2;
        this.pilotingItfStoreProvider = provider3;
        this.mediaStoreSourceProvider = provider4;
    }

    @Override
    public Object get() {
        // Arguments are fetched left to right, so the instrument repository provider is queried
        // first and the media store provider last.
        return new ModuleStarter(this.instrumentRepositoryProvider.get(), this.dronePeripheralsProvider.get(), this.pilotingItfStoreProvider.get(), this.mediaStoreSourceProvider.get());
    }
}
