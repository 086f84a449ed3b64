/*
 * Error side of the picture-list request: after the message is logged, subscribers still get a
 * PicturesList, here an empty one, whatever failed.
 */
package app.mission

import app.drone.state.DroneEvent
import io.reactivex.functions.Consumer

/** Logs the error and posts an empty picture list, so the request is answered. */
class ImagesListErrorHandler(private val owner: MissionMediaSync) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        MissionMediaSync.LOG.error("list images error: {}", t.message)
        owner.eventEmitter.post(DroneEvent.PictureEvent.PicturesList(emptyList()))
    }
}
