/*
 * Holds one speed value; data-class equality ignores the inherited properties flags.
 */
package com.synetec.datastructs.mission

data class SpeedMissionItem(val speed: Double) :
    MissionItem(MissionItemType.MISSION_ITEM_SPEED)
