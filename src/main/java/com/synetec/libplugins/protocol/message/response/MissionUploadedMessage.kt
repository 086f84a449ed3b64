package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.ErrorDescriptor
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

/**
 * Message sent as a response to the UPLOAD_MISSION message.
 */
data class MissionUploadedMessage @JvmOverloads constructor(
        val errorDescriptor: ErrorDescriptor = ErrorDescriptor()) :
        ResponseMessage(MessageType.MISSION_UPLOADED), Consumable {

    /**
     * True if the mission upload failed.
     *
     * @return true if this message has an error.
     */
    fun hasError() = errorDescriptor.hasError()
}
