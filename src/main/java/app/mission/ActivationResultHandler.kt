/*
 * Posts the mission-execution Cancelled event on the controller's emitter for each Boolean,
 * whatever its value.
 */
package app.mission

import app.drone.state.DroneEvent
import io.reactivex.functions.Consumer

private class ActivationResultHandler(private val controller: MissionController) : Consumer<Boolean> {

    override fun accept(ok: Boolean) {
        controller.eventEmitter.post(DroneEvent.MissionEvent.MissionExecution.Cancelled)
    }
}
