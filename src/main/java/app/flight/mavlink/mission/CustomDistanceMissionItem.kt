/*
 * Custom mission item that carries a single distance as a Double.
 */
package app.flight.mavlink.mission

import com.synetec.datastructs.mission.MissionItem
import com.synetec.datastructs.mission.MissionItemType

class CustomDistanceMissionItem(val distance: Double): MissionItem(MissionItemType.MISSION_ITEM_CUSTOM){

}
