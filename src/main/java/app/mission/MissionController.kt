/*
 * Holds mission execution state and reports failures as phase events. deactivate looks at the
 * first flight plan interface and asks it to deactivate only if it is ACTIVE. A refusal or stream
 * error goes to notifyFailure, which logs it and posts Idle, Ready or Busy according to the
 * exception type. An inactive interface or an empty stream ends with no event.
 */
package app.mission

import app.device.monitor.PilotingItfStore
import app.events.api.EventPoster
import app.flight.controllers.ControllerBase
import app.flight.mavlink.FlightPlanGenerator
import app.drone.state.DroneEvent
import app.missions.errors.FlightPlanActivationException
import app.missions.errors.MissionException
import com.synetec.datastructs.mission.Mission
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import javax.inject.Inject
import javax.inject.Named

internal class MissionController @Inject
constructor(val pilotingModule: PilotingItfStore,
            val eventEmitter: EventPoster,
            val mediaController: MissionMediaSync,
            val mavlinkFlightPlanTransformer: FlightPlanGenerator,
            @Named("android_main") val scheduler: Scheduler) : ControllerBase() {

    // Replay relay of size one, so a late subscriber receives only the latest Int state.
    var stateSubject: com.jakewharton.rxrelay2.ReplayRelay<Int> = com.jakewharton.rxrelay2.ReplayRelay.createWithSize(1)
    var mission: Mission? = null
    // The start of the current mission (activation), apart from the status subscriptions.
    val missionDisposables = CompositeDisposable()

    fun deactivate() {
        // Clearing first disposes every subscription in the base disposables before the
        // deactivation check is added; missionDisposables is left untouched.
        disposables.clear()
        disposables.add(
                pilotingModule.flightPlanPiloting
                        .firstElement()
                        .filter(ActiveStateFilter)
                        .subscribe({
                            if (!it.deactivate()) notifyFailure(MissionException())
                        }, { t: Throwable -> notifyFailure(t) }, Functions.EMPTY_ACTION))

    }

    internal fun notifyFailure(t: Throwable) {
        logger.error("notifyFailed", t)
        // Checks run in order, so FlightPlanActivationException posts Idle before the
        // MissionException case is tried; for example a refused deactivate posts Ready, and an
        // unrelated error posts Busy.
        eventEmitter.post(when (t) {
            is FlightPlanActivationException -> DroneEvent.MissionEvent.MissionExecution.Phase.Idle
            is MissionException -> DroneEvent.MissionEvent.MissionExecution.Phase.Ready
            else -> DroneEvent.MissionEvent.MissionExecution.Phase.Busy
        })
    }

    companion object {
        @JvmField
        internal val logger: Logger = LoggerFactory.getLogger(MissionController::class.java)
    }
}
