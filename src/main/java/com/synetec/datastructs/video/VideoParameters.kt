package com.synetec.datastructs.video

/**
 * Parameters of the video stream
 * @param width horizontal resolution of the video
 * @param height vertical resolution of the video
 */
data class VideoParameters(val width: Int, val height: Int)
