/*
 * Carries a single TakeOffItem as a Consumable response tagged TAKEOFF_ITEM, with equality and
 * copy derived from that item.
 */
package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.takeoffItem.TakeOffItem
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

data class TakeOffItemMessage(
    val takeOffItem: TakeOffItem
) : ResponseMessage(MessageType.TAKEOFF_ITEM), Consumable
