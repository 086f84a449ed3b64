package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Instruct the plugin to terminate its connection to the remote vehicle.
 *
 * The plugin shall not remember the source previously selected such that it won't automatically
 * connect to the same at the next call to [ConnectCommand].
 */
public class DisconnectCommand : Command(MessageType.DISCONNECT)
