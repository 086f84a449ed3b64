/*
 * Carries a Calibration as a Consumable DroneStateMessage tagged RADIOMETRIC_CALIBRATION.
 */
package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Calibration
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

/**
 * Declared without data, so no copy, componentN or property-based equals and toString are
 * generated for this class.
 */
class RadiometricCalibrationMessage(val calibration: Calibration): DroneStateMessage(MessageType.RADIOMETRIC_CALIBRATION), Consumable
