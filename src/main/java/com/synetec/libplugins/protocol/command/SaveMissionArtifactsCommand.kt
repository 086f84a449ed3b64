package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType
import java.io.File

/**
 * Command to ask the server to save the mission artifacts in the specified directory.
 */
data class SaveMissionArtifactsCommand(val directory: File?) : Command(MessageType.SAVE_MISSION_ARTIFACTS)
