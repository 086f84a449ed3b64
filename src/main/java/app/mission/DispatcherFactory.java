/*
 * Builds FlightPlanUploadCoordinator instances for injection from a FlightPlanGenerator, a
 * MissionPlanner, an EventPoster and two Schedulers. The constructor stores the five providers,
 * and get() pulls one value from each, in order, for a new coordinator.
 */
package app.mission;

import javax.inject.Provider;

public final class DispatcherFactory implements dagger.internal.Factory {
    public final Provider<app.flight.mavlink.FlightPlanGenerator> flightPlanGeneratorProvider;
    public final Provider<MissionPlanner> missionPlannerProvider;
    public final Provider<app.events.api.EventPoster> eventPosterProvider;
    /**
     * The io and main scheduler providers share one type, so only their positions in the
     * constructor call keep them apart.
     */
    public final Provider<io.reactivex.Scheduler> schedulerIoProvider;
    public final Provider<io.reactivex.Scheduler> schedulerMainProvider;

    public DispatcherFactory(Provider<app.flight.mavlink.FlightPlanGenerator> flightPlanGeneratorProvider, Provider<MissionPlanner> missionPlannerProvider, Provider<app.events.api.EventPoster> eventPosterProvider, Provider<io.reactivex.Scheduler> schedulerIoProvider, Provider<io.reactivex.Scheduler> schedulerMainProvider) {
        this.flightPlanGeneratorProvider = flightPlanGeneratorProvider;
        this.missionPlannerProvider = missionPlannerProvider;
        this.eventPosterProvider = eventPosterProvider;
        this.schedulerIoProvider = schedulerIoProvider;
        this.schedulerMainProvider = schedulerMainProvider;
    }

    @Override
    public Object get() {
        // schedulerIo is passed before schedulerMain. Swapping them compiles, but each task would
        // then run on the other scheduler.
        return new FlightPlanUploadCoordinator(flightPlanGeneratorProvider.get(), missionPlannerProvider.get(), eventPosterProvider.get(), schedulerIoProvider.get(), schedulerMainProvider.get());
    }
}
