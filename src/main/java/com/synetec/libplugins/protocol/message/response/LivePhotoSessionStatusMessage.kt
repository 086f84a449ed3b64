package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.ErrorDescriptor
import com.synetec.datastructs.livephoto.LivePhotoSessionStatus
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

/**
 * This message contains the status of a LivePhoto session.
 *
 * If errorDescriptor reports no error, then the livePhotoSessionStatus wrapped in the message
 * can be used.
 * In any other case, until a valid livePhotoSessionStatus is set wrapped in this message
 * you shall rely on its errorDescriptor to learn about what is happening.
 *
 * @see LivePhotoSessionStatus
 * @see ErrorDescriptor
 */
data class LivePhotoSessionStatusMessage(
    val livePhotoSessionStatus: LivePhotoSessionStatus,
    val errorDescriptor: ErrorDescriptor = ErrorDescriptor()
) : ResponseMessage(type = MessageType.LIVE_PHOTO_SESSION_STATUS), Consumable
