package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

/**
 * Message containing the storage location on the drone.
 *
 * @property droneStorageLocation Storage location on the drone.
 */
data class DroneStorageLocationMessage(val droneStorageLocation: String) :
        DroneStateMessage(MessageType.DRONE_STORAGE_LOCATION), Consumable
