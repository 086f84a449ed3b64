/*
 * Mutable snapshot of one drone's status, gathering storage, home and current position, batteries,
 * satellites, attitude, velocity, connection and mission state into one object that callers fill
 * in and read field by field.
 */
package com.synetec.datastructs

import com.synetec.datastructs.mission.WaypointMissionState
import com.synetec.datastructs.states.FlyingStateType

class DroneState {
    var droneStorageLocation: String? = null
    var droneStorage: DroneStorage? = null
    var home: Position? = null
    var connectedDrone: ConnectedDrone? = null
    var inMission: Boolean? = null
    var connectionState: ConnectionState? = null
    var satellites: Satellites? = null
    var rcBattery: Battery? = null
    var battery: Battery? = null
    var position: Position? = null
    var attitude: Attitude? = null
    var velocity: Velocity? = null
    var waypointMissionState: WaypointMissionState? = null
    var cameraAttitude: Attitude? = null
    /**
     * This is the only non-null field; it starts at UNKNOWN, while every other field starts null
     * until something assigns it.
     */
    var flyingStateType = FlyingStateType.UNKNOWN
}
