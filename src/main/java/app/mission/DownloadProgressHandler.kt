/*
 * Callback invoked with each downloader snapshot. The shared refs carry the last reported uid and
 * the running count across calls, and the ReplaySubject replays every event to late subscribers.
 */
package app.mission

import app.drone.state.DroneEvent.PictureEvent as MediaEvent
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDownloader
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaTaskStatus
import io.reactivex.subjects.ReplaySubject
import java.io.File
import kotlin.jvm.internal.Ref as KRef

/**
 * Turns the downloader's snapshots into progress events: one per file written (the same file is
 * reported once), counted on from [index] out of all the mission's pictures, then Completed.
 */
internal class DownloadProgressHandler(
        private val lastMediaId: KRef.ObjectRef<String>,
        private val destDir: File,
        private val index: KRef.IntRef,
        private val missions: List<MediaItem.Resource>,
        private val subject: ReplaySubject<MediaEvent>
) : (MediaDownloader) -> Unit {

    override fun invoke(downloader: MediaDownloader) {
        val resource = downloader.downloadedResource
        // Snapshots repeat while a file stays processed, so the uid check posts each file once;
        // all other statuses are ignored.
        if (downloader.status == MediaTaskStatus.FILE_PROCESSED && resource != null && resource.uid != lastMediaId.element) {
            lastMediaId.element = resource.uid
            // Post-increment: with index 3 and 10 resources, this posts (file, 3, 10) and leaves
            // index at 4.
            subject.onNext(MediaEvent.CaptureResult.CaptureProgress(File(destDir, resource.uid), index.element++, missions.size))
        } else if (downloader.status == MediaTaskStatus.COMPLETE) {
            subject.onNext(MediaEvent.CaptureResult.Completed)
            // Completing right after Completed ends the stream, so nothing later can be emitted.
            subject.onComplete()
        }
    }
}
