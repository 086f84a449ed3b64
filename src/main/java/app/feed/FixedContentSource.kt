/*
 * Exposes a fixed string array as a telemetry record whose fields are emitted in array order,
 * ignoring the timestamp provider.
 */
package app.feed

import app.galsavio.ParsedRecord
import app.galsavio.Timestamped
import io.reactivex.Observable

class FixedContentSource(name: String, private var contents: Array<String>) : TelemetryRecord() {
    override fun schema(): ParsedRecord {
        return info
    }
    /**
     * The schema repeats "Z" once per content entry, so three strings give "ZZZ".
     */
    private val info: ParsedRecord = ParsedRecord("N/A", "Z" .repeat(contents.count()))

    public override fun toFields(timestampProvider: Timestamped):
            Observable<String> {
        return Observable.fromArray(*contents)
    }

}
