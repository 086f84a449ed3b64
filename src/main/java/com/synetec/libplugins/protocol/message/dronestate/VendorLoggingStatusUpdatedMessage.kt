/*
 * Wraps a VendorLoggingStatus in a drone-state message that is tagged
 * VENDOR_LOGGING_STATUS_UPDATED and marked Consumable.
 */
package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.drone.VendorLoggingStatus
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

/**
 * As a data class, two messages are equal when their status values are equal.
 */
data class VendorLoggingStatusUpdatedMessage(
    val status: VendorLoggingStatus
) : DroneStateMessage(MessageType.VENDOR_LOGGING_STATUS_UPDATED), Consumable
