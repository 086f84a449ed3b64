/*
 * Wraps a Network value as a Consumable DroneStateMessage tagged NETWORK; generated data-class
 * equality compares only network.
 */
package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Network
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

data class NetworkMessage(val network: Network): DroneStateMessage(MessageType.NETWORK), Consumable
