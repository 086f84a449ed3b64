package app.factory.tracking

import app.device.monitor.DronePeripherals
import app.flight.devices.ConnectedDevices
import app.injection.platform.StreamRendererFactory
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive
import io.reactivex.Observable
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The drone's live video: the stream the renderers play, from the connected drone's stream
 * server.
 */
class VideoStreamController @Inject constructor(
    val peripherals: DronePeripherals,
    val connectedDevices: Observable<ConnectedDevices>,
    val rendererFactory: StreamRendererFactory
) {
    /** The live stream being played, null when there is none. */
    var liveStream: CameraLive? = null

    companion object {
        @JvmField
        val logger: Logger = LoggerFactory.getLogger(VideoStreamController::class.java)

        /** Tag of the stream view inside the video container. */
        const val sdkViewTagName = "gsdk_stream_view"
    }
}
