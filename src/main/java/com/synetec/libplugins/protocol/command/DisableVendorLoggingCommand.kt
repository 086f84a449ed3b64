package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Close the log opened previously by [EnableVendorLoggingCommand] message.
 */
public class DisableVendorLoggingCommand : Command(MessageType.DISABLE_VENDOR_LOGGING)
