package com.synetec.datastructs.mission

/**
 * The mode that is used to set the drone's heading during the flight.
 */
enum class HeadingMode {
    /**
     * Order matters if callers rely on ordinal values; insert new modes at the end.
     */
    FIXED_YAW_AUTO,
    NEXT_WAYPOINT,
    MANUAL_YAW,
    REGION_OF_INTEREST
}
