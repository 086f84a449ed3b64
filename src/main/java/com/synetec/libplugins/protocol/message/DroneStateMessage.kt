package com.synetec.libplugins.protocol.message

import com.synetec.libplugins.protocol.Message
import com.synetec.libplugins.protocol.MessageType

/**
 * Drone state updates that are sent through the protocol.
 */
abstract class DroneStateMessage(type: MessageType) : Message(type)
