/*
 * Turns each HomePosition event into a Position of latitude, longitude and altitude. When that
 * position differs from the home stored in the drone state, it is stored and sent as a
 * HomePointMessage through the sender's drone state sink. Unlike the other handlers, it uses the
 * non-null droneStateSender argument directly, so there is no null check.
 */
package app.drone.handlers

import app.drone.component.DroneComponent
import app.plugin.service.DroneStateReporter
import app.drone.control.DroneStateSink
import app.drone.state.HomePosition
import app.events.api.EventSource
import com.synetec.datastructs.Position
import com.synetec.libplugins.protocol.Message
import com.synetec.libplugins.protocol.message.dronestate.HomePointMessage
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject

class HomePointHandler @Inject constructor(private val eventListener: EventSource) : DroneComponent() {

    override fun initialize(droneStateSender: DroneStateReporter,
                            reliableChannel: DroneStateSink) {
        super.initialize(droneStateSender, reliableChannel)

        disposables += eventListener
            .eventsOfType(HomePosition::class)
            .subscribe { (position) ->
                with(droneStateSender) {
                    val newPosition = Position(position.latitude, position.longitude, position.altitude)
                    // The new position is compared with equals against the stored home. Only a
                    // differing position is stored and sent, so repeated events for an equal
                    // position send nothing.
                    if (newPosition != droneState.home) {
                        droneState.home = newPosition
                        val message = HomePointMessage(newPosition)
                        with(droneStateSink) {
                            // Sent through the reporter's sink, the reliable channel.
                            onDroneStateMessage(message)
                        }
                    }
                }
            }
    }
}
