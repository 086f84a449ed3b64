package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.ErrorDescriptor
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

/**
 *
 * Notification that the pictures matching a mission have been fetched or not
 *
 * @property isSuccess true if the pictures of the mission have been successfully fetched by the
 * drone. false otherwise.
 */
data class MissionPicturesFetchedMessage @JvmOverloads constructor(val isSuccess: Boolean,
                                    val errorDescriptor: ErrorDescriptor = ErrorDescriptor()) :
    ResponseMessage(MessageType.MISSION_PICTURES_FETCHED), Consumable
