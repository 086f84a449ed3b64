package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Command with which an ID of an internal camera intended to be sent.
 *
 * @property cameraName String name that is identifying camera among availables
 */
data class SetInternalCameraCommand(val cameraName: String) : Command(MessageType.SET_INTERNAL_CAMERA)
