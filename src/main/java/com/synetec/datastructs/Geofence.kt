/*
 * Geofence settings: an enable flag plus distance and altitude limits, each of which may be null.
 */
package com.synetec.datastructs

data class Geofence(
        val isEnable: Boolean,
        val distanceMax: Float?,
        val altitudeMin: Float?,
        val altitudeMax: Float?
)
