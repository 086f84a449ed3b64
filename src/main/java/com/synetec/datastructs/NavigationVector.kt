/*
 * Mutable navigation command of yaw, pitch, roll and gaz; throttle defaults to 0.0 when omitted.
 */
package com.synetec.datastructs

data class NavigationVector @JvmOverloads constructor(
        var yaw: Double,
        var pitch: Double,
        var roll: Double,
        var gaz: Double,
        var throttle: Double = 0.0)
