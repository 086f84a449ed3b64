/*
 * Reports whether the aircraft has a usable home point, as one take-off check step. stop()
 * subscribes to the piloting store's home position stream. Each Location is converted to a
 * position, range-checked, stored in state and reported through reportItem(). buildItem() turns
 * the current state into a TakeOffItem with localized text, and start() disposes the subscription
 * that stop() saved.
 */
package app.takeoff

import android.content.res.Resources
import android.location.Location
import app.geo.math.toPosition
import app.device.monitor.PilotingItfStore
import app.takeoff.items.TakeOffItemStep
import com.synetec.datastructs.takeoffItem.TakeOffItem
import com.synetec.datastructs.takeoffItem.TakeOffItemState
import com.synetec.pluginparrot2.R
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.slf4j.LoggerFactory
import java.security.InvalidParameterException
import javax.inject.Inject

/**
 * Take off step item implementation: Controller home point.
 */
class HomePointTakeOffItem2 @Inject constructor() : TakeOffItemStep() {

    val logger = LoggerFactory.getLogger(HomePointTakeOffItem2::class.java)

    @Inject
    internal lateinit var resources: Resources

    @Inject
    internal lateinit var pilotingModule: PilotingItfStore

    /**
     * Stays STATE_UNKNOWN until the first home position arrives, and after that it is only ever
     * set to SUCCEEDED or FAILED.
     */
    private var state = TakeOffItemState.STATE_UNKNOWN

    private var positionSubscription: Disposable? = null

    override fun start() {
        positionSubscription?.dispose()
    }

    override fun stop() {
        // Each emission recomputes state from scratch, so a later in-range position turns a
        // failure back into success. A stream error is only logged and leaves state unchanged.
        positionSubscription = pilotingModule.homePosition.subscribe(Consumer<Location> {
           val homePoint = it.toPosition()
            // Any coordinate inside the valid latitude and longitude ranges counts as a home
            // point, including 0,0. Only values outside those ranges fail.
            state = if (homePoint.latitude >= -90 && homePoint.latitude <= 90 &&
                homePoint.longitude>= -180 && homePoint.longitude <= 180) {
                TakeOffItemState.STATE_SUCCEEDED
            } else {
                TakeOffItemState.STATE_FAILED
            }
            reportItem()
        }, Consumer<Throwable> {
            logger.error("Home position error. {}", it)
        })
    }

    override fun buildItem(): TakeOffItem {
        // UNKNOWN and FAILED carry the help text and SUCCEEDED does not. STATE_WARNING or any
        // other state throws, and this class never assigns one.
        return when (state) {
            TakeOffItemState.STATE_UNKNOWN ->
                TakeOffItem("Parrot2-HomePoint",
                    state,
                    resources.getString(R.string.drone_state_home_point_unknown),
                    resources.getString(R.string.drone_state_home_point_help))
            TakeOffItemState.STATE_FAILED ->
                TakeOffItem("Parrot2-HomePoint",
                    state,
                    resources.getString(R.string.drone_state_home_point_failed),
                    resources.getString(R.string.drone_state_home_point_help))
            TakeOffItemState.STATE_SUCCEEDED ->
                TakeOffItem("Parrot2-HomePoint",
                    state,
                    resources.getString(R.string.drone_state_home_point_succeeded))
            else -> throw InvalidParameterException("Invalid take off state.")
        }
    }
}
