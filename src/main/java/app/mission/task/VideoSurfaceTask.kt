package app.mission.task

import android.view.Surface
import app.factory.tracking.VideoStreamController
import app.drone.control.channel.Request2

class VideoSurfaceTask(private val videoManager: VideoStreamController,
                       private val surface: Surface?)
    : Request2() {
    /**
     * The surface must stay valid while decoding runs; none (the app's screen giving its surface
     * up) starts nothing.
     */
    override fun execute2() {
        surface?.let { videoManager.startDecoding2(it) }
    }
}
