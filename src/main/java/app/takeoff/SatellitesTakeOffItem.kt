/*
 * Checks whether the drone sees enough GPS satellites for takeoff and reports the result as a
 * checklist entry. stop() subscribes to GPS updates and extracts the satellite count. It stores
 * the count together with a derived state and calls reportItem(). start() disposes that
 * subscription. buildItem() renders the state and inserts the stored count into the failure text.
 */
package app.takeoff

import android.content.res.Resources
import app.takeoff.items.TakeOffItemStep
import app.device.monitor.InstrumentRepository
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.synetec.datastructs.takeoffItem.TakeOffItem
import com.synetec.datastructs.takeoffItem.TakeOffItemState
import com.synetec.pluginparrot2.R
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.security.InvalidParameterException
import javax.inject.Inject
import org.slf4j.LoggerFactory

/**
 * Define the takeoff item for the satellites available on the drone.
 */
class SatellitesTakeOffItem @Inject constructor() : TakeOffItemStep() {

    private val logger = LoggerFactory.getLogger(this.javaClass)
    private var state: TakeOffItemState = TakeOffItemState.STATE_UNKNOWN
    private var disposable: Disposable? = null
    /**
     * Last satellite count received; kept so the failure message can show it.
     */
    private var satellites = 0

    @Inject
    lateinit var instrumentModule: InstrumentRepository

    @Inject
    lateinit var resources: Resources

    private object SatelliteCountMapper : Function<Gps, Int> {
        override fun apply(t: Gps): Int {
            return t.satelliteCount
        }
    }

    override fun start() {
        disposable?.dispose()
    }

    override fun stop() {
        disposable = instrumentModule.gps
            .map(SatelliteCountMapper)
            .subscribe({
                satellites = it
                // Threshold of six: a count of 5 gives failed, and 6 or more gives succeeded; a
                // count of 0 also fails.
                state = if (satellites < 6) TakeOffItemState.STATE_FAILED else TakeOffItemState.STATE_SUCCEEDED
                reportItem()
            }, {
                logger.error("Get satellites error.", it)
            })
    }

    /**
     * Unknown until the first GPS update; the else branch throws for any state this class never
     * assigns.
     */
    override fun buildItem(): TakeOffItem {
        return when (state) {
            TakeOffItemState.STATE_UNKNOWN ->
                TakeOffItem(
                    "Parrot2-Satellites",
                    state,
                    resources.getString(R.string.drone_state_gps_unknown),
                    resources.getString(R.string.drone_state_gps_help)
                )
            TakeOffItemState.STATE_FAILED ->
                TakeOffItem(
                    "Parrot2-Satellites",
                    state,
                    resources.getString(R.string.drone_state_gps_failed, satellites),
                    resources.getString(R.string.drone_state_gps_help)
                )
            TakeOffItemState.STATE_SUCCEEDED ->
                TakeOffItem(
                    "Parrot2-Satellites",
                    state,
                    resources.getString(R.string.drone_state_gps_succeeded)
                )
            else -> throw InvalidParameterException("Invalid take off state.")
        }
    }
}
