/*
 * Stateless singleton RxJava Function that casts its input to VelocityRecord and returns that
 * record's velocity field; any other input type throws ClassCastException.
 */
package app.galsavio.handlers;

import io.reactivex.functions.Function;

import app.feed.VelocityRecord;

public final class VelocityExtractor implements Function {

    public static final VelocityExtractor INSTANCE = new VelocityExtractor();

    private VelocityExtractor() {
    }

    @Override
    public final Object apply(Object t) {
        return (((VelocityRecord) t).velocity);
    }
}
