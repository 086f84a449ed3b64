/*
 * Keeps the shared drone state's storage figures current and publishes them over telemetry. Each
 * SizeUpdate event is logged, then stored and published only when it differs from the stored value
 * and the drone reports ready.
 */
package app.drone.handlers

import app.drone.component.DroneComponent
import app.drone.control.DroneStateSink
import app.drone.state.DroneEvent.DroneStorageEvent
import app.events.api.EventSource
import app.plugin.service.DroneStateReporter
import com.synetec.libplugins.protocol.message.dronestate.DroneStorageMessage
import io.reactivex.functions.Consumer
import javax.inject.Inject
import org.slf4j.LoggerFactory

class StorageHandler @Inject constructor(private val eventListener: EventSource) : DroneComponent() {
    companion object {
        private val LOG = LoggerFactory.getLogger(StorageHandler::class.java)
    }

    override fun initialize(droneStateSender: DroneStateReporter, reliableChannel: DroneStateSink) {
        super.initialize(droneStateSender, reliableChannel)
        disposables.add(eventListener.eventsOfType(DroneStorageEvent.SizeUpdate::class)
                .subscribe(StorageConsumer(droneStateSender)
                )
        )
    }

    private class StorageConsumer(private val droneStateSender: DroneStateReporter) : Consumer<Any> {
        override fun accept(t: Any?) {
            val droneStorageUpdate = t as DroneStorageEvent.SizeUpdate
            LOG.debug("storageObservable has changed -> availability: {}, availableSize {}",
                    droneStorageUpdate.droneStorage.availability,
                    droneStorageUpdate.droneStorage.availableStorageMB
            )
            // Both conditions gate the update, so values arriving before the drone is ready are
            // not stored either; the first differing update after readiness is then stored and
            // published. An update equal to the stored one is never republished.
            if (droneStorageUpdate.droneStorage != droneStateSender.droneState.droneStorage
                    && droneStateSender.isDroneReady) {
                droneStateSender.droneState.droneStorage = droneStorageUpdate.droneStorage
                droneStateSender.telemetryBridge.publish(DroneStorageMessage(droneStorageUpdate.droneStorage))
            }
        }
    }
}
