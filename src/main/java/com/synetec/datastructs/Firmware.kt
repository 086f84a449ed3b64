/*
 * Holds a firmware version string, which may be null, and two update flags.
 */
package com.synetec.datastructs

data class Firmware(
        val firmwareVersion: String?,
        val needsFirmwareUpdate: Boolean,
        val hasFirmwareUpdate: Boolean
)
