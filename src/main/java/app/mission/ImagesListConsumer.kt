/*
 * Success side of the picture-list request: it wraps the received descriptors unchanged in a
 * PicturesList event and posts it through the owner's emitter.
 */
package app.mission

import app.drone.state.DroneEvent
import com.synetec.libplugins.protocol.message.response.MissionPicturesListMessage
import io.reactivex.functions.Consumer

/** Posts the mission's picture list. */
class ImagesListConsumer(private val owner: MissionMediaSync) : Consumer<List<MissionPicturesListMessage.PictureDescriptor>> {

    override fun accept(t: List<MissionPicturesListMessage.PictureDescriptor>) {
        owner.eventEmitter.post(DroneEvent.PictureEvent.PicturesList(t))
    }
}
