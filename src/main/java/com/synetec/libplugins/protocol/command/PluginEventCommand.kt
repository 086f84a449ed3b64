package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Send an event to the plugin.
 *
 * @property eventName the name of the event to send. There is no list of pre-defined valid event
 *        names, so the plugin should silently ignore any invalid or unsupported events.
 */
public data class PluginEventCommand(public val eventName: String) : Command(MessageType.PLUGIN_EVENT)
