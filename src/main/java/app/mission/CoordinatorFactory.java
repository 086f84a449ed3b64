/*
 * Creates a PeripheralRetrier for injection from six providers: two Schedulers, DronePeripherals,
 * SessionManager, EventPoster and EventSource. The constructor keeps the providers, and get()
 * reads each one once per call to build a new instance.
 */
package app.mission;

import app.device.monitor.DronePeripherals;

import javax.inject.Provider;

public final class CoordinatorFactory implements dagger.internal.Factory {
    /**
     * Both scheduler fields have the type Provider<Scheduler>, so the compiler cannot catch them
     * being swapped. Only their position tells the io one from the main one.
     */
    public final Provider<io.reactivex.Scheduler> ioSchedulerProvider;
    public final Provider<io.reactivex.Scheduler> mainSchedulerProvider;
    public final Provider<DronePeripherals> dronePeripheralsProvider;
    public final Provider<app.device.monitor.SessionManager> sessionManagerProvider;
    public final Provider<app.events.api.EventPoster> eventPosterProvider;
    public final Provider<app.events.api.EventSource> eventSourceProvider;

    public CoordinatorFactory(Provider<io.reactivex.Scheduler> ioSchedulerProvider, Provider<io.reactivex.Scheduler> mainSchedulerProvider, Provider<DronePeripherals> dronePeripheralsProvider, Provider<app.device.monitor.SessionManager> sessionManagerProvider, Provider<app.events.api.EventPoster> eventPosterProvider, Provider<app.events.api.EventSource> eventSourceProvider) {
        this.ioSchedulerProvider = ioSchedulerProvider;
        this.mainSchedulerProvider = mainSchedulerProvider;
        this.dronePeripheralsProvider = dronePeripheralsProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.eventPosterProvider = eventPosterProvider;
        this.eventSourceProvider = eventSourceProvider;
    }

    @Override
    public Object get() {
        // The argument order must match PeripheralRetrier's constructor, with the io scheduler
        // before the main one. Exchanging them would still compile.
        return new PeripheralRetrier(ioSchedulerProvider.get(), mainSchedulerProvider.get(), dronePeripheralsProvider.get(), sessionManagerProvider.get(), eventPosterProvider.get(), eventSourceProvider.get());
    }
}
