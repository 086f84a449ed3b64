package com.synetec.datastructs.drone

/**
 * The Drone object representing what we know about a drone.
 *
 */
data class Drone(val id: String, val name: String, var defaultCameraId: String,
                 var supportedCameraIds: MutableList<String> = ArrayList())
