/*
 * Stateless singleton RxJava Function that casts its input to AttitudeRecord and returns that
 * record's attitude field; any other input type throws ClassCastException.
 */
package app.galsavio.handlers;

import io.reactivex.functions.Function;

import app.feed.AttitudeRecord;

public final class AttitudeExtractor implements Function {

    public static final AttitudeExtractor INSTANCE = new AttitudeExtractor();

    private AttitudeExtractor() {
    }

    @Override
    public final Object apply(Object t) {
        return (((AttitudeRecord) t).attitude);
    }
}
