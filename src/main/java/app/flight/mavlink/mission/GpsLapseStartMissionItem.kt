/*
 * Custom mission item that carries a distance interval. Equality, hash code and toString depend
 * only on that interval.
 */
package app.flight.mavlink.mission

import com.synetec.datastructs.mission.MissionItem
import com.synetec.datastructs.mission.MissionItemType

class GpsLapseStartMissionItem(val distanceInterval: Double): MissionItem(MissionItemType.MISSION_ITEM_CUSTOM){
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is GpsLapseStartMissionItem -> false
            // Using compareTo instead of == makes NaN equal NaN and 0.0 differ from -0.0, which
            // matches Double.hashCode.
            distanceInterval.compareTo(other.distanceInterval) != 0 -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        return distanceInterval.hashCode()
    }

    override fun toString(): String {
        return "GpsLapseStartMissionItem(distanceInterval=$distanceInterval)"
    }
}
