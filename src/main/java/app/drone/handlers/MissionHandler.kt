/*
 * Connects mission events from the event source to the two mission consumers when the component is
 * initialized. Every mission event, with equal consecutive ones dropped, goes to
 * MissionStateConsumer, and each executed item goes to MissionItemConsumer; both reach the sender
 * and channel through this handler.
 */
package app.drone.handlers

import app.drone.component.DroneComponent
import app.drone.control.DroneStateSink
import app.drone.state.DroneEvent.MissionEvent
import app.events.api.EventSource
import app.plugin.service.DroneStateReporter
import javax.inject.Inject
import org.slf4j.LoggerFactory

class MissionHandler @Inject constructor(
        private val eventListener: EventSource) : DroneComponent() {

    companion object {
        /**
         * Public so MissionItemConsumer can log through it; the state consumer does no logging.
         */
        val LOG = LoggerFactory.getLogger(MissionHandler::class.java)
    }

    override fun initialize(droneStateSender: DroneStateReporter, reliableChannel: DroneStateSink) {
        super.initialize(droneStateSender, reliableChannel)
        disposables.add(eventListener.eventsOfType(MissionEvent::class)
                .distinctUntilChanged()
                .subscribe(MissionStateConsumer(this))
        )
        disposables.add(eventListener.eventsOfType(MissionEvent.MissionExecution.ItemExecuted::class)
                .subscribe(MissionItemConsumer(this))
        )
    }
}
