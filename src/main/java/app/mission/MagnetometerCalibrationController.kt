/*
 * Drives the drone's 3-step magnetometer calibration. startCalibration takes the first present
 * magnetometer and starts the process on it, then keeps following the same peripheral stream.
 * CalibrationStateHandler turns each update into an event and clears the base class disposables on
 * failure or completion, which ends that subscription. reset cancels only when a process state
 * exists. Both subscriptions are held in the same disposables that the handler clears.
 */
package app.mission

import app.device.monitor.DronePeripherals
import app.events.api.EventPoster
import app.flight.Axis
import app.flight.controllers.ControllerBase
import com.renrinix.drone.groundsdk.device.peripheral.MagnetometerWith3StepCalibration
import com.renrinix.drone.groundsdk.device.peripheral.MagnetometerWith3StepCalibration.CalibrationProcessState.Axis as AxisEnum
import io.reactivex.functions.Consumer
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import javax.inject.Inject

class MagnetometerCalibrationController @Inject
internal constructor(val eventEmitter: EventPoster,
                     private val peripheralModule: DronePeripherals) : ControllerBase() {

    // Maps SDK axes to app axes; any other value yields null, which the handler leaves out of the
    // completed axes and skips for progress.
    internal fun mapAxis(axis: AxisEnum) = when (axis) {
        AxisEnum.ROLL -> Axis.ROLL
        AxisEnum.PITCH -> Axis.PITCH
        AxisEnum.YAW -> Axis.YAW
        else -> null
    }

    /**
     * Starts the drone's 3-step calibration; [CalibrationStateHandler] posts its progress and
     * outcome as calibration events.
     */
    fun startCalibration() {
        val magnetometer = peripheralModule.present(MagnetometerWith3StepCalibration::class.java)
        disposables.add(magnetometer.take(1)
                .doOnNext { it.startCalibrationProcess() }
                .concatWith(magnetometer)
                .subscribe(CalibrationStateHandler(this), Consumer { logger.error("Calibration failed", it) }))
    }

    /** Cancels a running calibration. */
    fun reset() {
        disposables.add(peripheralModule.present(MagnetometerWith3StepCalibration::class.java).take(1)
                .subscribe({ if (it.calibrationProcessState != null) it.cancelCalibrationProcess() },
                        { logger.error("Calibration cannot be canceled", it) }))
    }

    companion object {
        internal val logger: Logger = LoggerFactory
                .getLogger(MagnetometerCalibrationController::class.java)
    }
}
