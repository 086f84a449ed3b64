/*
 * Maps mission lifecycle events to in-mission messages on the handler's reliable channel. A start
 * marks the drone as in mission and resets progress to zero of the mission's waypoint count. Stop,
 * completion, cancellation and Phase all mark it out of mission, and Phase also sends a
 * mission-start alert. Other events are ignored.
 */
package app.drone.handlers

import app.drone.state.DroneEvent.MissionEvent
import com.synetec.datastructs.ErrorDescriptor
import com.synetec.datastructs.mission.WaypointMissionState
import com.synetec.libplugins.protocol.message.dronestate.InMissionMessage
import com.synetec.libplugins.protocol.message.response.DroneAlertMessage
import io.reactivex.functions.Consumer

class MissionStateConsumer(private val handler: MissionHandler) : Consumer<Any> {
    override fun accept(t: Any?) {
        // The cast throws for anything that is not a MissionEvent; MissionHandler only subscribes
        // this consumer to a MissionEvent stream.
        when (val state = t as MissionEvent) {
            is MissionEvent.MissionExecution -> when (state) {
                is MissionEvent.MissionExecution.Started -> {
                    val mission = state.mission
                    handler.reliableChannel?.onDroneStateMessage(InMissionMessage(true))
                    // Progress starts at 0: for a five-waypoint mission this reports 0 of 5, which
                    // MissionItemConsumer later overwrites with each executed item's count.
                    handler.droneStateSender?.updateWaypointMissionState(
                            WaypointMissionState(0, mission.missionWaypoints().size))
                }
                is MissionEvent.MissionExecution.Phase -> {
                    handler.reliableChannel?.onDroneStateMessage(InMissionMessage(false))
                    handler.reliableChannel?.onResponseMessage(
                            DroneAlertMessage(ErrorDescriptor(ErrorDescriptor.ErrorCode.MISSION_START, "Mission generation failed")))
                    handler.reliableChannel?.onDroneStateMessage(InMissionMessage(false))
                }
                is MissionEvent.MissionExecution.Stopped -> {
                    handler.reliableChannel?.onDroneStateMessage(InMissionMessage(false))
                }
                MissionEvent.MissionExecution.Completed -> {
                    handler.reliableChannel?.onDroneStateMessage(InMissionMessage(false))
                }
                MissionEvent.MissionExecution.Cancelled -> {
                    handler.reliableChannel?.onDroneStateMessage(InMissionMessage(false))
                }
                else -> {}
            }
            else -> {}
        }
    }
}
