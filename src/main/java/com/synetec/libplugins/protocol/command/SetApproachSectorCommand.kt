package com.synetec.libplugins.protocol.command

import com.synetec.datastructs.ApproachSector
import com.synetec.libplugins.protocol.MessageType

/**
 * Command with which approach sector is intended to be sent.
 */
data class SetApproachSectorCommand(val approachSector: ApproachSector) : Command(MessageType.SET_APPROACH_SECTOR)
