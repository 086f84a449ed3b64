package app.mission;

import javax.inject.Provider;

/**
 * Builds a MissionPlanner. Every get() call returns a new planner unless the binding is scoped
 * elsewhere.
 */
public final class DeviceFactory implements z.a.b_2 {
    public final Provider<app.device.monitor.PilotingItfStore> pilotingItfStoreProvider;
    public final Provider<app.events.api.EventPoster> eventPosterProvider;
    public final Provider<a0.b.y_2> schedulerProvider;

    public DeviceFactory(Provider<app.device.monitor.PilotingItfStore> pilotingItfStoreProvider, Provider<app.events.api.EventPoster> eventPosterProvider, Provider<a0.b.y_2> schedulerProvider) {
        this.pilotingItfStoreProvider = pilotingItfStoreProvider;
        this.eventPosterProvider = eventPosterProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Object get() {
        // The scheduler argument comes last, matching the constructor order.
        return new MissionPlanner(pilotingItfStoreProvider.get(), eventPosterProvider.get(), schedulerProvider.get());
    }
}
