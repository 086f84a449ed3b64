package app.calibration

import com.renrinix.drone.groundsdk.device.Drone
import com.synetec.pluginparrot2.R

/**
 * Wraps a drone model so it can be passed around as a single value, with the calibration texts
 * for that model (null: model unknown).
 */
class DroneModelHolder(val model: Drone.Model?) {
    val yawDescription = R.string.drone_calibration_yaw_description
    val rollDescription = R.string.drone_calibration_roll_description
    val pitchDescription = R.string.drone_calibration_pitch_description
    val failedDescription = R.string.drone_calibration_failed_description
    val completeDescription = R.string.drone_calibration_complete_description
    val readyDescription = R.string.drone_calibration_ready_description
}
