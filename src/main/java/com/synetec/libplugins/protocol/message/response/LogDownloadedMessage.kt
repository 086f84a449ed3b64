package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.ErrorDescriptor
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

/**
 *
 * Notification that the drone log has been downloaded
 */
data class LogDownloadedMessage(val error: ErrorDescriptor) :
    ResponseMessage(MessageType.LOG_DOWNLOADED), Consumable
