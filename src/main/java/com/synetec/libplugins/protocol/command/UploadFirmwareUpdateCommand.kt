package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Command to start firmware update (including RC and flight controllers).
 */
object UploadFirmwareUpdateCommand : Command(MessageType.UPLOAD_FIRMWARE_UPDATE)
