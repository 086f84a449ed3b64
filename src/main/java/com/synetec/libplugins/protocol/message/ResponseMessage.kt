package com.synetec.libplugins.protocol.message

import com.synetec.libplugins.protocol.Message
import com.synetec.libplugins.protocol.MessageType

/**
 * This top level class is used to handle responses to the client.
 */
abstract class ResponseMessage(type: MessageType) : Message(type)
