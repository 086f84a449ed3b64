package app.mission.task

import android.view.Surface
import app.device.monitor.VideoStreamControl
import app.drone.control.channel.Request

class VideoSurfaceTask(private val videoManager: VideoStreamControl,
                       private val surface: Surface)
    : Request() {
    /**
     * The surface must stay valid while decoding runs.
     */
    override fun execute() {
        videoManager.startDecoding2(surface)
    }
}
