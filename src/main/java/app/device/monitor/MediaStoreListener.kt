/*
 * Observes the media item list of a MediaStore browse and pushes each update into the owning
 * MediaStoreSource's relay, sending a null list as an empty one.
 */
package app.device.monitor

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem

class MediaStoreListener(
    private val target: MediaStoreSource.MediaListsForwarder
) : Ref.Observer<List<MediaItem>> {


    override fun onChanged(t: List<MediaItem>?) {
        val mediaItems = t as List<MediaItem>?
        MediaStoreSource.LOG.debug("new media store with {} media items", mediaItems?.size)
        target.session.mediaListsRelay.accept(mediaItems ?: emptyList())
    }


}
