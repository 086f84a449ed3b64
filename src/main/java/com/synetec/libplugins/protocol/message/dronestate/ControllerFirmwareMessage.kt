package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Firmware
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

/**
 * The drone's controller firmware version.
 *
 * @property firmware Firmware version of the connected controller.
 */
data class ControllerFirmwareMessage(val firmware: Firmware) :
        DroneStateMessage(MessageType.CONTROLLER_FIRMWARE), Consumable
