package com.synetec.datastructs

/**
 * Velocity data.
 */
data class Velocity(
    val vx: Double,
    val vy: Double,
    val vz: Double
) {
    /**
     * @return Magnitude of the velocity vector.
     */
    val speed: Float
    get() = Math.sqrt((vx * vx + vy * vy + vz * vz)).toFloat()

}
