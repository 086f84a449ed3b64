package app.mission.task

import app.drone.control.channel.Request
import app.mission.FlightPlanImporter
import app.mission.FlightPlanUploadCoordinator
import app.mission.MissionGenerationErrorLogger
import app.mission.MissionUploadErrorHandler2
import app.mission.NoOpFileConsumer
import com.synetec.datastructs.mission.Mission

class MissionPreparationAction(
        private val mission: Mission,
        private val missionPreparerController: FlightPlanUploadCoordinator
) : Request() {

    override fun execute() {
        // Generation errors are logged and still flow on to the upload error handler.
        missionPreparerController.transformer
                .run { transformMission(mission) }
                .doOnError(MissionGenerationErrorLogger)
                .flatMap(FlightPlanImporter(missionPreparerController, mission))
                .subscribeOn(missionPreparerController.schedulerIo)
                .observeOn(missionPreparerController.schedulerMain)
                .subscribe(NoOpFileConsumer, MissionUploadErrorHandler2(missionPreparerController, mission))
    }
}
