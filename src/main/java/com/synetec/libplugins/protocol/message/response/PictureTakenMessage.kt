package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.Attitude
import com.synetec.datastructs.ErrorDescriptor
import com.synetec.datastructs.Position
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

/**
 * Message sent as response to the TAKE_PICTURE request.
 */
data class PictureTakenMessage @JvmOverloads constructor(
        val errorDescriptor: ErrorDescriptor = ErrorDescriptor()) :
        ResponseMessage(MessageType.PICTURE_TAKEN), Consumable {

    /**
     * These stay null when the message carries only an error; hasPictureName checks just this
     * field, which assumes the others were set alongside it.
     */
    var pictureIdentifier: String? = null
    var position: Position? = null
    var attitude: Attitude? = null
    var timeStamp: Long? = null

    /**
     * Builds a successful message with the default ErrorDescriptor and fills all four picture
     * fields at once.
     */
    constructor(pictureIdentifier: String,
                position: Position,
                attitude: Attitude,
                timeStamp: Long) : this() {
        // Assigned after this() runs, since the primary constructor does not take these values.
        this.pictureIdentifier = pictureIdentifier
        this.position = position
        this.attitude = attitude
        this.timeStamp = timeStamp
    }

    /**
     * True if an error happened during photo capture.
     *
     * @return true if this message carries an error.
     */
    fun hasError() = errorDescriptor.hasError()

    /**
     * True if this message has a picture name (which holds all the other values).
     *
     * @return True if this message has a picture name, false otherwise.
     */
    fun hasPictureName() = null != pictureIdentifier
}
