package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.Message
import com.synetec.libplugins.protocol.MessageType

/**
 * Base class for all plugin commands.
 *
 * If the receiving plugin does not recognize or support the command, it shall ignore it.
 */
public open class Command(type: MessageType) : Message(type)
