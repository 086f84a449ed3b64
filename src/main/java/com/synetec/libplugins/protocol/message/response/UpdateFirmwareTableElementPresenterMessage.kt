/*
 * Carries a firmware table presenter plus the row it targets, as a Consumable response tagged
 * UPDATE_FIRMWARE_TABLE_ELEMENT_PRESENTER.
 */
package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.presenter.FirmwareTableDataPresenter
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

data class UpdateFirmwareTableElementPresenterMessage(
    val rowIndex: Int,
    val firmwareTableDataPresenter: FirmwareTableDataPresenter
) : ResponseMessage(MessageType.UPDATE_FIRMWARE_TABLE_ELEMENT_PRESENTER), Consumable
