package com.synetec.libplugins.protocol.command

import com.synetec.datastructs.MissionMode
import com.synetec.libplugins.protocol.MessageType

/**
 * Instruct the vehicle to clear its item list and enter the takeoff item list sending mode.
 *
 * @see GenerateMissionCommand
 * @see EndTakeoffItemListCommand
 */
public data class BeginTakeoffItemListCommand(public val missionMode: MissionMode) :
        Command(MessageType.BEGIN_TAKEOFF_ITEM_LIST)
