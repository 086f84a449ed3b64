package com.synetec.datastructs.camera

/** Camera parameters */
data class CameraParams(val id: String)
