package app.device.monitor

import app.device.connect.ConnectedDeviceManager
import app.flight.devices.ConnectedDevices
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import javax.inject.Inject
import org.slf4j.LoggerFactory

class MediaStoreSource @Inject
constructor(connectedDevices: a0.b.s<ConnectedDevices>) :
    ConnectedDeviceManager(connectedDevices) {


    class MediaListsForwarder(
        private val store: MediaStoreSource
    ) : a0.b.j0.f<MediaStore> {


        val session: MediaStoreSource
            get() = store


        /**
         * Stores the browse ref so close() can release it; a null MediaStore leaves the ref null.
         */
        override fun accept(t: MediaStore?) {
            session.mediaListsRef = t?.browse(MediaStoreListener(this))
        }

    }

    private object ProviderPresentFilter : a0.b.j0.i<Any> {
        override fun test(t: Any): Boolean {
            val connectedDevices = t as ConnectedDevices
            return connectedDevices.drone != null
        }

    }

    private object ProviderExtractor : a0.b.j0.h<Any, Any?> {
        override fun apply(t: Any): Any? {
            return (t as ConnectedDevices).drone
        }

    }

    class MediaListsErrorHandler private constructor() : a0.b.j0.f<Throwable> {

        /**
         * Errors from the media store lookup are swallowed, so the relay simply never receives
         * lists.
         */
        override fun accept(t: Throwable?) {
        }

        companion object {

            /**
             * A new handler instance is returned on every access.
             */
            val instance: a0.b.j0.f<Throwable>
                get() = MediaListsErrorHandler()
        }

    }

    inner class MediaStoreLookup : a0.b.j0.h<Any?, a0.b.z_2<MediaStore>> {


        override fun apply(t: Any?): a0.b.z_2<MediaStore> {
            val single = a0.b.z_2.f(MediaStoreEmitter(this, Drone::class.java.cast(t)))
            return single
        }

    }

    private object PhotoMediaFilter : a0.b.j0.h<Any, Any> {
        override fun apply(t: Any): Any {
            val mediaLists = t as List<MediaItem>
            LOG.debug("new media list {}", mediaLists.size)
            val photos = ArrayList<MediaItem>()
            for (medium in mediaLists) {
                if (medium.type === MediaItem.Type.PHOTO) {
                    photos.add(medium)
                }
            }
            return photos
        }

    }

    companion object {

        val LOG = LoggerFactory.getLogger(MediaStoreSource::class.java)
    }

    // Replaced on each forwarded MediaStore without closing the previous ref.
    var mediaListsRef: Ref<List<MediaItem>>? = null

    val mediaListsRelay: b.m.c.e<List<MediaItem>> = b.m.c.e.T(1)

    // The media store is resolved once, on first call to getMediaLists.
    private val mediaListsLazy = a0.b.n0.a.O {
        disposables.b(
            mediaStore().p(MediaListsForwarder(this), MediaListsErrorHandler.instance))
        mediaListsRelay
    }

    // Releases the media list observer before disposing the device subscriptions.
    override fun close() {
        mediaListsRef?.close()
        disposables.d()

    }

    fun mediaStore(): a0.b.z_2<MediaStore> {
        // Waits for the first device set that has a drone, then fetches its MediaStore; fails if
        // the drone has none.
        val single = connectedDevices.n(ProviderPresentFilter)
            .A(ProviderExtractor)
            .N(1L)
            .q(MediaStoreLookup())
            .H()
        return single
    }

    // Media lists reduced to their photos.
    fun getMediaLists(): a0.b.s<List<MediaItem>> {
        val value : a0.b.s<List<MediaItem>> = mediaListsLazy.value as a0.b.s<List<MediaItem>>
        val photoLists = value.A(PhotoMediaFilter) as a0.b.s<List<MediaItem>>
        return photoLists
    }

}
