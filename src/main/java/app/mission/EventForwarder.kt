/*
 * Reposts each logging event unchanged through the owning privacy manager's event emitter.
 */
package app.mission

import app.drone.state.DroneEvent
import io.reactivex.functions.Consumer

internal class EventForwarder(private val owner: UserAccountPrivacyManager) : Consumer<DroneEvent.LoggingEvent> {

    override fun accept(t: DroneEvent.LoggingEvent) {
        owner.eventEmitter.post(t)
    }
}
