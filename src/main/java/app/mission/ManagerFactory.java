/*
 * Creates a PilotingEventPublisher from a PilotingItfStore and an EventPoster, each taken from its
 * provider when get() runs.
 */
package app.mission;

import javax.inject.Provider;

public final class ManagerFactory implements dagger.internal.Factory {
    public final Provider<app.device.monitor.PilotingItfStore> pilotingItfStoreProvider;
    public final Provider<app.events.api.EventPoster> eventPosterProvider;

    public ManagerFactory(Provider<app.device.monitor.PilotingItfStore> pilotingItfStoreProvider, Provider<app.events.api.EventPoster> eventPosterProvider) {
        this.pilotingItfStoreProvider = pilotingItfStoreProvider;
        this.eventPosterProvider = eventPosterProvider;
    }

    @Override
    public Object get() {
        // Gives a new publisher per call. The providers are read only here, never in the
        // constructor.
        return new PilotingEventPublisher(pilotingItfStoreProvider.get(), eventPosterProvider.get());
    }
}
