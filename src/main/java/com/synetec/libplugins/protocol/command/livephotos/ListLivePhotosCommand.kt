package com.synetec.libplugins.protocol.command.livephotos

import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.command.Command

/**
 * Command to get a list of the available live photos.
 *
 * @property remotePath Drone's path where live photos are stored.
 * @see Command
 */
data class ListLivePhotosCommand(
        val remotePath: String
) : Command(MessageType.LIST_LIVE_PHOTOS)
