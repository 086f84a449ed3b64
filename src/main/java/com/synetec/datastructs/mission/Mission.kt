/*
 * Groups the ordered mission items with trigger, heading and region-of-interest settings;
 * @JvmOverloads lets Java callers omit the folder path and the live-photo parameters.
 */
package com.synetec.datastructs.mission

import com.synetec.datastructs.Position
import com.synetec.datastructs.livephoto.LivePhotoParameters

/* data class containing the mission items and any other mission information needed */
data class Mission @JvmOverloads constructor(val missionItems: List<MissionItem>,
                   val triggerMode: TriggerMode,
                   val headingMode: HeadingMode,
                   val regionOfInterest: List<Position>,
                   val remoteFolderPath: String? = null,
                   val livePhotoParameters: LivePhotoParameters = LivePhotoParameters("", emptyList())) {

    /**
     * These body properties are left out of the data-class equals, hashCode, copy and toString.
     */
    var regionOfInterestUseAltitude = false
    var triggerInterval = 0.0

    /**
     * Filters by type tag, not by class, keeps item order and returns MissionItem, so callers must
     * cast.
     */
    fun missionWaypoints() = missionItems.filter { it.type == MissionItemType.MISSION_ITEM_WAYPOINT }
}
