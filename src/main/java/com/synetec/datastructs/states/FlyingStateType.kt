/*
 * Lists the flying states and treats taking off, going to mission and waypoint mission as
 * automatic-mission states.
 */
package com.synetec.datastructs.states

/**
 * Type of different flying states
 */
enum class FlyingStateType {
    TAKING_OFF,
    GOING_TO_MISSION,
    IN_WAYPOINT_MISSION,
    IN_MANUAL_FLYING,
    LOITERING,
    GOING_TO_LAND,
    LANDING,
    LANDED,
    UNKNOWN;

    companion object {
        /**
         * Returns false for every other state, including LOITERING and IN_MANUAL_FLYING.
         */
        fun isInAutoMission(flyingState: FlyingStateType): Boolean {
            return TAKING_OFF == flyingState || GOING_TO_MISSION == flyingState || IN_WAYPOINT_MISSION == flyingState
        }
    }
}
