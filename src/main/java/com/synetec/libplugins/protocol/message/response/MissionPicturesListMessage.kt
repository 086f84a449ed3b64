/*
 * Carries the reply to a mission pictures list request: a list of picture descriptors plus an
 * error descriptor, which defaults to a fresh ErrorDescriptor. Each descriptor needs a file name,
 * identifier and timestamp, while position, attitude, vehicle attitude and velocity default to
 * all-zero values.
 */
package com.synetec.libplugins.protocol.message.response

import com.synetec.datastructs.Attitude
import com.synetec.datastructs.ErrorDescriptor
import com.synetec.datastructs.Position
import com.synetec.datastructs.Velocity
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.Consumable
import com.synetec.libplugins.protocol.message.ResponseMessage

/**
 * Message sent as a response to the FETCH_MISSION_PICTURES_LIST message.
 */
data class MissionPicturesListMessage @JvmOverloads constructor(
        val pictures: List<PictureDescriptor>,
        val errorDescriptor: ErrorDescriptor = ErrorDescriptor()) :
        ResponseMessage(MessageType.MISSION_PICTURES_LIST), Consumable {

    /**
     * JvmOverloads lets Java callers pass only the first three arguments. Because every property
     * is var and feeds the generated equals and hashCode, changing one breaks lookup in any hash
     * set or map already holding the descriptor.
     */
    data class PictureDescriptor @JvmOverloads constructor(
            var fileName: String,
            var identifier: String,
            var timeStamp: Long,
            var position: Position = Position(0.0, 0.0),
            var attitude: Attitude = Attitude(0.0, 0.0, 0.0),
            var vehicleAttitude: Attitude = Attitude(0.0, 0.0, 0.0),
            var velocity: Velocity = Velocity(0.0, 0.0, 0.0)
    ) {
        override fun toString(): String {
            // Wraps both string fields in single quotes and prints the nested position, attitude
            // and velocity through their own toString.
            return "PictureDescriptor(fileName='$fileName', identifier='$identifier', timeStamp=$timeStamp, " +
                    "position=$position, attitude=$attitude, vehicleAttitude=$vehicleAttitude, velocity=$velocity)"
        }
    }
}
