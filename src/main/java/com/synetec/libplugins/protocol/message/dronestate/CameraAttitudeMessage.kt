package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Attitude
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

/**
 * The current camera attitude.
 *
 * @property cameraAttitude Attitude of the drone camera.
 */
data class CameraAttitudeMessage(val cameraAttitude: Attitude) :
        DroneStateMessage(MessageType.CAMERA_ATTITUDE), Consumable
