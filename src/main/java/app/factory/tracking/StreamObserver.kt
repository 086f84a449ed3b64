/*
 * On each live-stream change, stores the stream on the owning controller, sets it on the view,
 * attaches the view to the renderer and plays it when non-null.
 */
package app.factory.tracking

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive

internal class StreamObserver(private val owner: RenderingModeConsumer) : Ref.Observer<CameraLive> {
	override fun onChanged(liveStream: CameraLive?) {
		owner.owner.liveStream = liveStream
		owner.view.setStream(liveStream)
		owner.renderer.attachView(owner.view)

		liveStream?.run { play() }
		VideoStreamController.logger.debug("starting to stream with live camera {}", liveStream)
	}

}
