/*
 * Holds the injected flight-plan generator, mission planner, event poster, and IO and main-thread
 * schedulers, plus a class logger.
 */
package app.mission

import app.events.api.EventPoster
import app.flight.mavlink.FlightPlanGenerator
import io.reactivex.Scheduler
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import javax.inject.Inject
import javax.inject.Named

internal class FlightPlanUploadCoordinator @Inject constructor(
    val mavlinkFlightPlanTransformer: FlightPlanGenerator,
    val uploaderController: MissionPlanner,
    private val eventEmitter: EventPoster,
    @Named("scheduler_io") val schedulerIo: Scheduler,
    @Named("android_main") val schedulerMain: Scheduler
) {

    companion object {
        /**
         * Used by MissionGenerationErrorLogger, so mission-generation warnings are logged under
         * this class's name.
         */
        internal val LOGGER: Logger = LoggerFactory.getLogger(FlightPlanUploadCoordinator::class.java)
    }
}
