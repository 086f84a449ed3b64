/*
 * Builds a new EventReporter on each get(), passing the channel and the payload builder from the
 * two providers to its injected constructor; under the raw Factory type, get() returns Object.
 */
package events.channel;

import app.analytics.json.EventJsonBuilder;

import javax.inject.Provider;

public final class EventReporterFactory implements dagger.internal.Factory {
    public final Provider<EventChannel> sinkProvider;
    public final Provider<EventJsonBuilder> payloadsProvider;

    public EventReporterFactory(Provider<EventChannel> sinkProvider, Provider<EventJsonBuilder> payloadsProvider) {
        this.sinkProvider = sinkProvider;
        this.payloadsProvider = payloadsProvider;
    }

    @Override
    public Object get() {
        return new EventReporter(sinkProvider.get(), payloadsProvider.get());
    }
}
