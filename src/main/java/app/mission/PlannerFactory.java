/*
 * Creates FlyingStateTriggers from an EventPoster, an EventSource, a PilotingItfStore and a
 * FlightPlanGenerator. ObserverFactory receives this type through its flyingStateTriggersProvider.
 * The constructor stores the four providers, and get() reads each one once.
 */
package app.mission;

import javax.inject.Provider;

public final class PlannerFactory implements dagger.internal.Factory {
    public final Provider<app.events.api.EventPoster> eventPosterProvider;
    public final Provider<app.events.api.EventSource> eventSourceProvider;
    public final Provider<app.device.monitor.PilotingItfStore> pilotingItfStoreProvider;
    public final Provider<app.flight.mavlink.FlightPlanGenerator> flightPlanGeneratorProvider;

    public PlannerFactory(Provider<app.events.api.EventPoster> eventPosterProvider, Provider<app.events.api.EventSource> eventSourceProvider, Provider<app.device.monitor.PilotingItfStore> pilotingItfStoreProvider, Provider<app.flight.mavlink.FlightPlanGenerator> flightPlanGeneratorProvider) {
        this.eventPosterProvider = eventPosterProvider;
        this.eventSourceProvider = eventSourceProvider;
        this.pilotingItfStoreProvider = pilotingItfStoreProvider;
        this.flightPlanGeneratorProvider = flightPlanGeneratorProvider;
    }

    @Override
    public Object get() {
        // The arguments follow FlyingStateTriggers' constructor in the order poster, source,
        // store, generator. Each call returns a new object.
        return new FlyingStateTriggers(eventPosterProvider.get(), eventSourceProvider.get(), pilotingItfStoreProvider.get(), flightPlanGeneratorProvider.get());
    }
}
