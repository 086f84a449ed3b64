/*
 * Detailed internal flying states, each tied to the coarser FlyingStateType that StateMapper
 * returns. Several states share a type: both take-off states map to TAKING_OFF, a paused mission
 * maps to IN_WAYPOINT_MISSION, and UNKNOWN_ABORTED maps to UNKNOWN.
 */
package app.flight.state

import com.synetec.datastructs.states.FlyingStateType

/**
 * Extended and detailed status for flying states made for internal use
 */
enum class FlyingStatus(val statusType: FlyingStateType) {
    GENERIC_TAKING_OFF(FlyingStateType.TAKING_OFF),
    AUTO_TAKING_OFF(FlyingStateType.TAKING_OFF),
    GOING_TO_MISSION(FlyingStateType.GOING_TO_MISSION),
    IN_WAYPOINT_MISSION(FlyingStateType.IN_WAYPOINT_MISSION),
    IN_MISSION_PAUSED(FlyingStateType.IN_WAYPOINT_MISSION),
    IN_MANUAL_FLYING(FlyingStateType.IN_MANUAL_FLYING),
    LOITERING(FlyingStateType.LOITERING),
    GOING_TO_LAND(FlyingStateType.GOING_TO_LAND),
    LANDING(FlyingStateType.LANDING),
    LANDED(FlyingStateType.LANDED),
    UNKNOWN(FlyingStateType.UNKNOWN),
    UNKNOWN_ABORTED(FlyingStateType.UNKNOWN),
}
