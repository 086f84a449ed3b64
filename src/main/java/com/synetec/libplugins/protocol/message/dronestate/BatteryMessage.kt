package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.Battery
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

/**
 * Battery contains information of the drone battery.
 *
 * @property battery Information of the drone battery. [Battery]
 */
data class BatteryMessage(val battery: Battery) :
        DroneStateMessage(MessageType.BATTERY), Consumable
