package app.missions.pictures

import app.feed.TelemetryRecord
import io.reactivex.functions.Function

/** Parses a timestamp from a telemetry record. */
object TimeStampParser : Function<TelemetryRecord, Long> {
    /**
     * Expects a record already passed through TimeStampPresentFilter; a null timestamp is not
     * handled here.
     */
    override fun apply(it: TelemetryRecord): Long {
        return it.timeStamp.toLong()
    }
}
