package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Open a new log at the path relative to the internal storage of the drone specific to
 * the user specified.
 */
public class EnableVendorLoggingCommand(public val userId: String) : Command(MessageType.ENABLE_VENDOR_LOGGING)
