/*
 * Turns the drone's alarm stream into a takeoff checklist entry about magnetometer trouble. stop()
 * subscribes to the alarms and reduces each update to one flag through MagnetometerAlarmMapper. It
 * then sets the state to failed or succeeded and calls reportItem(). start() disposes that
 * subscription. buildItem() renders the current state as a TakeOffItem.
 */
package app.takeoff

import android.content.res.Resources
import app.takeoff.items.TakeOffItemStep
import app.device.monitor.InstrumentRepository
import com.renrinix.drone.groundsdk.device.instrument.Alarms
import com.synetec.datastructs.takeoffItem.TakeOffItem
import com.synetec.datastructs.takeoffItem.TakeOffItemState
import com.synetec.pluginparrot2.R
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.security.InvalidParameterException
import javax.inject.Inject
import org.slf4j.LoggerFactory

/**
 * Aggregate magnetometer related alarms in one takeoff item.
 */
class MagnetometerAlarmTakeOffItem @Inject constructor() : TakeOffItemStep() {

    private val logger = LoggerFactory.getLogger(this.javaClass)

    /**
     * True when at least one of the perturbation, low-earth-field or heading-lock alarms is at
     * CRITICAL level; any other level of these three, or any other alarm kind, yields false.
     */
    private object MagnetometerAlarmMapper : Function<Alarms, Boolean> {
        override fun apply(alarms: Alarms): Boolean {
            return (alarms.getAlarm(Alarms.Alarm.Kind.MAGNETOMETER_PERTURBATION).level == Alarms.Alarm.Level.CRITICAL ||
                    alarms.getAlarm(Alarms.Alarm.Kind.MAGNETOMETER_LOW_EARTH_FIELD).level == Alarms.Alarm.Level.CRITICAL ||
                    alarms.getAlarm(Alarms.Alarm.Kind.HEADING_LOCK).level == Alarms.Alarm.Level.CRITICAL)
        }
    }

    @Inject
    lateinit var instrumentModule: InstrumentRepository

    @Inject
    lateinit var resources: Resources

    /**
     * Stays unknown until the first alarm update arrives.
     */
    private var state = TakeOffItemState.STATE_UNKNOWN
    private var disposable: Disposable? = null

    override fun stop() {
        // Each alarm update recomputes the state, so once no watched alarm is critical any more
        // the item switches back to succeeded.
        disposable = instrumentModule.alarms
            .map(MagnetometerAlarmMapper)
            .subscribe({
                state = if (it) TakeOffItemState.STATE_FAILED else TakeOffItemState.STATE_SUCCEEDED
                reportItem()
            }, {
                logger.error("Get magnetometer alarm error.", it)
            })
    }

    override fun start() {
        disposable?.dispose()
    }

    /**
     * This class only ever assigns unknown, failed or succeeded, so the throwing branch guards
     * against any other value; succeeded is the only case built without help text.
     */
    override fun buildItem(): TakeOffItem = when (state) {
        TakeOffItemState.STATE_UNKNOWN ->
            TakeOffItem(
                "Parrot2-Magnetometer",
                state,
                resources.getString(R.string.drone_state_magnetometer_unknown),
                resources.getString(R.string.drone_state_magnetometer_help)
            )
        TakeOffItemState.STATE_FAILED ->
            TakeOffItem(
                "Parrot2-Magnetometer",
                state,
                resources.getString(R.string.drone_state_magnetometer_failed),
                resources.getString(R.string.drone_state_magnetometer_help)
            )
        TakeOffItemState.STATE_SUCCEEDED ->
            TakeOffItem(
                "Parrot2-Magnetometer",
                state,
                resources.getString(R.string.drone_state_magnetometer_succeeded)
            )
        else -> throw InvalidParameterException("Invalid take off state.")
    }
}
