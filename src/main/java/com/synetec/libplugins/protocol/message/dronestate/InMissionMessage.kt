/*
 * Signals whether a mission is running, as a Consumable DroneStateMessage whose tag is always
 * IN_MISSION.
 */
package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

data class InMissionMessage(val inMission: Boolean): DroneStateMessage(MessageType.IN_MISSION), Consumable
