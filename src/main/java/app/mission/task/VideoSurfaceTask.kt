package app.mission.task

import android.view.Surface
import app.factory.tracking.VideoStreamController
import app.drone.control.channel.Request2

class VideoSurfaceTask(private val videoManager: VideoStreamController,
                       private val surface: Surface)
    : Request2() {
    /**
     * The surface must stay valid while decoding runs.
     */
    override fun execute2() {
        videoManager.startDecoding2(surface)
    }
}
