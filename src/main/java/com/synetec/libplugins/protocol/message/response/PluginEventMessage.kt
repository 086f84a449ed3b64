package com.synetec.libplugins.protocol.message.response

import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

/**
 * Message carrying information about events that might happen in the external camera SDK.
 */
data class PluginEventMessage(val eventName: String)
    : ResponseMessage(MessageType.PLUGIN_EVENT), Consumable
