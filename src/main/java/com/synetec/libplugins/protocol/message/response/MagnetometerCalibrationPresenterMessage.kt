package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.presenter.DialogInfoPresenter
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

/**
 * Message for Magnetometer calibration
 */
data class MagnetometerCalibrationPresenterMessage(val dialogPresenter: DialogInfoPresenter) :
    ResponseMessage(MessageType.MAGNETOMETER_CALIBRATION_PRESENTER), Consumable
