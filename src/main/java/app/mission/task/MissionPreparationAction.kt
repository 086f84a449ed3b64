/*
 * Request that prepares a mission. The mission is transformed into a flight plan and the result is
 * imported. The imported plan then goes to the piloting consumer. Transformation failures are
 * logged first and then reach the upload error handler.
 */
package app.mission.task

import app.drone.control.channel.Request2
import app.mission.FlightPlanImporter
import app.mission.FlightPlanPilotingConsumer
import app.mission.FlightPlanUploadCoordinator
import app.mission.MissionGenerationErrorLogger
import app.mission.MissionUploadErrorHandler
import com.synetec.datastructs.mission.Mission

internal class MissionPreparationAction(
        private val mission: Mission,
        private val missionPreparerController: FlightPlanUploadCoordinator
) : Request2() {

    override fun execute2() {
        // transformMission is called directly inside execute2. Only work that is deferred inside
        // the stream it returns moves to the IO scheduler, and results are delivered on the main
        // scheduler.
        missionPreparerController.mavlinkFlightPlanTransformer
                .run { transformMission(mission) }
                .doOnError(MissionGenerationErrorLogger)
                .flatMap(FlightPlanImporter(missionPreparerController, mission))
                .subscribeOn(missionPreparerController.schedulerIo)
                .observeOn(missionPreparerController.schedulerMain)
                .subscribe(FlightPlanPilotingConsumer, MissionUploadErrorHandler(missionPreparerController.uploaderController, mission))
    }
}
