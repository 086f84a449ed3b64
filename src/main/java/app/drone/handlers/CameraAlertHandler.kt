/*
 * For each calibration event that GimbalErrorFilter lets through, which is only
 * CaptureResult.Acknowledged, a DroneAlertMessage carrying a CAMERA_SETUP error descriptor is sent
 * on the reliable channel passed to initialize.
 */
package app.drone.handlers

import app.drone.component.DroneComponent
import app.plugin.service.DroneStateReporter
import app.drone.control.DroneStateSink
import app.drone.state.DroneEvent
import app.events.api.EventSource
import com.synetec.datastructs.ErrorDescriptor
import com.synetec.libplugins.protocol.message.response.DroneAlertMessage
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject

/**
 * Sends an alert over the reliable channel when the gimbal could not reach its position
 */
class CameraAlertHandler @Inject constructor(private val eventListener: EventSource) : DroneComponent() {

    override fun initialize(droneStateSender: DroneStateReporter,
                            reliableChannel: DroneStateSink) {
        super.initialize(droneStateSender, reliableChannel)

        // The subscription is kept in disposables. Rejected calibration events send nothing, and
        // each accepted event sends its own alert, with no deduplication, so repeated
        // acknowledgements produce repeated alerts.
        disposables += eventListener
            .eventsOfType(DroneEvent.CalibrationEvent::class)
            .filter(GimbalErrorFilter)
            .subscribe {
                reliableChannel.onResponseMessage(DroneAlertMessage(ErrorDescriptor(ErrorDescriptor.ErrorCode.CAMERA_SETUP, "The gimbal could not be at the right position")))
            }
    }
}
