/*
 * Checks how far the home position is from the first waypoint of the uploaded mission and reports
 * the result as a take-off check item. Home locations from the piloting store are converted to
 * Position and combined with MissionUpload events. Once both sides have emitted, each new value
 * from either side makes the combiner recompute state as a side effect, and the subscriber then
 * calls reportItem(). buildItem() turns that state into a TakeOffItem with matching text. The
 * subscription handle is kept in disposable, which start() disposes.
 */
package app.takeoff

import android.content.res.Resources
import android.location.Location
import app.device.monitor.PilotingItfStore
import app.drone.state.DroneEvent
import app.events.api.EventSource
import app.geo.math.toPosition
import app.takeoff.items.TakeOffItemStep
import com.synetec.datastructs.Position
import com.synetec.datastructs.Utils
import com.synetec.datastructs.takeoffItem.TakeOffItem
import com.synetec.datastructs.takeoffItem.TakeOffItemState
import com.synetec.pluginparrot2.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import javax.inject.Inject

class HomePointTakeOffItem @Inject constructor() : TakeOffItemStep() {

    @Inject lateinit var pilotingModule: PilotingItfStore
    @Inject lateinit var eventListener: EventSource
    @Inject lateinit var resources: Resources

    private var disposable: Disposable? = null
    /**
     * Remains STATE_UNKNOWN until both a home position and a mission upload event have been seen,
     * because combineLatest emits nothing before then.
     */
    private var state = TakeOffItemState.STATE_UNKNOWN

    override fun start() {
        disposable?.dispose()
    }

    override fun stop() {
        // The combiner's lambda ends in an assignment, so it returns Unit; its only real output is
        // the new value of state, which the subscriber then reports.
        disposable =
                Observable.combineLatest(pilotingModule.homePosition
                        .map(LocationToPositionMapper),
                        eventListener.eventsOfType(DroneEvent.MissionUpload::class).toObservable(),
                        BiFunction { position: Position, missionUpload: DroneEvent.MissionUpload ->
                            var tempState = missionUpload.mission?. let {
                                // Reached only when the event carries a non-null mission; a null
                                // mission skips the distance check and falls to STATE_UNKNOWN
                                // through the elvis.
                                val firstWaypoint = Utils.getNthWaypoint(it.missionItems, 0)
                                // Strictly greater than 200 warns, in whatever unit
                                // AppContext.distanceBetween returns: a distance of 250 gives
                                // STATE_WARNING, while exactly 200 gives STATE_SUCCEEDED.
                                if (app.core.AppContext.distanceBetween(position.latitude, position
                                                .longitude, firstWaypoint.position.latitude,
                                                firstWaypoint.position.longitude) >
                                        200){
                                    TakeOffItemState.STATE_WARNING
                                } else {
                                    TakeOffItemState.STATE_SUCCEEDED
                                }
                            } ?: TakeOffItemState.STATE_UNKNOWN
                            state = tempState
                        })
                        .subscribe({
                            reportItem()
                        }, {
                            // An error from either source or from the combiner ends the stream
                            // after reporting STATE_WARNING. The item then shows the too-far text
                            // with help, and no further updates arrive.
                            state = TakeOffItemState.STATE_WARNING
                            reportItem()
                        })
    }

    /**
     * Every state not matched, including STATE_UNKNOWN, falls to the unknown message, so unlike
     * the battery item this never throws.
     */
    override fun buildItem() =
            when (state) {
                // Only success omits the help text.
                TakeOffItemState.STATE_SUCCEEDED -> TakeOffItem(
                        "parrot2-droneGridDistance",
                        state,
                        resources.getString(R.string
                                .takeoff_item_homepoint_distance_not_too_far)
                )
                // STATE_FAILED is never assigned in this class but is rendered the same way as the
                // warning.
                TakeOffItemState.STATE_WARNING,
                TakeOffItemState.STATE_FAILED -> TakeOffItem(
                        "parrot2-droneGridDistance",
                        state,
                        resources.getString(R.string.takeoff_item_homepoint_distance_too_far),
                        resources.getString(R.string
                                .takeoff_item_homepoint_distance_help)
                )
                else -> TakeOffItem(
                        "parrot2-droneGridDistance",
                        state,
                        resources.getString(R.string
                                .takeoff_item_homepoint_distance_unknown),
                        resources.getString(R.string
                                .takeoff_item_homepoint_distance_help)
                )
            }

    private object LocationToPositionMapper : Function<Location, Position> {
        override fun apply(location: Location): Position = location.toPosition()
    }
}
