/*
 * Passes mission-started events whose mission has at least one waypoint item; other element types
 * fail the cast with ClassCastException.
 */
package app.mission

import app.drone.state.DroneEvent
import com.synetec.datastructs.mission.WaypointMissionItem
import io.reactivex.functions.Predicate

internal object HasWaypointFilter : Predicate<Any> {

    override fun test(it: Any): Boolean =
            (it as DroneEvent.MissionEvent.MissionExecution.Started)
                    .mission.missionItems.any { it is WaypointMissionItem }
}
