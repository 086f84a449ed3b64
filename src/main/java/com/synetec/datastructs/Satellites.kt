package com.synetec.datastructs

/**
 * GPS Satellites data.
 *
 * @property count Number of satellites in use.
 */
data class Satellites(val count: Int)
