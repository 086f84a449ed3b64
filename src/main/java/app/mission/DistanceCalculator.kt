/*
 * Combines the latest drone and home positions into a distance through positionDistance and logs
 * each result.
 */
package app.mission

import app.geo.math.positionDistance
import com.synetec.datastructs.Position
import io.reactivex.functions.BiFunction

/**
 * Ground distance in metres between the drone and home. The placeholder location (no drone fix)
 * counts as infinitely far, so return to home is activated.
 */
internal class DistanceCalculator(private val owner: LocationTracker) : BiFunction<Position, Position, Double> {
    override fun apply(drone: Position, home: Position): Double {
        val placeholder = owner.defaultLocation
        // Matches latitude and longitude exactly and ignores altitude; infinity exceeds any
        // distance threshold.
        if (drone.latitude == placeholder.latitude && drone.longitude == placeholder.longitude) {
            return Double.POSITIVE_INFINITY
        }
        val distance = positionDistance(drone, home)
        LocationTracker.LOG.debug("Distance to home: {} m", distance)
        return distance
    }
}
