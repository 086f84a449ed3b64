/*
 * Turns the drone's media store lists into picture-taken events and lists the media resources that
 * belong to a finished mission. startSync subscribes twice to the media lists: the first
 * subscription records the uids present in the first list as a baseline, and the second keeps
 * items from the current run, picks the newest resource and posts an event when its time moves
 * forward. Items dated before EPOCH_2000 are matched by run uid and baseline instead of by time
 * window. Their times are shifted onto wall-clock time through the shared SimTimeState.
 * listMissionMedia applies the same run-uid and baseline rule to one snapshot, using the mission's
 * recorded start and stop times.
 */
package app.mission

import app.drone.state.DroneEvent
import app.events.api.EventPoster
import app.device.monitor.MediaStoreSource
import app.flight.controllers.ControllerBase
import app.logging.Optional
import app.missions.pictures.PictureIdentifierProvider
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDownloader
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.synetec.datastructs.Position
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.slf4j.LoggerFactory
import java.util.Date
import javax.inject.Inject
import javax.inject.Named

class MissionMediaSync @Inject constructor(
        val mediaStoreModule: MediaStoreSource,
        val eventEmitter: EventPoster,
        val missionHelper: PictureIdentifierProvider,
        @Named("scheduler_io")
        val ioScheduler: Scheduler,
        @Named("android_main")
        val mainScheduler: Scheduler) : ControllerBase() {

    var disposables2: Disposable? = null
    var mediaDownloaderRef: Ref<MediaDownloader>? = null

    private val simTime = SimTimeState()
    private val uidRegistry = PreviousUidRegistry()

    /**
     * Zips the first media list with the mission's start/stop pair, keeps matching items, flattens
     * their resources and filters the resources again; resources dated before EPOCH_2000 skip the
     * second time check.
     */
    fun listMissionMedia(missionDir: String): Single<List<MediaItem.Resource>> {
        val mediaLists = mediaStoreModule.mediaListsRelay.take(1).singleOrError()
        val flightInfo = missionHelper.missionStartStop(missionDir).map { MissionTimestamp(it.first, it.second) }

        val zip =
                Single.zip(mediaLists, flightInfo, BiFunction { data: List<MediaItem>, timestamp: MissionTimestamp ->
                    LOG.debug("List mission taken between {} and {}",
                            timestamp.startedAt, timestamp.stoppedAt)

                    // The first item's runUid marks the current session; an empty list gives "",
                    // but then there is nothing to filter anyway.
                    val sessionUid = if (data.isNotEmpty()) data.first().runUid else ""

                    // An item passes if it is a pre-2000 item not in the baseline and from this
                    // session, or if it is a later-dated item inside the inclusive mission window.
                    val res = data.filter {
                        if (it.creationDate.before(EPOCH_2000)) {
                            uidRegistry.isNewPictureUid(it.uid) && it.runUid == sessionUid
                        } else {
                            timestamp.isWithin(it.creationDate)
                        }
                    }.map { it.resources }.flatMap { it }.filter {
                        if (it.creationDate.before(EPOCH_2000)) {
                            true
                        } else {
                            timestamp.isWithin(it.creationDate)
                        }
                    }.toList()
                    res
                })
        return zip

    }

    /**
     * For example "/missions/m1" becomes "/missions/m1/data/".
     */
    fun missionDataDir(path: String): String {
        return "$path/data/"
    }

    override fun start() = startSync()

    fun startSync() {
        disposables.clear()

        // Wall-clock start of this sync; later-dated items count only if created between this
        // instant and the moment each list arrives.
        val syncStart = System.currentTimeMillis()

        // Reset so the simulator offset and the uid baseline are learned again for this run.
        synchronized(simTime) { simTime.initialized = false }

        synchronized(uidRegistry) {
            uidRegistry.prevPictureUids.clear()
            uidRegistry.prevPicturesLoaded = false
        }
        // Only the first list emitted after the reset becomes the baseline, because
        // prevPicturesLoaded then stays true until the next startSync.
        disposables.add(mediaStoreModule.getMediaLists()
                .subscribe(Consumer<List<MediaItem>> {
                    val targetSet = it.map { it.uid }.toSet()
                    synchronized(uidRegistry) {
                        if (!uidRegistry.prevPicturesLoaded) {
                            uidRegistry.prevPictureUids.clear()
                            uidRegistry.prevPictureUids.addAll(targetSet)
                            uidRegistry.prevPicturesLoaded = true
                        }
                    }
                }, ErrorLogger.ERROR_INSTANCE))
        // Per list: filter to this run, take the newest item and its newest resource, drop empty
        // results, then scan so that only resources with a later time than the previous one reach
        // the subscriber, once each.
        disposables.add(mediaStoreModule.getMediaLists()
                .map(Function { data: List<MediaItem> ->
                    val missionStartTime = syncStart
                    // Pre-2000 items must share the runUid of the list's first item, as in
                    // listMissionMedia.
                    val missionUid = if (data.isNotEmpty()) data.first().runUid else ""
                    val syncStart = System.currentTimeMillis()

                    data.filter {
                        LOG.debug("mediaitem {} has timestamp {}, range is [{}, {}]", it.name, it.creationDate.time, missionStartTime, syncStart)
                        when {
                            // Until the baseline is loaded, isNewPictureUid returns true, so
                            // pre-2000 items pass on run uid alone.
                            it.creationDate.before(EPOCH_2000) ->
                                uidRegistry.isNewPictureUid(it.uid) && it.runUid == missionUid
                            else -> it.creationDate.time in missionStartTime..syncStart
                        }
                    }
                })
                .map(LatestItemSelector.INSTANCE)
                .filter(ItemPresentFilter.INSTANCE)
                .map(LatestResourceSelector.INSTANCE)
                .filter(ResourcePresentFilter.INSTANCE)
                .map(ResourceExtractor.INSTANCE)
                .scan(Triple(0L, null as MediaItem.Resource?, false), ResourceTimeAccumulator.INSTANCE)
                .filter(OptionalValueFilter.BOOLEAN_TRUE)
                .filter(OptionalValueFilter.NON_NULL)
                .map(ResourceUnwrapper.INSTANCE)
                .subscribe(Consumer<MediaItem.Resource> {
                    // The offset anchors on the earliest simulator time seen: for example, a
                    // resource at 1000 ms arriving at wall time 50000 gives offset 49000, so a
                    // later one at 4000 ms is reported as 53000.
                    if (it.creationDate.before(EPOCH_2000)) {
                        synchronized(simTime) {
                            val realTime = it.creationDate.time
                            val currentTime = System.currentTimeMillis()
                            // A resource older than the current anchor moves the anchor back, so
                            // the offset is recomputed from it.
                            if (!simTime.initialized || realTime < simTime.simStartTime) {
                                simTime.initialized = true
                                simTime.simStartTime = realTime
                                simTime.wallStartTime = currentTime
                            }
                        }
                    }

                    // Without a location the event carries a null position.
                    val loc = it.location
                    var position: Position? = null
                    if (loc != null) {
                        LOG.debug("picture location from callback " + loc.latitude + " - " + loc.longitude)
                        position = Position(loc.latitude, loc.longitude)
                    }

                    // adjustedCreationTime reads simTime after the block above, so this resource's
                    // own anchor is already applied.
                    val timestamp = DroneEvent.PictureEvent.PictureTaken(it.uid, adjustedCreationTime(it, simTime), position)
                    eventEmitter.post(timestamp)
                }, ErrorLogger.LOGGING_INSTANCE))
    }

    private class PreviousUidRegistry {
        val prevPictureUids: MutableSet<String> = mutableSetOf()
        var prevPicturesLoaded = false

        @Synchronized
        fun isNewPictureUid(uid: String): Boolean {
            return !prevPicturesLoaded || !prevPictureUids.contains(uid)
        }
    }

    /**
     * Both bounds are inclusive, so an item stamped exactly at start or stop is kept.
     */
    private data class MissionTimestamp(val startedAt: Long, val stoppedAt: Long) {

        fun isWithin(date: Date): Boolean {
            return startedAt <= date.time && date.time <= stoppedAt
        }
    }

    /**
     * Every read and write in this class happens inside synchronized(simTime).
     */
    private class SimTimeState {
        var initialized: Boolean = false
        var simStartTime: Long = 0L
        var wallStartTime: Long = 0L
    }

    /**
     * Both constants behave the same and log only the throwable's message, not its stack trace.
     */
    enum class ErrorLogger : io.reactivex.functions.Consumer<Throwable> {
        LOGGING_INSTANCE,
        ERROR_INSTANCE;

        @Throws(Exception::class)
        override fun accept(err: Throwable) {
            LOG.error(err.message)
        }
    }

    /**
     * Tests the triples emitted by the scan: BOOLEAN_TRUE keeps only forward steps, NON_NULL drops
     * the seed's null resource.
     */
    enum class OptionalValueFilter : io.reactivex.functions.Predicate<Triple<*, *, *>> {
        NON_NULL,
        BOOLEAN_TRUE;

        @Throws(Exception::class)
        override fun test(o: Triple<*, *, *>): Boolean {
            return when (this) {
                NON_NULL -> o.second != null
                BOOLEAN_TRUE -> o.third == true
            }
        }
    }

    /**
     * Drops lists whose item filter left nothing.
     */
    enum class ItemPresentFilter : io.reactivex.functions.Predicate<Optional<*>> {
        INSTANCE;

        @Throws(Exception::class)
        override fun test(optional: Optional<*>): Boolean {
            return optional.isPresent()
        }
    }

    /**
     * Drops items that had no resources.
     */
    enum class ResourcePresentFilter : io.reactivex.functions.Predicate<Optional<*>> {
        INSTANCE;

        @Throws(Exception::class)
        override fun test(optional: Optional<*>): Boolean {
            return optional.isPresent()
        }
    }

    /**
     * Runs after the NON_NULL filter, so the second element is present here.
     */
    enum class ResourceUnwrapper : io.reactivex.functions.Function<Triple<*, *, *>, MediaItem.Resource> {
        INSTANCE;

        @Throws(Exception::class)
        override fun apply(entry: Triple<*, *, *>) = entry.second!! as MediaItem.Resource
    }

    /**
     * Linear scan for the latest creationDate; strict < keeps the first of equal dates, e.g. dates
     * 5, 7, 7 pick the first 7. An empty list yields an empty Optional.
     */
    enum class LatestItemSelector : io.reactivex.functions.Function<List<MediaItem>, Optional<*>> {
        INSTANCE;

        @Throws(Exception::class)
        override fun apply(input: List<MediaItem>): Optional<*> {
            val iterator = input.iterator()
            if (iterator.hasNext()) {
                var max = iterator.next()
                var maxValue = max.creationDate
                while (iterator.hasNext()) {
                    val e = iterator.next()
                    val v = e.creationDate
                    if (maxValue < v) {
                        max = e
                        maxValue = v
                    }
                }
                return Optional(max)
            }
            return Optional(null)
        }
    }

    /**
     * Same selection over the item's resources; a missing item, or one with no resources, yields
     * an empty Optional.
     */
    enum class LatestResourceSelector : io.reactivex.functions.Function<Optional<*>, Optional<*>> {
        INSTANCE;

        @Throws(Exception::class)
        override fun apply(input: Optional<*>): Optional<*> {
            val resources: List<MediaItem.Resource>? = (input.value as MediaItem?)?.resources
            if (resources != null) {
                val iterator = resources.iterator()
                if (iterator.hasNext()) {
                    var max = iterator.next()
                    if (iterator.hasNext()) {
                        var maxValue = max.creationDate
                        while (iterator.hasNext()) {
                            val e = iterator.next()
                            val v = e.creationDate
                            if (maxValue < v) {
                                max = e
                                maxValue = v
                            }
                        }
                    }
                    return Optional(max)
                }
            }
            return Optional(null)
        }
    }

    /**
     * Runs after ResourcePresentFilter, so the value is present.
     */
    enum class ResourceExtractor : io.reactivex.functions.Function<Optional<*>, MediaItem.Resource> {
        INSTANCE;

        @Throws(Exception::class)
        override fun apply(item: Optional<*>): MediaItem.Resource {
            return item.value as MediaItem.Resource
        }
    }

    /**
     * The seed (0, null, false) makes the first real resource a forward step unless its time is 0
     * or negative. Each result stores the current time, so times 5000, 5000, 6000 give flags true,
     * false, true, and a resource seen again is not posted twice.
     */
    enum class ResourceTimeAccumulator : BiFunction<Triple<*, *, *>, MediaItem.Resource, Triple<*, *, *>> {
        INSTANCE;

        @Throws(Exception::class)
        override fun apply(prev: Triple<*, *, *>, resource: MediaItem.Resource): Triple<*, *, *> {
            val creationTime = resource.creationDate.time
            return Triple(creationTime, resource,
                    ((prev.first as Number).toLong() < resource.creationDate.time))
        }
    }

    companion object {
        /**
         * Shared by all instances and by the nested error logger.
         */
        val LOG = LoggerFactory.getLogger(MissionMediaSync::class.java)
        // Dates before this are treated as simulator time
        private val EPOCH_2000 = Date(946684800000)

        // Shifts simulator creation times onto wall-clock time
        private fun adjustedCreationTime(resource: MediaItem.Resource, simTime: SimTimeState): Long {
            // The offset is 0 for resources dated from EPOCH_2000 on, and for simulator resources
            // before any anchor has been set.
            val realTime = resource.creationDate.time
            var adjusted = 0L
            if (resource.creationDate.before(EPOCH_2000)) {
                synchronized(simTime) {
                    if (simTime.initialized) {
                        adjusted = simTime.wallStartTime - simTime.simStartTime
                    }
                }
            }
            return realTime + adjusted
        }
    }
}
