package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Arbitrary payload to send to the plugin, for missing use cases. Both the plugin and the host app
 * have to be aware of its content and know how to handle it.
 *
 * The communication is directional, from host to plugin. If the host requires two-way
 * communication, the plugin must send a CustomData back to the host.
 */
public data class CustomCommand(public val payload: String) : Command(MessageType.CUSTOM_COMMAND)
