package com.synetec.libplugins.protocol.message.plugin

import app.log.LogLevel
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.PluginMessage

/**
 * Message used to share Log messages between a plugin and the connected app.
 */
data class LogMessage(
    val level: LogLevel,
    val pluginName: String,
    val timestamp: Long,
    val className: String,
    val thread: String,
    val message: String
) : PluginMessage(MessageType.LOG), Consumable
