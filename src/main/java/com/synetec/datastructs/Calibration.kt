package com.synetec.datastructs

/**
 * Container class for calibration status.
 *
 * @param isCalibrated Tells if the calibration was performed.
 */
data class Calibration(val isCalibrated: Boolean)
