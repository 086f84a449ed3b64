package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Enables the proprietary logging system.
 *
 * The task of processing and storing the logs to local storage (memory card) in the proprietary
 * format is dependent on the implementation of the plugin.
 */
public class EnableLogCommand : Command(MessageType.ENABLE_LOG)
