package app.mission;

import javax.inject.Provider;

/**
 * Builds a ScheduledEventEmitter from an EventPoster and scheduler, creating a new one on each
 * get() call.
 */
public final class MonitorFactory implements z.a.b_2 {
    public final Provider<app.events.api.EventPoster> eventPosterProvider;
    public final Provider<a0.b.y_2> schedulerProvider;

    public MonitorFactory(Provider<app.events.api.EventPoster> eventPosterProvider, Provider<a0.b.y_2> schedulerProvider) {
        this.eventPosterProvider = eventPosterProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Object get() {
        return new ScheduledEventEmitter(eventPosterProvider.get(), schedulerProvider.get());
    }
}
