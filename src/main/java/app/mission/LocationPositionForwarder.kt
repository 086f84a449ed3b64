/*
 * Turns each Android Location into a Position of latitude, longitude and altitude and posts it as
 * a HomePosition event.
 */
package app.mission

import android.location.Location
import app.drone.state.HomePosition
import com.synetec.datastructs.Position
import io.reactivex.functions.Consumer

internal class LocationPositionForwarder (private val owner: PilotingEventPublisher) : Consumer<Location> {

    override fun accept (t: Location) {
        val lat = t.latitude
        val lon = t.longitude
        // Android reports 0.0 here when the fix has no altitude.
        val alt = t.altitude
        val position = Position(lat, lon, alt)
        owner.eventEmitter.post(HomePosition(position))
    }
}
