/*
 * Carries a FlyingStateType as a Consumable DroneStateMessage tagged FLYING_STATE; two instances
 * are equal when their flyingStateType values are equal.
 */
package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.states.FlyingStateType
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.DroneStateMessage

data class FlyingStateMessage(val flyingStateType: FlyingStateType): DroneStateMessage(MessageType.FLYING_STATE), Consumable
