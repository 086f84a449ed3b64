package app.mission.presenter;

import io.reactivex.functions.Function;

/**
 * Singleton that passes session events through on the way out.
 */
public final class SessionValidator implements Function<SessionEvent, SessionEvent> {
    public static final SessionValidator INSTANCE = new SessionValidator();

    private SessionValidator() {
    }

    @Override
    public SessionEvent apply(SessionEvent event) {
        // The result is discarded, so each event is returned unchanged.
        DefaultSessionManager.passThrough(event);
        return event;
    }
}
