package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.ConnectionState
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

/**
 * The connection strength of the system
 *
 * @property connectionState Signal strength of the connection between the device and controller.
 */
data class ConnectionStateMessage(val connectionState: ConnectionState) :
        DroneStateMessage(MessageType.CONNECTION_STATE), Consumable
