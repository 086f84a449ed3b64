package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Download firmware update.
 *
 * Begin the firmware download procedure. It is triggered by the user after inspecting the payload
 * sent with [FirmwareUpdateAvailableEvent].
 */
public object DownloadFirmwareUpdateCommand : Command(MessageType.DOWNLOAD_FIRMWARE_UPDATE)
