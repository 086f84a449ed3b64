/*
 * Immutable record of a connected drone: drone and firmware strings, a property set, accessories
 * keyed by type, and optional camera parameters.
 */
package com.synetec.datastructs

import com.synetec.datastructs.camera.CameraParams
import com.synetec.datastructs.drone.AccessoryType
import com.synetec.datastructs.drone.DroneProperties
import java.util.EnumSet

/**
 * JvmOverloads gives Java callers a four-argument constructor in which cameraParams defaults to
 * null.
 */
data class ConnectedDrone @JvmOverloads constructor(
    val drone: String,
    val firmware: String,
    val droneProperties: EnumSet<DroneProperties>,
    val droneAccessories: Map<AccessoryType, String>,
    val cameraParams: CameraParams? = null
)
