/*
 * Custom mission item that holds no data of its own.
 */
package app.flight.mavlink.mission

import com.synetec.datastructs.mission.MissionItem
import com.synetec.datastructs.mission.MissionItemType

class CustomMissionItem: MissionItem(MissionItemType.MISSION_ITEM_CUSTOM){
}
