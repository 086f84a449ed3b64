package com.synetec.libplugins.protocol.message

import com.synetec.libplugins.protocol.Message
import com.synetec.libplugins.protocol.MessageType

/**
 * Top level class for internal plugin messages.
 */
abstract class PluginMessage(type: MessageType) : Message(type)
