package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Firmware
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

/**
 * The drone's camera firmware version.
 *
 * @property firmware Firmware version of the connected camera.
 */
data class CameraFirmwareMessage(val firmware: Firmware) :
        DroneStateMessage(MessageType.CAMERA_FIRMWARE), Consumable
