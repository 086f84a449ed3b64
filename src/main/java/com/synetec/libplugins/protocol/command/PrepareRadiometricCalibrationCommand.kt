package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Command to ask the flight controller to prepare for radiometric calibration.
 * This stage usually involves warming up the sensors.
 */
object PrepareRadiometricCalibrationCommand : Command(MessageType.PREPARE_RADIOMETRIC_CALIBRATION)
