/*
 * Wraps a Position under the POSITION tag as a Consumable DroneStateMessage; HomePointMessage
 * carries the same type under HOME_POINT.
 */
package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Position
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

data class PositionMessage(val position: Position): DroneStateMessage(MessageType.POSITION), Consumable
