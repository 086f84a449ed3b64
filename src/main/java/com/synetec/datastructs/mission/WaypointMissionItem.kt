/*
 * Pairs a position with an attitude as a waypoint mission item.
 */
package com.synetec.datastructs.mission

import com.synetec.datastructs.Attitude
import com.synetec.datastructs.Position

/**
 * Mission.missionWaypoints selects items by this type tag.
 */
data class WaypointMissionItem(val position: Position, val attitude: Attitude) :
    MissionItem(MissionItemType.MISSION_ITEM_WAYPOINT)
