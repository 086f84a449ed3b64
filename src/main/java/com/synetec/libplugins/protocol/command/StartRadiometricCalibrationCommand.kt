package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Command to start radiometric calibration procedure.
 */
object StartRadiometricCalibrationCommand : Command(MessageType.START_RADIOMETRIC_CALIBRATION)
