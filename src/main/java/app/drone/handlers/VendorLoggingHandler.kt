/*
 * Forwards vendor logging status changes from the event source to the reliable channel as drone
 * state messages. The consumer receives every LoggingEvent but acts only on LoggingStatusUpdated,
 * sending its status; other logging events are accepted and ignored.
 */
package app.drone.handlers

import app.drone.component.DroneComponent
import app.drone.control.DroneStateSink
import app.drone.state.DroneEvent.LoggingEvent
import app.events.api.EventSource
import app.plugin.service.DroneStateReporter
import com.synetec.libplugins.protocol.message.dronestate.VendorLoggingStatusUpdatedMessage
import io.reactivex.functions.Consumer
import javax.inject.Inject

class VendorLoggingHandler @Inject constructor(private val eventListener: EventSource) : DroneComponent() {
    override fun initialize(droneStateSender: DroneStateReporter, reliableChannel: DroneStateSink) {
        super.initialize(droneStateSender, reliableChannel)
        disposables.add(eventListener.eventsOfType(LoggingEvent::class)
                .subscribe(VendorLoggingConsumer(reliableChannel))
        )
    }

    private class VendorLoggingConsumer(private val reliableChannel: DroneStateSink) : Consumer<Any> {
        override fun accept(t: Any?) {
            val loggingEvent: LoggingEvent = t as LoggingEvent
            if (loggingEvent is LoggingEvent.LoggingStatusUpdated) {
                reliableChannel.onDroneStateMessage(VendorLoggingStatusUpdatedMessage(loggingEvent.loggingStatus))
            }
        }
    }
}
