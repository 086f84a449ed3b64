package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Command to ask the flight controller to immediately return to the take off location.
 */
class ReturnToLaunchCommand : Command(MessageType.RETURN_TO_LAUNCH)
