package app.mission

import app.flight.mavlink.FlightPlanGenerator
import io.reactivex.functions.Function

/**
 * Maps the index of the latest flight plan item executed to the index of the last waypoint of the
 * plan reached (the generator records, for each waypoint, the index of the item after it).
 */
class IndexMapper(private val owner: FlightPlanGenerator) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        // This returns -1 before the first waypoint is reached. Updates of the drone can skip
        // items, so the last recorded index not beyond the executed one counts, not an equal one.
        return owner.waypointIndices.indexOfLast { it <= t as Int }
    }
}
