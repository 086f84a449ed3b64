/*
 * Wraps a Calibration as a Consumable DroneStateMessage tagged MAGNETOMETER_CALIBRATION; the same
 * Calibration type also backs the pitot and radiometric messages.
 */
package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Calibration
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

data class MagnetometerCalibrationMessage(val calibration: Calibration): DroneStateMessage(MessageType.MAGNETOMETER_CALIBRATION), Consumable
