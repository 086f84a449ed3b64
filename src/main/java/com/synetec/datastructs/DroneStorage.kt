/*
 * Reports a drone's storage availability and free space in megabytes, with an error descriptor
 * that defaults to no error.
 */
package com.synetec.datastructs

data class DroneStorage @JvmOverloads constructor(
        val availability: Availability,
        val availableStorageMB: Int,
        val errorDescriptor: ErrorDescriptor = ErrorDescriptor()) {

    enum class Availability {
        UNKNOWN,
        ERROR,
        NOT_AVAILABLE,
        FULL,
        READY,
        BUSY
    }
}
