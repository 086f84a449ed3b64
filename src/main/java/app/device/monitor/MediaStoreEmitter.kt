/*
 * Runs the subscription of a Single that fetches the drone's MediaStore peripheral once and logs
 * its indexing state. It succeeds with the peripheral, or fails with an ErrorMessageException when
 * the drone has no media store.
 */
package app.device.monitor

import io.reactivex.SingleEmitter
import app.missions.errors.ErrorMessageException
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore

class MediaStoreEmitter(
    private val lookup: MediaStoreSource.MediaStoreLookup,
    private val drone: Drone
) : io.reactivex.SingleOnSubscribe<MediaStore> {
    


    override fun subscribe(emitter: SingleEmitter<MediaStore>) {
        val mediaStorePeripheral = drone.getPeripheral(MediaStore::class.java)
        if (mediaStorePeripheral != null) {
            MediaStoreSource.LOG.debug("mediastore indexing state {}", mediaStorePeripheral.indexingState)

            emitter.onSuccess(mediaStorePeripheral)
            
        } else {
            // No error is sent to a subscriber that is already gone.
            if (emitter.isDisposed()) return
            emitter.tryOnError(ErrorMessageException("media store not available"))
            
        }
    }

}
