package app.mission.flight;

import a0.b.j0.h;

import app.mission.presenter.SessionChangedEvent;

/** Maps a session change event to its session. */
public final class ExtractSessionFunction implements h {
    public static final ExtractSessionFunction INSTANCE = new ExtractSessionFunction();

    private ExtractSessionFunction() {}

    /**
     * The input must be a SessionChangedEvent, otherwise the cast throws.
     */
    @Override
    public final Object apply(Object data) {
        return ((SessionChangedEvent) data).session;
    }
}
