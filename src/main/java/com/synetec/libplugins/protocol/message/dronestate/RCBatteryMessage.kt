/*
 * Wraps a Battery under the RC_BATTERY tag as a Consumable DroneStateMessage; generated equality
 * and hashing use only battery.
 */
package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Battery
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

data class RCBatteryMessage(val battery: Battery): DroneStateMessage(MessageType.RC_BATTERY), Consumable
