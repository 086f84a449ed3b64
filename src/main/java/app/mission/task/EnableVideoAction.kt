/*
 * Request that turns the video stream on and reports the outcome over its channel. The first video
 * parameters emitted are logged and then sent as a width and height message. A failure is logged
 * and answered with a video-stream alert instead.
 */
package app.mission.task

import app.factory.tracking.VideoStreamController
import app.drone.control.channel.Request2
import com.synetec.datastructs.ErrorDescriptor
import com.synetec.datastructs.video.VideoParameters
import com.synetec.libplugins.protocol.message.response.DroneAlertMessage
import com.synetec.libplugins.protocol.message.response.VideoParametersMessage
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import org.slf4j.LoggerFactory

class EnableVideoAction(private val videoManager: VideoStreamController) : Request2() {
    override fun execute2() {
        LOG.debug("EnableVideoExecutor::execute()")

        // take(1) ends the subscription after the first parameters, so each execution sends at
        // most one reply.
        videoManager.enableVideo2()
                .take(1)
                .doOnNext(VideoSizeLogger)
                .subscribe(
                        Consumer<VideoParameters> { channel.onResponseMessage(VideoParametersMessage(it.width, it.height)) },
                        Consumer<Throwable> {
                            LOG.error("Error enabling video", it)
                            channel.onResponseMessage(DroneAlertMessage(ErrorDescriptor(ErrorDescriptor.ErrorCode.VIDEO_STREAM,
                                    "Error starting video stream.")))
                        },
                        Functions.EMPTY_ACTION,
                        Functions.emptyConsumer())
    }


    companion object {
        val LOG = LoggerFactory.getLogger(EnableVideoAction::class.java)
    }

    /**
     * Logs each parameters value just before the success consumer sends it.
     */
    private object VideoSizeLogger : Consumer<VideoParameters> {
        override fun accept(videoParams: VideoParameters) {
            LOG.debug("Sending video size {}x{}", videoParams.width, videoParams.height)
        }
    }
}
