package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.Attitude
import com.synetec.datastructs.Position
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage
import java.io.File

/**
 *
 * Notification that a live preview picture has been taken by the drone.
 *
 * @property pictureFile the live preview picture which just been captured
 */
data class LivePreviewCapturedMessage(
    val pictureFile: File,
    val position: Position,
    val attitude: Attitude
) : ResponseMessage(MessageType.LIVE_PREVIEW_CAPTURED), Consumable
