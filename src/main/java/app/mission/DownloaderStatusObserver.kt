/*
 * Routes each media-downloader change to one of two callbacks: the error callback on ERROR status,
 * otherwise the success callback with the downloader.
 */
package app.mission

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDownloader
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaTaskStatus

internal class DownloaderStatusObserver(
        val onErrorAction: () -> Unit,
        val onSuccessAction: (MediaDownloader) -> Unit
) : Ref.Observer<MediaDownloader> {
    override fun onChanged(downloader: MediaDownloader?) {
        // A null downloader or a null status is ignored. Any other non-ERROR status, not only a
        // finished one, runs the success callback, once per change.
        downloader?.status?.let { status ->
            when (status) {
                MediaTaskStatus.ERROR -> onErrorAction()
                else -> onSuccessAction(downloader)
            }
        }
    }
}
