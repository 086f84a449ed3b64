/*
 * Produces a MagnetometerCalibrationController from an EventPoster and DronePeripherals, both
 * taken from providers on each get() call.
 */
package app.mission;

import app.device.monitor.DronePeripherals;

import javax.inject.Provider;

public final class WriterFactory implements dagger.internal.Factory {
    public final Provider<app.events.api.EventPoster> eventPosterProvider;
    public final Provider<DronePeripherals> dronePeripheralsProvider;

    public WriterFactory(Provider<app.events.api.EventPoster> eventPosterProvider, Provider<DronePeripherals> dronePeripheralsProvider) {
        this.eventPosterProvider = eventPosterProvider;
        this.dronePeripheralsProvider = dronePeripheralsProvider;
    }

    @Override
    public Object get() {
        // A new controller comes back from every call, and the poster is passed before the
        // peripherals.
        return new MagnetometerCalibrationController(eventPosterProvider.get(), dronePeripheralsProvider.get());
    }
}
