package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Command to tell the flight controller to take an image len via the image lens payload.
 */
class TakePictureCommand : Command(MessageType.TAKE_PICTURE)
