/*
 * Wraps a DroneStorage value as a DroneStateMessage tagged DRONE_STORAGE and marked Consumable;
 * the generated data-class equality compares only droneStorage.
 */
package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.DroneStorage
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

data class DroneStorageMessage(val droneStorage: DroneStorage): DroneStateMessage(MessageType.DRONE_STORAGE), Consumable
