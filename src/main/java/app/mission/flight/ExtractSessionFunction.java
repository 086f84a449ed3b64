package app.mission.flight;

import io.reactivex.functions.Function;

import app.mission.presenter.SessionChangedEvent;

/** Maps a session change event to its session. */
public final class ExtractSessionFunction implements Function {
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
