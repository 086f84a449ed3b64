/*
 * Action that terminates the shared ReplaySubject with an error; once errored, the subject emits
 * no further events.
 */
package app.mission

import app.drone.state.DroneEvent.PictureEvent as MediaEvent
import io.reactivex.subjects.ReplaySubject

/**
 * Ends the download's event stream with an error when the downloader reports one; the download
 * chain turns it into a capture failed event.
 */
internal class EmitDefaultEventAction(private val subject: ReplaySubject<MediaEvent>) : () -> Unit {

    override fun invoke() {
        subject.onError(IllegalStateException("media download failed"))
    }
}
