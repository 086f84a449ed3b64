/*
 * Error-to-Single function: the listing error is logged as a warning and replaced by the
 * descriptors read from missionDir.
 */
package app.mission

import com.synetec.libplugins.protocol.message.response.MissionPicturesListMessage
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * When the drone's pictures cannot be listed, lists the pictures recorded in the mission folder.
 */
class FallbackPhotoFetcher(private val owner: MissionMediaSync, private val missionDir: String) :
        Function<Throwable, Single<List<MissionPicturesListMessage.PictureDescriptor>>> {

    override fun apply(t: Throwable): Single<List<MissionPicturesListMessage.PictureDescriptor>> {
        MissionMediaSync.LOG.warn("drone pictures not listed ({}), using the mission's records", t.message)
        // The returned Single stands in for the failed one, so its result or error is what
        // downstream sees.
        return owner.missionHelper.fetchPictureDescriptors(missionDir)
    }
}
