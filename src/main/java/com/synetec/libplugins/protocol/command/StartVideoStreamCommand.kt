/*
 * Carries an Android Surface as parcel bytes: the constructor flattens it through
 * ParcelableUtil.marshall, and each read of surface rebuilds a new Surface from those bytes via
 * the Creator overload of unmarshall.
 */
package com.synetec.libplugins.protocol.command

import android.os.Parcel
import android.os.Parcelable
import android.view.Surface
import com.synetec.libplugins.protocol.MessageType

/**
 * Command to start a video stream.
 */
class StartVideoStreamCommand(surface: Surface) : Command(MessageType.START_VIDEO_STREAM) {

    // Rebuilt from the marshalled parcel bytes on each access
    val surface: Surface
        get() = ParcelableUtil.unmarshall(mSurfaceBytes, Surface.CREATOR)

    // The surface is kept as marshalled parcel bytes
    internal val mSurfaceBytes: ByteArray = ParcelableUtil.marshall(surface)

    object ParcelableUtil {

        fun marshall(parceable: Parcelable): ByteArray {
            val parcel = Parcel.obtain()
            parceable.writeToParcel(parcel, 0)
            val bytes = parcel.marshall()
            // The bytes have already been copied out, so the pooled Parcel can go back to the
            // pool.
            parcel.recycle()
            return bytes
        }

        fun unmarshall(bytes: ByteArray): Parcel {
            val parcel = Parcel.obtain()
            parcel.unmarshall(bytes, 0, bytes.size)
            // Loading the bytes leaves the read position at their end, so rewinding lets the
            // Creator read from the start.
            parcel.setDataPosition(0)
            return parcel
        }

        fun <T : Any> unmarshall(bytes: ByteArray, creator: Parcelable.Creator<T>): T {
            return creator.createFromParcel(unmarshall(bytes))
        }
    }
}
