package app.device.monitor

import a0.b.k0.e.f.a
import app.missions.errors.ErrorMessageException
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore

class MediaStoreEmitter(
    private val lookup: MediaStoreSource.MediaStoreLookup,
    private val drone: Drone
) : a0.b.c0_2<MediaStore> {
    


    /**
     * Succeeds with the drone's MediaStore, or fails with ErrorMessageException when the
     * peripheral is missing.
     */
    override fun a(emitter: a0.b.a0_2<MediaStore>) {
        val mediaStorePeripheral = drone.getPeripheral(MediaStore::class.java)
        if (mediaStorePeripheral != null) {
            MediaStoreSource.LOG.debug("mediastore indexing state {}", mediaStorePeripheral.indexingState)

            (emitter as a.a_2<MediaStore>).a(mediaStorePeripheral)
            
        } else {
            // No error is delivered to a subscriber that has already disposed.
            if ((emitter as a.a_2<MediaStore>).g()) return
            emitter.b(ErrorMessageException("media store not available"))
            
        }
    }

}
