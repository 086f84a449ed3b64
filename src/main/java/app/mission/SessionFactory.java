/*
 * Creates a TelemetryController from an InstrumentRepository and an EventPoster, which are fetched
 * from their providers each time get() runs.
 */
package app.mission;

import app.device.monitor.InstrumentRepository;

import javax.inject.Provider;

public final class SessionFactory implements dagger.internal.Factory {
    public final Provider<InstrumentRepository> instrumentRepositoryProvider;
    public final Provider<app.events.api.EventPoster> eventPosterProvider;

    public SessionFactory(Provider<InstrumentRepository> instrumentRepositoryProvider, Provider<app.events.api.EventPoster> eventPosterProvider) {
        this.instrumentRepositoryProvider = instrumentRepositoryProvider;
        this.eventPosterProvider = eventPosterProvider;
    }

    @Override
    public Object get() {
        // Every call builds a new controller, and the factory keeps no instance.
        return new TelemetryController(instrumentRepositoryProvider.get(), eventPosterProvider.get());
    }
}
