package app.drone.state

import com.synetec.datastructs.Position

/** Notifies the drone home position [Position]. */
data class HomePosition(val position: Position) : DroneEvent.MissionEvent()
