/*
 * Wraps a Satellites value as a Consumable DroneStateMessage tagged SATELLITES; generated
 * data-class equality compares only satellites.
 */
package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Satellites
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

data class SatellitesMessage(val satellites: Satellites): DroneStateMessage(MessageType.SATELLITES), Consumable
