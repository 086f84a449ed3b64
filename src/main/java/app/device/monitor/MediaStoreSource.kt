/*
 * Exposes the photo items of the connected drone's media store as an Observable. On the first
 * getMediaLists call, it waits for the first ConnectedDevices value that has a drone and fetches
 * that drone's MediaStore. It then browses the store with a MediaStoreListener. Each reported list
 * lands in a replay relay of size one, so a late subscriber still gets the latest list. The browse
 * reference and the subscription are kept so that close can release them.
 */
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
constructor(connectedDevices: io.reactivex.Observable<ConnectedDevices>) :
    ConnectedDeviceManager(connectedDevices) {


    // Starts browsing once the store is fetched and keeps the returned reference for close; a null
    // store leaves the reference null.
    class MediaListsForwarder(
        private val store: MediaStoreSource
    ) : io.reactivex.functions.Consumer<MediaStore> {


        val session: MediaStoreSource
            get() = store


        override fun accept(t: MediaStore?) {
            session.mediaListsRef = t?.browse(MediaStoreListener(this))
        }

    }

    private object ProviderPresentFilter : io.reactivex.functions.Predicate<Any> {
        override fun test(t: Any): Boolean {
            val connectedDevices = t as ConnectedDevices
            return connectedDevices.drone != null
        }

    }

    private object ProviderExtractor : io.reactivex.functions.Function<Any, Any?> {
        override fun apply(t: Any): Any? {
            return (t as ConnectedDevices).drone
        }

    }

    // Ignores every error of the media store subscription, so the relay simply never receives a
    // list.
    class MediaListsErrorHandler private constructor() : io.reactivex.functions.Consumer<Throwable> {

        override fun accept(t: Throwable?) {
        }

        companion object {

            /**
             * Each read builds a new handler.
             */
            val instance: io.reactivex.functions.Consumer<Throwable>
                get() = MediaListsErrorHandler()
        }

    }

    // Builds, for a drone, a Single that reads the drone's MediaStore when subscribed.
    inner class MediaStoreLookup : io.reactivex.functions.Function<Any, io.reactivex.Single<MediaStore>> {


        override fun apply(t: Any): io.reactivex.Single<MediaStore> {
            val single = io.reactivex.Single.create(MediaStoreEmitter(this, Drone::class.java.cast(t)))
            return single
        }

    }

    // Keeps only PHOTO items, in their original order; for example, 3 photos and 2 videos give a
    // list of the 3 photos.
    private object PhotoMediaFilter : io.reactivex.functions.Function<Any, Any> {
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

    // Set by MediaListsForwarder once browsing starts; close uses it to end the browse.
    var mediaListsRef: Ref<List<MediaItem>>? = null

    val mediaListsRelay: com.jakewharton.rxrelay2.ReplayRelay<List<MediaItem>> = com.jakewharton.rxrelay2.ReplayRelay.createWithSize(1)

    // Lazy, so the drone lookup and the browse run once, on the first getMediaLists call, and
    // later calls reuse the same relay.
    private val mediaListsLazy = lazy {
        disposables.add(
            mediaStore().subscribe(MediaListsForwarder(this), MediaListsErrorHandler.instance))
        mediaListsRelay
    }

    fun close() {
        mediaListsRef?.close()
        disposables.clear()

    }

    // Emits the MediaStore of the first connected drone. singleOrError fails if the device stream
    // ends before a drone appears, and the inner Single fails when the drone has no media store.
    fun mediaStore(): io.reactivex.Single<MediaStore> {
        val single = connectedDevices.filter(ProviderPresentFilter)
            .map(ProviderExtractor as io.reactivex.functions.Function<ConnectedDevices, Any>)
            .take(1L)
            .flatMapSingle(MediaStoreLookup())
            .singleOrError()
        return single
    }

    // Media lists reduced to their photos.
    fun getMediaLists(): io.reactivex.Observable<List<MediaItem>> {
        val value : io.reactivex.Observable<List<MediaItem>> = mediaListsLazy.value as io.reactivex.Observable<List<MediaItem>>
        // Each relayed list is filtered anew for every subscriber.
        val photoLists = value.map(PhotoMediaFilter) as io.reactivex.Observable<List<MediaItem>>
        return photoLists
    }

}
