package com.synetec.datastructs.drone

/**
 * Drone vendor specific logging status information.
 *
 * @param enabled whether drone vendor specific logging is enabled
 * @param flightData list of flight data subcategories
 * @param flightLog status of the logging for that component
 * @param blackBox status of the logging for that component
 * @param crashLog status of the logging for that component
 */
data class VendorLoggingStatus(val enabled: Boolean,
                               val flightData: List<String>,
                               val flightLog: ComponentLoggingStatus,
                               val blackBox: ComponentLoggingStatus,
                               val crashLog: ComponentLoggingStatus)
