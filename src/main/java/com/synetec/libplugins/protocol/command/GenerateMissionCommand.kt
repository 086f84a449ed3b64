package com.synetec.libplugins.protocol.command

import com.synetec.datastructs.mission.Mission
import com.synetec.libplugins.protocol.MessageType

/**
 * Instruct the vehicle to clear its item list and replace it with a given mission.
 *
 * @param mission the mission to create.
 * @see BeginTakeoffItemListCommand
 * @see EndTakeoffItemListCommand
 */
public data class GenerateMissionCommand(public val mission: Mission) : Command(MessageType.GENERATE_MISSION)
