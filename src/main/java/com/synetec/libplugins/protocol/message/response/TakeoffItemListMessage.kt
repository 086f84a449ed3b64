/*
 * Carries a whole TakeOffItemList as a Consumable response tagged TAKEOFF_ITEM_LIST, separate from
 * the single-item TAKEOFF_ITEM message.
 */
package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.takeoffItem.TakeOffItemList
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

data class TakeoffItemListMessage(
    val takeOffItemList: TakeOffItemList
) : ResponseMessage(MessageType.TAKEOFF_ITEM_LIST), Consumable
