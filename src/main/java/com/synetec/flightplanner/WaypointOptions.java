package com.synetec.flightplanner;

/**
 * Optional flags describing what a waypoint does.
 */
public enum WaypointOptions {
    TAKE_PHOTO,                 ///< The drone will take a photo at this waypoint

    /**
     * BEGIN_CAPTURE and END_CAPTURE are separate flags; nothing here keeps them paired.
     */
    BEGIN_CAPTURE,              ///< The waypoint begins an image capture sequence
    END_CAPTURE,                ///< The waypoint ends an image capture sequence

    BEGIN_REGION,               ///< The waypoint begins a defined part of the mission
}
