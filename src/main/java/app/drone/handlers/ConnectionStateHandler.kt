/*
 * Maps connection events onto the reported connection state: Lost becomes CONNECTING, Connected
 * becomes CONNECTED, and both Disconnected and Discovered become DISCONNECTED. A Connected event
 * also records its drone in the sender's drone state and publishes a ConnectedDroneMessage, but
 * only when that drone differs from the one already stored. Every update goes through the
 * component's droneStateSender, so nothing is reported while it is null.
 */
package app.drone.handlers

import app.drone.component.DroneComponent
import app.plugin.service.DroneStateReporter
import app.drone.control.DroneStateSink
import app.drone.state.DroneEvent
import app.events.api.EventSource
import com.synetec.datastructs.ConnectionState
import com.synetec.libplugins.protocol.message.dronestate.ConnectedDroneMessage
import io.reactivex.rxkotlin.plusAssign
import org.slf4j.LoggerFactory
import javax.inject.Inject

/**
 * Forwards the connection state of the devices to the drone state sender.
 */
class ConnectionStateHandler @Inject constructor(private val eventListener: EventSource) : DroneComponent() {
    private val logger = LoggerFactory.getLogger(ConnectionStateHandler::class.java)

    override fun initialize(droneStateSender: DroneStateReporter,
                            reliableChannel: DroneStateSink) {
        super.initialize(droneStateSender, reliableChannel)

        // distinctUntilChanged drops an event that equals the one just before it, so consecutive
        // duplicate events report nothing new.
        disposables += eventListener
            .eventsOfType(DroneEvent.ConnectionEvent::class)
            .distinctUntilChanged()
            .subscribe { event ->
                when (event) {
                    is DroneEvent.ConnectionEvent.Lost -> {
                        logger.debug("Devices connecting")
                        this.droneStateSender?.updateConnectionState(ConnectionState(ConnectionState.State.CONNECTING))
                    }
                    is DroneEvent.ConnectionEvent.Connected -> {
                        val newDrone = event.connectedDrone
                        logger.debug("Devices connected - drone: {}", newDrone.drone)
                        this.droneStateSender?.updateConnectionState(ConnectionState(ConnectionState.State.CONNECTED))
                        // Comparing before assigning keeps a reconnect to the same drone from
                        // sending another ConnectedDroneMessage, and the stored drone is replaced
                        // only when it changes.
                        this.droneStateSender?.let { pooledSender ->
                            if (newDrone != pooledSender.droneState.connectedDrone) {
                                pooledSender.droneState.connectedDrone = newDrone
                                pooledSender.droneStateSink.onDroneStateMessage(ConnectedDroneMessage(newDrone))
                            }
                        }
                    }
                    is DroneEvent.ConnectionEvent.Disconnected -> {
                        logger.debug("Devices disconnected on request")
                        this.droneStateSender?.updateConnectionState(ConnectionState(ConnectionState.State.DISCONNECTED))
                    }
                    is DroneEvent.ConnectionEvent.Discovered -> {
                        logger.debug("Devices disconnected")
                        this.droneStateSender?.updateConnectionState(ConnectionState(ConnectionState.State.DISCONNECTED))
                    }
                }
            }
    }
}
