package com.synetec.datastructs.takeoffItem

/**
 * A single item of a takeoff procedure
 * @param name item name (eg. "Sensors", "Drone")
 * @param state item state
 * @param stateDescription item state description (eg. "Sensor calibration", "Battery at 46%")
 * @param helpText additional information for user
 */
data class TakeOffItem @JvmOverloads constructor(
        val name: String,
        val state: TakeOffItemState,
        val stateDescription: String,
        val helpText: String? = null
)
