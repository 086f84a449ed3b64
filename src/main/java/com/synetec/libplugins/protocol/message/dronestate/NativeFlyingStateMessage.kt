/*
 * Pairs a nullable NativeFlyingStateType with an isFlying flag under NATIVE_FLYING_STATE; unlike
 * its neighbours it does not implement Consumable.
 */
package com.synetec.libplugins.protocol.message.dronestate

import com.synetec.datastructs.states.NativeFlyingStateType
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.DroneStateMessage

data class NativeFlyingStateMessage(val nativeFlyingStateType: NativeFlyingStateType?, val isFlying: Boolean): DroneStateMessage(MessageType.NATIVE_FLYING_STATE)
