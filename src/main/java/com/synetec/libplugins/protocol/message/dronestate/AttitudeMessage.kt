package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Attitude
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

/**
 * The current drone attitude.
 *
 * @property attitude Attitude of the drone.
 * @see DroneStateMessage
 */
data class AttitudeMessage(val attitude: Attitude) :
        DroneStateMessage(MessageType.ATTITUDE), Consumable
