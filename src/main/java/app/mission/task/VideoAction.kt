/*
 * Request that turns the video stream off when executed.
 */
package app.mission.task

import app.factory.tracking.VideoStreamController
import app.drone.control.channel.Request2

class VideoAction(private val videoManager: VideoStreamController) : Request2() {
    override fun execute2() {
        videoManager.disableVideo2()
    }
}
