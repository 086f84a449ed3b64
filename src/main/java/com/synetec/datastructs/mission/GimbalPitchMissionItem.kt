/*
 * Mission item carrying a single gimbal pitch value, tagged MISSION_ITEM_GIMBAL_PITCH.
 */
package com.synetec.datastructs.mission

data class GimbalPitchMissionItem(val gimbalPitch: Double) :
    MissionItem(MissionItemType.MISSION_ITEM_GIMBAL_PITCH)
