package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Instruct the vehicle to exit the takeoff item list sending mode.
 *
 * @see GenerateMissionCommand
 * @see BeginTakeoffItemListCommand
 */
public class EndTakeoffItemListCommand : Command(MessageType.END_TAKEOFF_ITEM_LIST)
