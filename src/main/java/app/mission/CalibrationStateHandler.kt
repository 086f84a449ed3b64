/*
 * Turns each magnetometer update during a 3-step calibration into a calibration event. A failed
 * process, or three or more mapped calibrated axes, clears the controller's disposables, which
 * ends the stream that startCalibration subscribed, and posts CalibrationFailed or
 * CalibrationSuccess; otherwise it posts progress with the current axis and the completed ones.
 */
package app.mission

import app.drone.state.DroneEvent
import com.renrinix.drone.groundsdk.device.peripheral.MagnetometerWith3StepCalibration
import io.reactivex.functions.Consumer

class CalibrationStateHandler(private val controller: MagnetometerCalibrationController) : Consumer<MagnetometerWith3StepCalibration> {

    override fun accept(calibration: MagnetometerWith3StepCalibration?) {
        // Returns without posting anything when the peripheral or its process state is null.
        val calibrationProgress: MagnetometerWith3StepCalibration.CalibrationProcessState = calibration?.calibrationProcessState ?: return
        if (calibrationProgress.failed()) {
            controller.disposables.clear()
            controller.eventEmitter.post(DroneEvent.CalibrationEvent.CalibrationFailed)
            return
        }
        // mapAxis drops unrecognised axes, so only ROLL, PITCH and YAW count toward the three.
        val completedAxes = calibrationProgress.calibratedAxes.mapNotNull {
            controller.mapAxis(it)
        }.toMutableList()
        if (completedAxes.count() >= 3) {
            controller.disposables.clear()
            controller.eventEmitter.post(DroneEvent.CalibrationEvent.CalibrationSuccess)
        } else {
            controller.mapAxis(calibrationProgress.currentAxis)?.let {
                controller.eventEmitter.post(DroneEvent.CalibrationEvent.CalibrationProgress(it, completedAxes))
            }
        }
    }
}
