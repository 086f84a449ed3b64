package app.mission

import io.reactivex.Completable
import io.reactivex.functions.Action

/**
 * Closes the media downloader on the owner's scheduler.
 */
class ReconnectRunAction(private val owner: MissionMediaSync): Action {
    override fun run() {
        // The close runs on the owner's scheduler, and the result is not kept or observed.
        Completable.create(MediaDownloaderCloser(owner)).subscribeOn(owner.mainScheduler).subscribe()
    }
}
