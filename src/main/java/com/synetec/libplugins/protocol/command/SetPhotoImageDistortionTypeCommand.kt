package com.synetec.libplugins.protocol.command

import com.synetec.datastructs.PhotoImageDistortionFixedType
import com.synetec.libplugins.protocol.MessageType

/**
 * Command to tell the server which photo image distortion type to use.
 * @param preset the fixed type to use
 * @param customType the custom distortion type, or null
 */
data class SetPhotoImageDistortionTypeCommand(
    val preset: PhotoImageDistortionFixedType,
    val customType: String?
) : Command(MessageType.SET_PHOTO_IMAGE_DISTORTION_TYPE)
