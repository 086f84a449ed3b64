/*
 * Mission item holding a position and a radius, tagged MISSION_ITEM_CIRCULAR_WAYPOINT.
 */
package com.synetec.datastructs.mission

import com.synetec.datastructs.Position

data class CircularWaypointMissionItem(val position: Position, val radius: Double) :
    MissionItem(MissionItemType.MISSION_ITEM_CIRCULAR_WAYPOINT)
