package com.synetec.datastructs.states

/**
 * Type of different flying states as expressed by the native drone subsystems
 */
enum class NativeFlyingStateType {
    /**
     * Smaller set than FlyingStateType; it has no mission or going-to-land states.
     */
    UNKNOWN,
    TAKING_OFF,
    LOITERING,
    LANDING,
    LANDED,
    MANUAL_FLYING;
}
