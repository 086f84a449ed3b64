/*
 * Builds a MissionController from a PilotingItfStore, an EventPoster, a MissionMediaSync, a
 * FlightPlanGenerator and a Scheduler. MissionMediaSync is the type that ExecutorFactory
 * constructs, and here it comes through its own provider. The constructor stores the five
 * providers, and get() reads them in order.
 */
package app.mission;

import javax.inject.Provider;

public final class TrackerFactory implements dagger.internal.Factory {
    public final Provider<app.device.monitor.PilotingItfStore> pilotingItfStoreProvider;
    public final Provider<app.events.api.EventPoster> eventPosterProvider;
    public final Provider<app.mission.MissionMediaSync> missionMediaSyncProvider;
    public final Provider<app.flight.mavlink.FlightPlanGenerator> flightPlanGeneratorProvider;
    public final Provider<io.reactivex.Scheduler> schedulerProvider;

    public TrackerFactory(Provider<app.device.monitor.PilotingItfStore> pilotingItfStoreProvider, Provider<app.events.api.EventPoster> eventPosterProvider, Provider<app.mission.MissionMediaSync> missionMediaSyncProvider, Provider<app.flight.mavlink.FlightPlanGenerator> flightPlanGeneratorProvider, Provider<io.reactivex.Scheduler> schedulerProvider) {
        this.pilotingItfStoreProvider = pilotingItfStoreProvider;
        this.eventPosterProvider = eventPosterProvider;
        this.missionMediaSyncProvider = missionMediaSyncProvider;
        this.flightPlanGeneratorProvider = flightPlanGeneratorProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Object get() {
        // Each call pulls every provider again and returns a new MissionController, with the media
        // sync third and the scheduler last.
        return new MissionController(pilotingItfStoreProvider.get(), eventPosterProvider.get(), missionMediaSyncProvider.get(), flightPlanGeneratorProvider.get(), schedulerProvider.get());
    }
}
