/*
 * Reports the progress of the mission upload as a takeoff checklist entry driven by upload events.
 * stop() subscribes to MissionUpload events and maps each one to in-progress, succeeded or failed.
 * It then calls reportItem(). start() disposes that subscription. buildItem() turns the latest
 * state into a TakeOffItem.
 */
package app.takeoff

import android.content.res.Resources
import app.takeoff.items.TakeOffItemStep
import app.events.api.EventSource
import app.drone.state.DroneEvent.MissionUpload
import com.synetec.datastructs.takeoffItem.TakeOffItem
import com.synetec.datastructs.takeoffItem.TakeOffItemState
import com.synetec.pluginparrot2.R
import io.reactivex.disposables.Disposable
import java.security.InvalidParameterException
import javax.inject.Inject
import org.slf4j.LoggerFactory

/**
 * Displays the mission upload status in the takeoff sequence
 */
class MissionUploadTakeOffItem @Inject constructor() : TakeOffItemStep() {

    private val logger = LoggerFactory.getLogger(this.javaClass)
    /**
     * Starts as in progress rather than unknown, so the item reads as uploading before the first
     * event arrives.
     */
    private var state = TakeOffItemState.STATE_IN_PROGRESS
    private var disposable: Disposable? = null

    @Inject
    lateinit var event: EventSource

    @Inject
    lateinit var resources: Resources

    override fun stop() {
        // Each MissionUpload event overwrites the state, so the item always reflects the most
        // recent event.
        disposable = event.eventsOfType(MissionUpload::class)
            .subscribe {
                logger.debug("UploaderEvent: {}", it.javaClass.simpleName)
                // Uploading and Uploaded are matched explicitly; any other MissionUpload event
                // counts as a failed upload.
                state = when (it) {
                    is MissionUpload.Uploading -> TakeOffItemState.STATE_IN_PROGRESS
                    is MissionUpload.Uploaded -> TakeOffItemState.STATE_SUCCEEDED
                    else -> TakeOffItemState.STATE_FAILED
                }
                reportItem()
            }
    }

    override fun start() {
        disposable?.dispose()
    }

    /**
     * Only in-progress and failed carry help text; the throwing else covers states this class
     * never assigns.
     */
    override fun buildItem(): TakeOffItem {
        return when (state) {
            TakeOffItemState.STATE_IN_PROGRESS ->
                TakeOffItem(
                    "Parrot2-missionUpload",
                    state,
                    resources.getString(R.string.takeoff_item_mission_uploading_in_progress),
                    resources.getString(R.string.takeoff_item_mission_uploading_help)
                )
            TakeOffItemState.STATE_FAILED ->
                TakeOffItem(
                    "Parrot2-missionUpload",
                    state,
                    resources.getString(R.string.takeoff_item_mission_uploading_failed),
                    resources.getString(R.string.takeoff_item_mission_uploading_help)
                )
            TakeOffItemState.STATE_SUCCEEDED ->
                TakeOffItem(
                    "Parrot2-missionUpload",
                    state,
                    resources.getString(R.string.takeoff_item_mission_uploading_succeeded)
                )
            else -> throw InvalidParameterException("Invalid take off state.")
        }
    }
}
