package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Request the plugin to close the open dialog(s).
 *
 * The plugin does not need to be opened by the app when this command is sent.
 */
public object CloseDialogCommand : Command(MessageType.CLOSE_DIALOG)
