/*
 * Wraps a Geofence in a Consumable DroneStateMessage whose type tag is fixed to GEOFENCE by the
 * constructor call.
 */
package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Geofence
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

data class GeofenceMessage(val geofence: Geofence): DroneStateMessage(MessageType.GEOFENCE), Consumable
