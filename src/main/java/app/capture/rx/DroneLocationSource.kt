package app.capture.rx

import a0.b.h
import a0.b.j0.c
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
     * Minimum satellite count at which a position passes the filter; fewer satellites drop the
     * location.
     */
    const val SATELLITES_REQUIRED_TO_TRUST_POSITION = 4

    @JvmStatic
    fun create(rxPluginClient: PluginClient): h<DroneLocation> {
        val positionStream = rxPluginClient
            .messagesOfType(PositionMessage::class.java)
            .t { message -> message.position }
        // Seeded with a zero attitude so positions can combine before any attitude message
        // arrives; early locations carry yaw, pitch and roll of 0.
        val attitudeStream = rxPluginClient
            .messagesOfType(AttitudeMessage::class.java)
            .y(AttitudeMessage(Attitude(0.0, 0.0, 0.0))) // emit a zero attitude to start combining with positions
            .t { message -> message.attitude }
        val satellitesStream = rxPluginClient
            .messagesOfType(SatellitesMessage::class.java)
            .t { it.satellites }

        // Combines the latest position with the latest attitude, so a new message on either stream
        // yields a location built with index 0.
        return h
            .c(positionStream, attitudeStream, c<Position, Attitude, DroneLocation> { position, attitude ->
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
            .x { old, new ->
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
            .G(satellitesStream) { loc, sats -> LocationAndSatellites(loc, sats) }
            .m { (_, sats) -> sats.count >= SATELLITES_REQUIRED_TO_TRUST_POSITION }
            .t { (loc) -> loc }
            .m { AppUtils.isValidLocation(it.location2D) }
    }

    data class LocationAndSatellites(val droneLocation: DroneLocation, val satellites: Satellites)
}
