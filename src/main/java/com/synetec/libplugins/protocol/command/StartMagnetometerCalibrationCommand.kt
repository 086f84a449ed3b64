package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Command to ask the flight controller to actually start the magnetometer calibration.
 */
object StartMagnetometerCalibrationCommand : Command(MessageType.START_MAGNETOMETER_CALIBRATION)
