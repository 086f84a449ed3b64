package com.synetec.datastructs

/**
 * GPS Position data.
 *
 * @property latitude latitude (WGS84) in degrees
 * @property longitude longitude (WGS84) in degrees
 * @property altitude altitude in meters
 * @property aslReference sea level altitude in meters (may be NaN)
 */
data class Position @JvmOverloads constructor(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double = 0.0,
    val aslReference: Double = 0.0
)
