package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Cancel the firmware update procedure.
 */
public object CancelFirmwareUpdateCommand : Command(MessageType.CANCEL_FIRMWARE_UPDATE)
