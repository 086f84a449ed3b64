/*
 * Defines a parameterless singleton command tagged with the PREPARE_MAGNETOMETER_CALIBRATION
 * message type.
 */
package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

object PrepareMagnetometerCalibration :
    Command(type = MessageType.PREPARE_MAGNETOMETER_CALIBRATION)
