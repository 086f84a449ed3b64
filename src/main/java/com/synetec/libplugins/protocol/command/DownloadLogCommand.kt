package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Instruct the plugin to send the requested log to the given local path. It will send log data
 * using [DataType.LOG] and progress information using `DataType.CUSTOM` with JSON payload [LogTransferProgress].
 *
 * Other communication between the host and the plugin must be blocked until the plugin responds
 * with a [CustomEvent] with payload equal to [LogTransferCompleteEvent].
 */
public data class DownloadLogCommand(public val localPath: String) : Command(MessageType.DOWNLOAD_LOG)
