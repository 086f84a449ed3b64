/*
 * Request that stops media handling. It posts a skipped capture result, runs the media-downloader
 * closer observed on the main scheduler, and disposes the current download subscription if there
 * is one.
 */
package app.mission.task

import app.drone.control.channel.Request2
import app.drone.state.DroneEvent
import app.mission.MissionMediaSync
import app.mission.MediaDownloaderCloser
import io.reactivex.Completable

class MediaStopAction(private val mediaController: MissionMediaSync) : Request2() {
    override fun execute2() {
        with(mediaController) {
            eventEmitter.post(DroneEvent.PictureEvent.CaptureResult.Skipped)
            Completable.defer(MediaDownloaderCloser(this))
                    .observeOn(mainScheduler)
                    .subscribe()
            disposables2?.dispose()
        }
    }
}
