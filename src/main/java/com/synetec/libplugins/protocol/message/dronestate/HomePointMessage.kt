/*
 * Reports a Position under the HOME_POINT tag as a Consumable DroneStateMessage; generated
 * equality and hashing use only position.
 */
package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Position
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

data class HomePointMessage(val position: Position): DroneStateMessage(MessageType.HOME_POINT), Consumable
