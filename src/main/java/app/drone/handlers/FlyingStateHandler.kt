/*
 * Subscribes a FlyingStateConsumer to flying state type change events when initialize runs, and
 * keeps the subscription in disposables.
 */
package app.drone.handlers

import app.drone.component.DroneComponent
import app.plugin.service.DroneStateReporter
import app.drone.control.DroneStateSink
import app.drone.state.DroneEvent
import app.events.api.EventSource
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject

class FlyingStateHandler @Inject constructor(private val eventListener: EventSource) : DroneComponent() {

    override fun initialize(droneStateSender: DroneStateReporter,
                            reliableChannel: DroneStateSink) {
        super.initialize(droneStateSender, reliableChannel)
        // The consumer holds this handler and reads its droneStateSender at each event, rather
        // than the droneStateSender argument passed here.
        disposables += eventListener
            .eventsOfType(DroneEvent.FlyingStateEvent.FlyingStateTypeChange::class)
            .subscribe(FlyingStateConsumer(this))
    }
}
