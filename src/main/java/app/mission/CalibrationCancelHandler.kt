/*
 * Error consumer that logs that a calibration could not be canceled and then posts
 * CalibrationSuccess on the calibration controller's emitter.
 */
package app.mission

import app.drone.state.DroneEvent
import io.reactivex.functions.Consumer

private class CalibrationCancelHandler(private val controller: MagnetometerCalibrationController) : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        MagnetometerCalibrationController.logger.error("Calibration cannot be canceled")
        controller.eventEmitter.post(DroneEvent.CalibrationEvent.CalibrationSuccess)
    }
}
