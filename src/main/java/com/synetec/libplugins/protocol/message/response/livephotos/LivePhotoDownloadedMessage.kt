/*
 * Reports a downloaded live photo by file name, as a consumable response; when the sender gives no
 * error descriptor, a default ErrorDescriptor is built.
 */
package com.synetec.libplugins.protocol.message.response.livephotos

import com.synetec.datastructs.ErrorDescriptor
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

data class LivePhotoDownloadedMessage(
        val fileName: String,
        val errorDescriptor: ErrorDescriptor = ErrorDescriptor()) : ResponseMessage(MessageType.LIVE_PHOTO_DOWNLOADED), Consumable
