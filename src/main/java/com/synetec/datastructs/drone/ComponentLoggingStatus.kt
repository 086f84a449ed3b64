package com.synetec.datastructs.drone

/**
 * Logging status of a drone component (e.g. flight log, black box, crash log, etc.)
 *
 * @param pendingCount Number of logfile pending for download
 * @param isUploading Whether the logging of this component is ongoing
 *
 */
data class ComponentLoggingStatus(val pendingCount: Int, val isUploading: Boolean)
