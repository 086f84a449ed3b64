package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.ErrorDescriptor
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

/**
 * This is the response to the command DownloadLivePhoto.
 * If the download has been successful the field fileName will contain the absolute path of
 * the downloaded file.
 *
 * @param fileName the absolute path in the device's filesystem where the live photo was downloaded
 *
 * @param errorDescriptor in case of failure, errorDescriptor contains an error message. If successful,
 * errorDescriptor is the default ErrorDescriptor().
 */
data class LivePhotoDownloadedMessage(
    val fileName: String,
    val errorDescriptor: ErrorDescriptor = ErrorDescriptor()
) : ResponseMessage(type = MessageType.LIVE_PHOTO_DOWNLOADED), Consumable
