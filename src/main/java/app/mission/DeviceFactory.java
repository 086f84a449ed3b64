/*
 * Supplies new MissionPlanner objects to the injection graph. Each one is built from a
 * PilotingItfStore, an EventPoster and a Scheduler that the providers yield when get() is called.
 */
package app.mission;

import javax.inject.Provider;

public final class DeviceFactory implements dagger.internal.Factory {
    public final Provider<app.device.monitor.PilotingItfStore> pilotingItfStoreProvider;
    public final Provider<app.events.api.EventPoster> eventPosterProvider;
    public final Provider<io.reactivex.Scheduler> schedulerProvider;

    public DeviceFactory(Provider<app.device.monitor.PilotingItfStore> pilotingItfStoreProvider, Provider<app.events.api.EventPoster> eventPosterProvider, Provider<io.reactivex.Scheduler> schedulerProvider) {
        this.pilotingItfStoreProvider = pilotingItfStoreProvider;
        this.eventPosterProvider = eventPosterProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Object get() {
        // Each call reads the three providers again and returns a new MissionPlanner. This method
        // caches nothing.
        return new MissionPlanner(pilotingItfStoreProvider.get(), eventPosterProvider.get(), schedulerProvider.get());
    }
}
