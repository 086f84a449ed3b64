package com.synetec.libplugins.protocol.command

import com.synetec.datastructs.MissionMode
import com.synetec.libplugins.protocol.MessageType
import java.io.File

/**
 * Command to ask the server to start the mission from the specified directory.
 */
data class StartMissionCommand(val missionDir: File, val missionMode: MissionMode) : Command(MessageType.START_MISSION)
