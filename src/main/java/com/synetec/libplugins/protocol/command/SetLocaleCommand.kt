package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType
import java.util.Locale

/**
 * Command to send the current locale to the server.
 */
data class SetLocaleCommand(val locale: Locale) : Command(MessageType.SET_LOCALE)
