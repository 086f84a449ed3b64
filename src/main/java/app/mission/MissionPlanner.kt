/*
 * Uploads flight plans and reports upload progress. start passes the flight plan interface to
 * FlightPlanUploadStateHandler, keyed on latestUploadState. upload takes the first interface, or
 * errors if the stream ends empty, and calls uploadFlightPlan on it as a side effect before
 * emitting it to the subscriber.
 */
package app.mission

import app.device.monitor.PilotingItfStore
import app.events.api.EventPoster
import app.flight.controllers.ControllerBase
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import com.synetec.datastructs.mission.Mission
import io.reactivex.Single
import io.reactivex.Scheduler
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.File
import javax.inject.Inject
import javax.inject.Named

class MissionPlanner @Inject
internal constructor(private val pilotingModule: PilotingItfStore,
                     internal val eventEmitter: EventPoster,
                     @Named("android_main") private val scheduler: Scheduler) : ControllerBase() {

    var mission: Mission? = null

    /** Posts the upload states of the flight plan interface, once for each change of state. */
    override fun start() {
        // The key is compared with equals against the previous emission, so the same interface
        // emitted again with an unchanged upload state is dropped.
        disposables.add(pilotingModule.flightPlanPiloting
                .distinctUntilChanged(io.reactivex.functions.Function<FlightPlanPilotingItf, Any> { it.latestUploadState })
                .subscribe(FlightPlanUploadStateHandler(this)))
    }

    /** Hands the MAVLink file to the drone's flight plan interface. */
    fun upload(file: File): Single<FlightPlanPilotingItf> =
            pilotingModule.flightPlanPiloting.firstOrError().doOnSuccess { it.uploadFlightPlan(file) }

    companion object {
        @JvmField
        internal val logger: Logger = LoggerFactory.getLogger(MissionPlanner::class.java)
    }
}
