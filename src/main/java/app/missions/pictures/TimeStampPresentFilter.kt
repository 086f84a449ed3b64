/*
 * Keeps only telemetry records that have a timestamp, so parsing them never meets a null one.
 */
package app.missions.pictures

import app.feed.TelemetryRecord
import io.reactivex.functions.Predicate

object TimeStampPresentFilter : Predicate<TelemetryRecord> {
    override fun test(it: TelemetryRecord): Boolean {
        return it.timeStamp != null
    }
}
