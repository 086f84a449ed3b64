/*
 * Reads the drone battery level from the instrument repository's batteryDrone stream and turns it
 * into a take-off check item. Each emitted BatteryInfo is mapped to its level and compared with a
 * threshold of 20. The level and the resulting state are stored, and reportItem() is called.
 * buildItem() then renders the stored state and level into a TakeOffItem. The subscription handle
 * is kept in disposable, which start() disposes.
 */
package app.takeoff

import android.content.res.Resources
import app.device.monitor.InstrumentRepository
import app.takeoff.items.TakeOffItemStep
import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.synetec.datastructs.takeoffItem.TakeOffItem
import com.synetec.datastructs.takeoffItem.TakeOffItemState
import com.synetec.pluginparrot2.R
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.security.InvalidParameterException
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BatteryTakeOffItem @Inject constructor() : TakeOffItemStep() {

    @Inject lateinit var resources: Resources
    @Inject lateinit var instrumentModule: InstrumentRepository

    private var batteryLevel: Int = 0
    private var disposable: Disposable? = null
    private val logger: Logger = LoggerFactory.getLogger(BatteryTakeOffItem::class.java)
    /**
     * Stays STATE_UNKNOWN until the first battery value arrives, so buildItem() yields the unknown
     * message before then.
     */
    private var state = TakeOffItemState.STATE_UNKNOWN

    override fun start() {
        disposable?.dispose()
    }

    override fun stop() {
        // Stream errors are only logged: state and batteryLevel keep their last values and no item
        // is reported.
        disposable = instrumentModule.batteryDrone
                .map(BatteryLevelMapper)
                .subscribe({
                    batteryLevel = it
                    // Strictly below 20 fails, so 19 gives STATE_FAILED while 20 gives
                    // STATE_SUCCEEDED.
                    state = if (batteryLevel < BATTERY_THRESHOLD_FAILED) {
                        TakeOffItemState.STATE_FAILED
                    } else {
                        TakeOffItemState.STATE_SUCCEEDED
                    }
                    reportItem()
                }, {
                    logger.error("Get batteryDrone level error.", it)
                })
    }

    /**
     * Any state other than the three listed, such as STATE_WARNING, throws
     * InvalidParameterException; this class only ever assigns those three.
     */
    override fun buildItem() = when (state) {
        TakeOffItemState.STATE_UNKNOWN -> {
            TakeOffItem(
                    "Parrot2-BatteryLevel",
                    state,
                    resources.getString(R.string.drone_state_battery_unknown),
                    resources.getString(R.string.drone_state_battery_help)
            )
        }
        // The failed message is formatted with batteryLevel, so a reading of 15 can appear in the
        // text.
        TakeOffItemState.STATE_FAILED -> {
            TakeOffItem(
                    "Parrot2-BatteryLevel",
                    state,
                    resources.getString(R.string.drone_state_battery_failed,
                            batteryLevel),
                    resources.getString(R.string.drone_state_battery_help)
            )
        }
        // Success carries no help text, unlike the other two states.
        TakeOffItemState.STATE_SUCCEEDED -> {
            TakeOffItem(
                    "Parrot2-BatteryLevel",
                    state,
                    resources.getString(R.string.drone_state_battery_succeeded)
            )
        }
        else -> throw InvalidParameterException("Invalid take off state.")
    }

    object BatteryLevelMapper : Function<BatteryInfo, Int> {
        override fun apply(batteryInfo: BatteryInfo): Int = batteryInfo.batteryLevel
    }

    companion object {
        private const val BATTERY_THRESHOLD_FAILED = 20
    }
}
