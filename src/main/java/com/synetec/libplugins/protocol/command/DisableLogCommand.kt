package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Disables the proprietary logging system.
 */
public class DisableLogCommand : Command(MessageType.DISABLE_LOG)
