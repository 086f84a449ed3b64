package com.synetec.libplugins.protocol.message.response

import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

/**
 * This message can be used between the plugin and the client.
 * There is no defined format for what is contained in this message.
 */
data class CustomMessage(val response: String) : ResponseMessage(MessageType.CUSTOM_MESSAGE), Consumable
