/*
 * Carries the reply that lists live photos: the media entries as strings, plus an error descriptor
 * that the caller must always supply.
 */
package com.synetec.libplugins.protocol.message.response.livephotos

import com.synetec.datastructs.ErrorDescriptor
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

data class ListLivePhotosMessage(
        val medias: List<String>,
        val error: ErrorDescriptor) : ResponseMessage(MessageType.LIVE_PHOTOS_LIST), Consumable
