package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType
import java.io.File

/**
 * Description of the command to list the mission pictures from the smart camera to [missionDir].
 * It will send picture data using `DataType.PICTURE` and `PictureList`.
 *
 * @param missionDir directory path where the pictures from the requested mission will be copied into.
 */
public data class ListMissionPicturesCommand(public val missionDir: File) : Command(MessageType.LIST_MISSION_PICTURES)
