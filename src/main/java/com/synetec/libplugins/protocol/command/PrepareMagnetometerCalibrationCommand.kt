package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Command to ask the flight controller to prepare for magnetometer calibration.
 * This stage usually involves warming up the sensors.
 */
object PrepareMagnetometerCalibrationCommand : Command(MessageType.PREPARE_MAGNETOMETER_CALIBRATION)
