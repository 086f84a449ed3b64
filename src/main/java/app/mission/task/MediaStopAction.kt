package app.mission.task

import app.drone.control.channel.Request
import app.drone.state.DroneEvent
import app.mission.MediaController
import app.mission.MediaDownloaderCloser
import io.reactivex.Completable

class MediaStopAction(private val mediaController: MediaController) : Request() {
    override fun execute() {
        with(mediaController) {
            // Reports the pending capture as skipped before downloads are torn down.
            eventEmitter.post(DroneEvent.PictureEvent.CaptureResult.Skipped)
            // Closing is deferred and run on the main scheduler; this subscription is not tracked
            // by disposables.
            Completable.defer(MediaDownloaderCloser(this))
                    .observeOn(mainScheduler)
                    .subscribe()
            // Disposables may be null when no download is running.
            disposables?.dispose()
        }
    }
}
