/*
 * Turns each executed-item mission event into waypoint progress: the event's item count and the
 * mission's total waypoint count are sent as a WaypointMissionState, then the event is logged.
 */
package app.drone.handlers

import app.drone.state.DroneEvent.MissionEvent
import com.synetec.datastructs.mission.WaypointMissionState
import io.reactivex.functions.Consumer

class MissionItemConsumer(private val handler: MissionHandler) : Consumer<Any> {
    override fun accept(t: Any?) {
        val t1: MissionEvent.MissionExecution.ItemExecuted = t as MissionEvent.MissionExecution.ItemExecuted
        if (handler.droneStateSender != null) {
            handler.droneStateSender?.updateWaypointMissionState(
                    WaypointMissionState(t1.itemCount, t1.mission.missionWaypoints().size))
        }
        MissionHandler.LOG.debug("Mission item executed: {}", t1)
    }
}
