/*
 * Lists the kinds of mission item; every MissionItem carries one as its type, set through its
 * constructor.
 */
package com.synetec.datastructs.mission

enum class MissionItemType {
    MISSION_ITEM_WAYPOINT,
    MISSION_ITEM_CIRCULAR_WAYPOINT,
    MISSION_ITEM_SPEED,
    MISSION_ITEM_GIMBAL_PITCH,
    MISSION_ITEM_TAKEOFF,
    MISSION_ITEM_RETURN_TO_LAUNCH,
    MISSION_ITEM_APPROACH_SECTOR,
    MISSION_ITEM_CUSTOM
}
