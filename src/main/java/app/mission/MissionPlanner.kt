package app.mission

import app.device.monitor.PilotingItfStore
import app.events.api.EventPoster
import app.flight.controllers.ControllerBase
import com.synetec.datastructs.mission.Mission
import io.reactivex.Scheduler
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import javax.inject.Inject
import javax.inject.Named

/**
 * Holds the currently planned mission, or null when none is set. It is wired with piloting, events
 * and the main scheduler.
 */
class MissionPlanner @Inject
internal constructor(private val pilotingModule: PilotingItfStore,
                     private val eventEmitter: EventPoster,
                     @Named("android_main") private val scheduler: Scheduler) : ControllerBase() {

    var mission: Mission? = null

    companion object {
        @JvmField
        internal val logger: Logger = LoggerFactory.getLogger(MissionPlanner::class.java)
    }
}
