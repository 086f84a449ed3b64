/*
 * Carries one firmware table presenter as a Consumable response tagged
 * SHOW_FIRMWARE_TABLE_DATA_PRESENTER.
 */
package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.presenter.FirmwareTableDataPresenter
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

/**
 * As a data class, two messages are equal when their presenters are equal.
 */
data class ShowFirmwareTableDataPresenterMessage(
    val firmwareTableDataPresenter: FirmwareTableDataPresenter
) : ResponseMessage(MessageType.SHOW_FIRMWARE_TABLE_DATA_PRESENTER), Consumable
