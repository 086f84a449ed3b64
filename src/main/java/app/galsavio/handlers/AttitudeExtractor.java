package app.galsavio.handlers;

import a0.b.j0.h;

import app.feed.AttitudeRecord;

/**
 * Singleton mapping function that extracts the attitude from an AttitudeRecord; any other input
 * throws ClassCastException.
 */
public final class AttitudeExtractor implements h {

    public static final AttitudeExtractor INSTANCE = new AttitudeExtractor();

    private AttitudeExtractor() {
    }

    @Override
    public final Object apply(Object t) {
        return (((AttitudeRecord) t).attitude);
    }
}
