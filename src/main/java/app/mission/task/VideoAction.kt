package app.mission.task

import app.device.monitor.VideoStreamControl
import app.drone.control.channel.Request

class VideoAction(private val videoManager: VideoStreamControl) : Request() {
    /**
     * Turns off the video stream.
     */
    override fun execute() {
        videoManager.disableVideo2()
    }
}
