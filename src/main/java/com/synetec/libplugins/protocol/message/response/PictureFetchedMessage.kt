package com.synetec.libplugins.protocol.message.response

import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage
import java.io.File

/**
 * Message sent as a response to the FETCH_MISSION_PICTURE message.
 */
data class PictureFetchedMessage(
        val pictureFile: File,
        val totalPictures: Int,
        val index: Int) :
        ResponseMessage(MessageType.MISSION_PICTURE_FETCHED), Consumable
