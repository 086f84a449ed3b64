package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.ConnectedDrone
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

/**
 * Name and model of the drone.
 *
 * @property connectedDrone Type and name of the connected drone.
 */
data class ConnectedDroneMessage(val connectedDrone: ConnectedDrone) :
        DroneStateMessage(MessageType.CONNECTED_DRONE), Consumable
