package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.ErrorDescriptor
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

/**
 * Message sent to request the capture app to display an Alert dialog or notification.
 */
data class DroneAlertMessage(val errorDescriptor: ErrorDescriptor) :
    ResponseMessage(MessageType.DRONE_ALERT), Consumable
