/*
 * Wraps an ApproachSector as a mission item tagged MISSION_ITEM_APPROACH_SECTOR.
 */
package com.synetec.datastructs.mission

import com.synetec.datastructs.ApproachSector

data class ApproachSectorMissionItem(val approachSector: ApproachSector) :
    MissionItem(MissionItemType.MISSION_ITEM_APPROACH_SECTOR)
