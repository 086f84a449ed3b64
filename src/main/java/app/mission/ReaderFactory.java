/*
 * Builds a UserAccountPrivacyManager from SessionState, VideoSessionManager and EventPoster
 * providers. Each provider is asked for its value only when get() is called, not when the factory
 * is created.
 */
package app.mission;

import javax.inject.Provider;

public final class ReaderFactory implements dagger.internal.Factory {
    public final Provider<app.device.monitor.SessionState> sessionStateProvider;
    public final Provider<app.device.monitor.VideoSessionManager> videoSessionManagerProvider;
    public final Provider<app.events.api.EventPoster> eventPosterProvider;

    public ReaderFactory(Provider<app.device.monitor.SessionState> sessionStateProvider, Provider<app.device.monitor.VideoSessionManager> videoSessionManagerProvider, Provider<app.events.api.EventPoster> eventPosterProvider) {
        this.sessionStateProvider = sessionStateProvider;
        this.videoSessionManagerProvider = videoSessionManagerProvider;
        this.eventPosterProvider = eventPosterProvider;
    }

    @Override
    public Object get() {
        // Every call constructs a new manager and reads all three providers again, in constructor
        // order.
        return new UserAccountPrivacyManager(sessionStateProvider.get(), videoSessionManagerProvider.get(), eventPosterProvider.get());
    }
}
