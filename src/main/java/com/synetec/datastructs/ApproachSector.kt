/*
 * Immutable value grouping a landing position, bearing, radius, start altitude and acceptance
 * angle.
 */
package com.synetec.datastructs

data class ApproachSector(
    val landingPosition: Position,
    val bearing: Double,
    val radius: Double,
    val startAltitude: Double,
    val acceptanceAngle: Double
)
