/*
 * Two mission modes: waypoint-driven flight or free flight.
 */
package com.synetec.datastructs

enum class MissionMode {
    WAYPOINT,
    FREEFLIGHT,
}
