/*
 * Carries a WaypointMissionState as a Consumable message tagged WAYPOINT_MISSION_STATE, built on
 * DroneStateMessage rather than ResponseMessage, unlike the other messages here.
 */
package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.mission.WaypointMissionState
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

data class WaypointMissionStateMessage(
    val waypointMissionState: WaypointMissionState
) : DroneStateMessage(MessageType.WAYPOINT_MISSION_STATE), Consumable
