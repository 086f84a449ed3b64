package com.synetec.datastructs.camera

/**
 * Camera intrinsic parameters. All distances in meters.
 */
data class CameraParameters(
    val focalLength: Float,
    val sensorWidth: Float,
    val imageWidth: Int,
    val imageHeight: Int,
    val photoIntervalMin: Float,    // Min interval between photos in seconds
    val isFishEye: Boolean = false
)
