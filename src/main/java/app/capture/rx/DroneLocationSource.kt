/*
 * Builds a stream of drone locations from the plugin client's position, attitude and satellite
 * messages. Position and attitude are combined into a location, and each result is numbered with a
 * running index. Each location is then paired with the latest satellite report. It is dropped
 * unless enough satellites are seen and its 2D location passes the validity check.
 */
package app.capture.rx

import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import app.drone.type.AppUtils
import app.plugin.PluginClient
import com.synetec.datastructs.Attitude
import com.synetec.datastructs.ConnectionState
import com.synetec.datastructs.Position
import com.synetec.datastructs.Satellites
import com.synetec.libplugins.protocol.message.dronestate.AttitudeMessage
import com.synetec.libplugins.protocol.message.dronestate.PositionMessage
import com.synetec.libplugins.protocol.message.dronestate.SatellitesMessage
import com.synetec.pix4dmapper.common.data.Location2D
import com.synetec.pix4dmapper.common.data.drone.DroneLocation

object DroneLocationSource {

    /**
     * Fewest satellites at which a location is passed on: a count of 3 drops it, while a count of
     * 4 keeps it.
     */
    const val SATELLITES_REQUIRED_TO_TRUST_POSITION = 4

    @JvmStatic
    fun create(rxPluginClient: PluginClient): Flowable<DroneLocation> {
        val positionStream = rxPluginClient
            .messagesOfType(PositionMessage::class.java)
            .map { message -> message.position }
        val attitudeStream = rxPluginClient
            .messagesOfType(AttitudeMessage::class.java)
            .startWith(AttitudeMessage(Attitude(0.0, 0.0, 0.0))) // emit a zero attitude to start combining with positions
            .map { message -> message.attitude }
        val satellitesStream = rxPluginClient
            .messagesOfType(SatellitesMessage::class.java)
            .map { it.satellites }

        // combineLatest emits on every new position or attitude, so an attitude update alone also
        // yields a location. The index is set to 0 here and replaced by scan, which passes the
        // first item unchanged, giving indexes 0, 1, 2 and so on. withLatestFrom drops locations
        // emitted before any satellite message has arrived.
        return Flowable
            .combineLatest(positionStream, attitudeStream, BiFunction<Position, Attitude, DroneLocation> { position, attitude ->
                DroneLocation(
                    Location2D(position.latitude, position.longitude),
                    position.altitude,
                    attitude.yaw,
                    attitude.pitch,
                    attitude.roll,
                    0,
                    ConnectionState(ConnectionState.State.CONNECTED)
                )
            })
            // each location gets the index of the previous one plus one
            .scan { old, new ->
                DroneLocation(
                    new.location2D,
                    new.aboveGroundAltitude,
                    new.yaw,
                    new.pitch,
                    new.roll,
                    old.index + 1,
                    new.connectionState
                )
            }
            .withLatestFrom(satellitesStream) { loc, sats -> LocationAndSatellites(loc, sats) }
            .filter { (_, sats) -> sats.count >= SATELLITES_REQUIRED_TO_TRUST_POSITION }
            .map { (loc) -> loc }
            .filter { AppUtils.isValidLocation(it.location2D) }
    }

    /**
     * Pairs a location with the satellite report current when it was emitted, so the count filter
     * can read both.
     */
    data class LocationAndSatellites(val droneLocation: DroneLocation, val satellites: Satellites)
}
