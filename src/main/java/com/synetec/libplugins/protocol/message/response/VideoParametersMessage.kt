/*
 * Carries video width and height as a Consumable response tagged VIDEO_PARAMETERS.
 */
package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.video.VideoParameters
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

data class VideoParametersMessage(
    private val width: Int,
    private val height: Int
) : ResponseMessage(MessageType.VIDEO_PARAMETERS), Consumable {

    /**
     * Built once from the private sizes and left out of equals, which compares width and height
     * instead.
     */
    val parameters = VideoParameters(width, height)
}
