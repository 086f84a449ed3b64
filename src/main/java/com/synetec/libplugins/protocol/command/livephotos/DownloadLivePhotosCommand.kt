package com.synetec.libplugins.protocol.command.livephotos

import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.command.Command

/**
 * Command to download live photos.
 *
 * @property remotePath Drone's path in which live photos are stored.
 * @property localPath Phone path to store the downloaded live photos.
 * @property fileNames List of photo names to download, or `null`.
 * @see Command
 */
data class DownloadLivePhotosCommand(
        val remotePath: String,
        val localPath: String,
        val fileNames: List<String>? = null
) : Command(MessageType.DOWNLOAD_LIVE_PHOTOS)
