/*
 * Carries a live photo session status as a consumable response of type LIVE_PHOTO_SESSION_STATUS.
 * Leaving out the error descriptor gives an ErrorDescriptor built with no arguments.
 */
package com.synetec.libplugins.protocol.message.response.livephotos

import com.synetec.datastructs.ErrorDescriptor
import com.synetec.datastructs.livephoto.LivePhotoSessionStatus
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

data class LivePhotoSessionStatusMessage(
        val livePhotoSessionStatus: LivePhotoSessionStatus,
        val errorDescriptor: ErrorDescriptor = ErrorDescriptor()) : ResponseMessage(MessageType.LIVE_PHOTO_SESSION_STATUS), Consumable
