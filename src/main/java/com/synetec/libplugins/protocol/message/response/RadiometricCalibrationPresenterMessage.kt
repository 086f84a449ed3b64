/*
 * Carries a calibration dialog presenter, a close flag and an optional sound presenter as a
 * Consumable response tagged RADIOMETRIC_CALIBRATION_PRESENTER.
 */
package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.presenter.DialogInfoPresenter
import com.synetec.datastructs.presenter.SoundPresenter
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

data class RadiometricCalibrationPresenterMessage(
    val dialogPresenter: DialogInfoPresenter?,
    val close: Boolean = false,
    val soundPresenter: SoundPresenter? = null
) : ResponseMessage(MessageType.RADIOMETRIC_CALIBRATION_PRESENTER), Consumable
