/*
 * Builds a ScheduledEventEmitter from an EventPoster and a Scheduler, which are read from their
 * providers on every get() call.
 */
package app.mission;

import javax.inject.Provider;

public final class MonitorFactory implements dagger.internal.Factory {
    public final Provider<app.events.api.EventPoster> eventPosterProvider;
    public final Provider<io.reactivex.Scheduler> schedulerProvider;

    public MonitorFactory(Provider<app.events.api.EventPoster> eventPosterProvider, Provider<io.reactivex.Scheduler> schedulerProvider) {
        this.eventPosterProvider = eventPosterProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Object get() {
        // Returns a new emitter each time, and nothing is kept between calls.
        return new ScheduledEventEmitter(eventPosterProvider.get(), schedulerProvider.get());
    }
}
