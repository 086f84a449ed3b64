/*
 * Ignores the Boolean it receives, logs completion and posts Completed through the controller's
 * emitter, so only values meaning completion should reach it.
 */
package app.mission

import app.drone.state.DroneEvent
import io.reactivex.functions.Consumer

/**
 * The flight plan has run to its end: posts the mission Completed.
 */
internal class CompletionHandler(private val controller: MissionController) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        MissionController.logger.debug("Mission completed")
        controller.eventEmitter.post(DroneEvent.MissionEvent.MissionExecution.Completed)
    }
}
