/*
 * Carries a Calibration under the PITOT_CALIBRATION tag as a Consumable DroneStateMessage;
 * generated equality compares only calibration within this class.
 */
package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Calibration
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

data class PitotCalibrationMessage(val calibration: Calibration): DroneStateMessage(MessageType.PITOT_CALIBRATION), Consumable
