/*
 * Fieldless Consumable response tagged UNKNOWN; being a plain class, its instances compare equal
 * only by identity.
 */
package com.synetec.libplugins.protocol.message.response

import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

class UnknownMessage : ResponseMessage(MessageType.UNKNOWN), Consumable
