/*
 * Singleton RxJava Function that casts each item to TelemetryRecord, hands it to
 * PictureListReader.validateRecord and passes the same record on, so it can sit in a stream as a
 * checking step.
 */
package app.galsavio.handlers;

import io.reactivex.functions.Function;

import app.feed.TelemetryRecord;

public final class GalsaVioEventValidator implements Function {

    public static final GalsaVioEventValidator INSTANCE = new GalsaVioEventValidator();

    private GalsaVioEventValidator() {
    }

    @Override
    public final Object apply(Object t) {
        TelemetryRecord record = (TelemetryRecord) t;
        PictureListReader.validateRecord(record);
        return (record);
    }
}
