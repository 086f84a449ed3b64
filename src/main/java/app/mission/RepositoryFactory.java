/*
 * Produces a StorageAvailabilityMonitor from DronePeripherals and an EventPoster, pulling both
 * from their providers on each get() call.
 */
package app.mission;

import app.device.monitor.DronePeripherals;

import javax.inject.Provider;

public final class RepositoryFactory implements dagger.internal.Factory {
    public final Provider<DronePeripherals> dronePeripheralsProvider;
    public final Provider<app.events.api.EventPoster> eventPosterProvider;

    public RepositoryFactory(Provider<DronePeripherals> dronePeripheralsProvider, Provider<app.events.api.EventPoster> eventPosterProvider) {
        this.dronePeripheralsProvider = dronePeripheralsProvider;
        this.eventPosterProvider = eventPosterProvider;
    }

    @Override
    public Object get() {
        // No caching happens here, so every call returns a new monitor.
        return new StorageAvailabilityMonitor(dronePeripheralsProvider.get(), eventPosterProvider.get());
    }
}
