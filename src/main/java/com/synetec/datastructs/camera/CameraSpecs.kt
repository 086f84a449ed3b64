package com.synetec.datastructs.camera

/**
 * Camera specs.
 */
data class CameraSpecs(
    val canDownloadImages: Boolean = true,
    val canAccessSDCard: Boolean = true,
    val hasVideoFeed: Boolean = true,
    val isLowResolutionGPS: Boolean = false,
    val firmwareVersionMin: String? = null
)
