/*
 * Wraps a Velocity under the VELOCITY tag as a Consumable DroneStateMessage; generated equality
 * and hashing use only velocity.
 */
package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Velocity
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

data class VelocityMessage(val velocity: Velocity): DroneStateMessage(MessageType.VELOCITY), Consumable
