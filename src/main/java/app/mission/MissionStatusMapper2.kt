/*
 * Turns a mission Started event into the WaypointAltitude that finalWaypointAltitude derives from
 * that event's mission.
 */
package app.mission

import app.drone.state.DroneEvent
import io.reactivex.functions.Function

internal class MissionStatusMapper2(private val controller: FlyingStateTriggers) : Function<DroneEvent.MissionEvent.MissionExecution.Started, WaypointAltitude> {

    override fun apply(event: DroneEvent.MissionEvent.MissionExecution.Started): WaypointAltitude {
        return controller.finalWaypointAltitude(event.mission)
    }
}
