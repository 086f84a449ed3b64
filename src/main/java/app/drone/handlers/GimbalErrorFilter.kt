/*
 * Accepts only the calibration event equal to CaptureResult.Acknowledged and rejects every other
 * one.
 */
package app.drone.handlers

import app.drone.state.DroneEvent
import io.reactivex.functions.Predicate

object GimbalErrorFilter : Predicate<DroneEvent.CalibrationEvent> {
    override fun test(t: DroneEvent.CalibrationEvent): Boolean = t == DroneEvent.CalibrationEvent.CaptureResult.Acknowledged
}
