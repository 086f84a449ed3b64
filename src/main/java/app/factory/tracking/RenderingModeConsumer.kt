package app.factory.tracking

import app.injection.platform.StreamRenderer
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.stream.GsdkStreamView
import com.renrinix.libtproc.TProc
import io.reactivex.functions.Consumer

/**
 * Consumer used to kick off stream controllerS.
 *
 * @param owner instance of the owning StreamController
 */
internal class RenderingModeConsumer(
	val renderer: StreamRenderer,
	val view: GsdkStreamView,
	val owner: VideoStreamController,
	model: Drone.Model
) : Consumer<Pair<StreamServer, Boolean>> {

	/**
	 * Sets rendering mode, streams and finally sets the stream on the view
	 */
	override fun accept(server: Pair<StreamServer, Boolean>) {
		// The flag in second picks the rendering mode: true gives blended, false gives visible
		// only.
		server.apply {
			renderer.renderingMode = if (second) TProc.RenderingMode.BLENDED else TProc.RenderingMode.VISIBLE
			// Streaming is enabled before asking for the live stream, so the observer can start
			// playback on its first change.
			first.enableStreaming(true)
			// The observation of an earlier start is closed, so one observer plays the stream.
			owner.liveStreamRef?.close()
			owner.liveStreamRef = first.live(StreamObserver(this@RenderingModeConsumer))
		}
		VideoStreamController.logger.debug("Rendering mode set to {}", renderer.renderingMode)
	}
}
