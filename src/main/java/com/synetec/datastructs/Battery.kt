/*
 * Immutable value holding one integer battery level; data class equality compares that level only.
 */
package com.synetec.datastructs

data class Battery(
    val batteryLevel: Int
)
