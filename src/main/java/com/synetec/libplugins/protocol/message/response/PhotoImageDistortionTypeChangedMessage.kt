package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.ErrorDescriptor
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

/**
 * Message sent as a response to the SET_PHOTO_IMG_DISTORTION_REMOVER_TYPE message.
 */
data class PhotoImageDistortionTypeChangedMessage(val error: ErrorDescriptor) :
        ResponseMessage(MessageType.PHOTO_IMAGE_DISTORTION_TYPE_CHANGED), Consumable
