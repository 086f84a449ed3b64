/*
 * Holds a camera's identity, intrinsic parameters and capability specs together.
 */
package com.synetec.datastructs.camera

/**
 * Omitting specs uses CameraSpecs defaults: downloads, SD card and video enabled.
 */
open class Camera(
    val id: String,
    val name: String,
    val parameters: CameraParameters,
    val specs: CameraSpecs = CameraSpecs()
)
