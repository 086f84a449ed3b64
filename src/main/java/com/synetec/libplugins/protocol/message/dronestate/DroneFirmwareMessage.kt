package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Firmware
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

/**
 * The drone's drone firmware version.
 *
 * @property firmware Firmware version of the connected drone.
 */
data class DroneFirmwareMessage(val firmware: Firmware) :
        DroneStateMessage(MessageType.DRONE_FIRMWARE), Consumable
