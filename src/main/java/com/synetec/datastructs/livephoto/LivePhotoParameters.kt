/*
 * Pairs a local path with the names of enabled sensors, compared by value.
 */
package com.synetec.datastructs.livephoto

data class LivePhotoParameters(val localPath: String, val enabledSensors: List<String>)
