/*
 * Checks whether the aircraft's removable storage is ready and large enough for the uploaded
 * mission's photos, as one take-off check step. stop() combines mission-upload events with storage
 * updates, and each pair goes to onStorageReceived, which sets state and message and then calls
 * reportItem(). If no pair arrives within ten seconds, or the stream fails, onStorageError reports
 * a warning instead. buildItem() reads the same state and message, and start() clears the
 * subscriptions that stop() added.
 */
package app.takeoff

import android.content.res.Resources
import app.device.monitor.DronePeripherals
import app.drone.state.DroneEvent
import app.events.api.EventSource
import app.takeoff.items.TakeOffItemStep
import app.core.AppContext
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.synetec.datastructs.Position
import com.synetec.datastructs.mission.Mission
import com.synetec.datastructs.mission.MissionItem
import com.synetec.datastructs.mission.MissionItemType
import com.synetec.datastructs.mission.WaypointMissionItem
import com.synetec.datastructs.takeoffItem.TakeOffItem
import com.synetec.datastructs.takeoffItem.TakeOffItemState
import com.synetec.pluginparrot2.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.security.InvalidParameterException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class StorageTakeOffItem @Inject constructor() : TakeOffItemStep() {

    @Inject
    lateinit var peripheralModule: DronePeripherals

    @Inject
    lateinit var resources: Resources

    @Inject
    lateinit var eventListener: EventSource

    private var state = TakeOffItemState.STATE_UNKNOWN
    /**
     * Only onStorageReceived writes this text, so after onStorageError the warning item still
     * shows the text from the previous evaluation.
     */
    private var message: String = ""

    private val disposables = CompositeDisposable()

    override fun start() {
        disposables.clear()
    }

    override fun stop() {

        val pilots = eventListener
            .eventsOfType(DroneEvent.MissionUpload::class)
            .toObservable()
        val storage = peripheralModule.storageObservable
        // combineLatest emits nothing until both a MissionUpload event and a storage value have
        // arrived, then re-emits the latest pair whenever either side changes. The timeout applies
        // only to that first pair: after ten seconds a TimeoutException reaches onStorageError,
        // while later items get Observable.never() as their indicator and cannot time out.
        disposables.add(Observable.combineLatest(pilots, storage, StorageBundleCombiner())
            .timeout(Observable.timer(10, TimeUnit.SECONDS), Function { Observable.never<Long>() })
            .subscribe(FunctionConsumer(::onStorageReceived), FunctionConsumer(::onStorageError)))
    }

    override fun buildItem(): TakeOffItem {
        // Only the three states this class assigns have a branch; STATE_FAILED or any other value
        // throws.
        return when (state) {
            TakeOffItemState.STATE_UNKNOWN ->
                TakeOffItem(
                    "parrot2-droneStorage",
                    state,
                    resources.getString(R.string.takeoff_item_storage_warning_status_unknown),
                    resources.getString(R.string.takeoff_item_storage_unknown_help))
            TakeOffItemState.STATE_WARNING ->
                TakeOffItem(
                    "parrot2-droneStorage",
                    state,
                    message,
                    resources.getString(R.string.takeoff_item_storage_unknown_help))
            TakeOffItemState.STATE_SUCCEEDED ->
                TakeOffItem("parrot2-droneStorage", state, message)
            else -> throw InvalidParameterException("Invalid take off state.")
        }
    }

    private fun onStorageReceived(bundle: StorageBundle) {
        val storage = bundle.storage

        // Only an inserted card with a ready file system is measured. Every other combination
        // falls through to a warning whose text names the physical or file-system state.
        if (storage.physicalState == RemovableUserStorage.PhysicalState.AVAILABLE &&
            storage.fileSystemState == RemovableUserStorage.FileSystemState.READY) {

            val mission = bundle.mission

            if (mission != null) {

                // verify if sd card has room for the mission
                val available = storage.availableSpace
                // Sums the path between consecutive waypoints, starting at the first waypoint
                // reached once a BEGIN_CAPTURE flag has been seen. For example, waypoints A, B
                // (flagged), C, D give B to C plus C to D, since A is never kept as prev. The flag
                // is checked before the waypoint test, so a flagged waypoint is itself the start.
                var prev: Position? = null
                var length = 0.0
                var begun = false
                for (item in mission.missionItems) {
                    if (item.properties.contains(MissionItem.PropertyFlag.BEGIN_CAPTURE)) {
                        begun = true
                    }
                    if (item.type == MissionItemType.MISSION_ITEM_WAYPOINT) {
                        val waypoint = item as WaypointMissionItem
                        val position = waypoint.position

                        if (prev != null) {
                            length += AppContext.distanceBetween(
                                prev.latitude, prev.longitude,
                                position.latitude, position.longitude)
                        }
                        if (begun) {
                            prev = position
                        }
                    }
                }
                // The estimate truncates toward zero. With a trigger interval of zero and a
                // positive length, the quotient is infinite and toInt() yields Int.MAX_VALUE, so
                // the warning branch is taken.
                val photos = (length / mission.triggerInterval).toInt()
                // about 5.6 MB per photo
                if (available > 0 && photos <= storage.availableSpace / 5600000) {
                    message = resources.getString(
                        R.string.takeoff_item_storage_succeeded, storage.availableSpace / 1000000)
                    state = TakeOffItemState.STATE_SUCCEEDED
                } else {
                    message = resources.getString(
                        R.string.takeoff_item_storage_full,
                        storage.availableSpace / 5600000, photos)
                    state = TakeOffItemState.STATE_WARNING
                }
            } else {
                // Without a mission in the upload event there is nothing to size, so the item
                // stays unknown even when the card is ready.
                message = resources.getString(R.string.takeoff_item_storage_warning_status_unknown)
                state = TakeOffItemState.STATE_UNKNOWN
            }
        } else {
            message = resources.getString(
                when (storage.physicalState) {
                    RemovableUserStorage.PhysicalState.NOT_INSERTED -> R.string.takeoff_item_storage_warning_not_inserted
                    RemovableUserStorage.PhysicalState.TOO_SMALL -> R.string.takeoff_item_storage_warning_too_small
                    RemovableUserStorage.PhysicalState.TOO_SLOW -> R.string.takeoff_item_storage_warning_too_slow
                    // An available card whose file system is not ready is described by its
                    // file-system state. States without their own text fall back to the
                    // unknown-status message.
                    RemovableUserStorage.PhysicalState.AVAILABLE -> when (storage.fileSystemState) {
                        RemovableUserStorage.FileSystemState.NOT_FORMATTED -> R.string.takeoff_item_storage_warning_not_formatted
                        RemovableUserStorage.FileSystemState.MOUNTING -> R.string.takeoff_item_storage_warning_mounting
                        RemovableUserStorage.FileSystemState.FORMATTING -> R.string.takeoff_item_storage_warning_formatting
                        RemovableUserStorage.FileSystemState.HAS_ERROR -> R.string.takeoff_item_storage_warning_has_error
                        RemovableUserStorage.FileSystemState.HANDLING_EJECT,
                        RemovableUserStorage.FileSystemState.HANDLING_FORMAT,
                        RemovableUserStorage.FileSystemState.HANDLING_FSCK,
                        RemovableUserStorage.FileSystemState.HANDLING_MOUNT,
                        RemovableUserStorage.FileSystemState.HANDLING_UNFORMAT,
                        RemovableUserStorage.FileSystemState.NOT_FORMATTABLE,
                        RemovableUserStorage.FileSystemState.OFFLINE,
                        RemovableUserStorage.FileSystemState.READABLE_ONLY,
                        RemovableUserStorage.FileSystemState.READY,
                        RemovableUserStorage.FileSystemState.UNKNOWN -> R.string.takeoff_item_storage_warning_status_unknown
                    }
                    else -> R.string.takeoff_item_storage_warning_status_unknown
                }
            )
            // Every branch here, including the unknown-status text, reports STATE_WARNING rather
            // than STATE_UNKNOWN.
            state = TakeOffItemState.STATE_WARNING
        }
        reportItem()
    }

    /**
     * Covers both the ten-second first-item timeout and any upstream error. State becomes WARNING
     * while message keeps its previous text.
     */
    private fun onStorageError(t: Throwable) {
        state = TakeOffItemState.STATE_WARNING
        reportItem()
    }

    data class StorageBundle(val mission: Mission?, val storage: RemovableUserStorage) {
    }

    /**
     * Used by combineLatest to pair the mission from the latest mission-upload event, which may be
     * null, with the latest storage value.
     */
    class StorageBundleCombiner : BiFunction<DroneEvent.MissionUpload, RemovableUserStorage, StorageBundle> {

        override fun apply(t1: DroneEvent.MissionUpload, t2: RemovableUserStorage): StorageBundle {
            return StorageBundle(t1.mission, t2)
        }
    }

}
