package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Command to inform the client that the server is about to start firmware update (including RC and flight controllers).
 */
object PrepareFirmwareUpdateCommand : Command(MessageType.PREPARE_FIRMWARE_UPDATE)
