package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Send a broadcast message to all plugins.
 *
 * @see BroadcastData
 */
public class BroadcastCommand : Command(MessageType.BROADCAST)
