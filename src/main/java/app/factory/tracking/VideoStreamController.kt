/*
 * Switches the drone's video stream on and off and hands the live stream to a renderer made for
 * the drone's model. enableVideo2 turns streaming on at the first stream server and emits the live
 * video's size; the caller owns that subscription. startDecoding2 pairs the first connected
 * drone's stream server with its thermal-camera state. On the main thread it passes both, with
 * this controller, to a RenderingModeConsumer. disableVideo2 cancels pending decoding, releases
 * liveStreamRef and liveStream, and turns streaming off.
 */
package app.factory.tracking

import android.view.Surface
import app.device.monitor.DronePeripherals
import app.device.monitor.DroneToCameraMapper
import app.flight.devices.ConnectedDevices
import app.injection.platform.StreamRendererFactory
import app.license.RootViewHolder
import com.gojuno.koptional.Optional
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive
import com.synetec.datastructs.video.VideoParameters
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import unnamed.DroneMapper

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

    /** The observation of the live stream, closed when the video is disabled. */
    var liveStreamRef: Ref<CameraLive>? = null

    /**
     * Holds the startDecoding2 and disableVideo2 subscriptions, and disableVideo2 clears it.
     */
    val disposables = CompositeDisposable()

    /**
     * ENABLE_VIDEO: turns on the drone's streaming and gives the size of its live video once it
     * is known.
     */
    fun enableVideo2(): Observable<VideoParameters> =
        peripherals.streamServer.take(1)
            .doOnNext { it.enableStreaming(true) }
            .flatMap { server ->
                Observable.create<CameraLive> { emitter ->
                    val ref = server.live { live -> if (live != null) emitter.onNext(live) }
                    // Closing the ref on disposal ends the live observation, and null updates are
                    // never emitted. Zero sizes are filtered later, so a 0x0 stream emits nothing
                    // and a 1920x1080 one emits VideoParameters(1920, 1080).
                    emitter.setCancellable { ref.close() }
                }
            }
            .filter { it.videoWidth() > 0 && it.videoHeight() > 0 }
            .map { VideoParameters(it.videoWidth(), it.videoHeight()) }

    /**
     * START_VIDEO_STREAM: the app's video screen is ready (its surface registered). The renderer
     * of the drone's model shows the live stream in a stream view over the screen's root view,
     * blended with the thermal image when the thermal camera is the active one.
     */
    fun startDecoding2(surface: Surface) {
        logger.debug("startDecoding on {}", surface)
        // Only the first ConnectedDevices value that has a drone is used, so later connections do
        // not restart decoding.
        disposables.add(connectedDevices.filter { it.drone != null }.map(DroneMapper.FIRST_MAPPER).take(1)
            .flatMap { drone ->
                drone as Drone
                // combineLatest waits until both the server and the thermal flag have emitted, and
                // take(1) keeps that one pair, so the rendering mode is fixed when decoding
                // starts.
                Observable.combineLatest(peripherals.streamServer, thermalCameraActive(drone),
                    BiFunction<StreamServer, Boolean, Pair<StreamServer, Boolean>> { server, thermal -> Pair(server, thermal) })
                    .take(1).map { Pair(drone, it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (drone, server) ->
                val parent = RootViewHolder.rootView
                // Because the chain has already taken its single value, no retry happens until
                // startDecoding2 is called again.
                if (parent == null) {
                    logger.debug("No video screen to show the stream on")
                } else {
                    val renderer = rendererFactory.createRenderer(drone.model)
                    RenderingModeConsumer(renderer, renderer.getOrCreateView(parent), this, drone.model).accept(server)
                }
            }, StreamErrorLogger))
    }

    /** DISABLE_VIDEO: stops the live stream and the drone's streaming. */
    fun disableVideo2() {
        // Clearing first cancels a startDecoding2 chain that has not rendered yet, so it cannot
        // start rendering after the video is disabled.
        disposables.clear()
        liveStreamRef?.close()
        liveStreamRef = null
        liveStream?.stop()
        liveStream = null
        // This switch-off is added after the clear, so it stays tracked until the next clear, and
        // take(1) ends it after the first server.
        disposables.add(peripherals.streamServer.take(1)
            .subscribe({ it.enableStreaming(false) }, StreamErrorLogger))
    }

    /** Whether the drone's thermal camera is the active camera (false for a drone without one). */
    @Suppress("UNCHECKED_CAST")
    private fun thermalCameraActive(drone: Drone): Observable<Boolean> =
        (DroneToCameraMapper(peripherals).apply(drone) as Observable<Optional<ThermalCamera>>).take(1)
            .map { it.toNullable()?.isActive ?: false }

    companion object {
        @JvmField
        val logger: Logger = LoggerFactory.getLogger(VideoStreamController::class.java)

        /** Tag of the stream view inside the video container. */
        const val sdkViewTagName = "gsdk_stream_view"
    }
}
