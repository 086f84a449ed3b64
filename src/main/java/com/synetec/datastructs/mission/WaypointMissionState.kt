/*
 * Holds the last waypoint index and the total waypoint count.
 */
package com.synetec.datastructs.mission

/**
 * When the count is omitted, it equals lastWaypointIndex.
 */
class WaypointMissionState @JvmOverloads constructor(val lastWaypointIndex: Int,
                                val totalWaypointCount: Int = lastWaypointIndex)
