package app.galsavio.handlers;

import a0.b.j0.h;

import app.feed.VelocityRecord;

/**
 * Singleton mapping function that extracts the velocity from a VelocityRecord; any other input
 * throws ClassCastException.
 */
public final class VelocityExtractor implements h {

    public static final VelocityExtractor INSTANCE = new VelocityExtractor();

    private VelocityExtractor() {
    }

    @Override
    public final Object apply(Object t) {
        return (((VelocityRecord) t).velocity);
    }
}
