package app.mission.task

import app.drone.control.channel.Request2
import app.mission.FlightPlanUploadCoordinator
import java.io.File

/**
 * Hands the mission directory over to the flight plan generator, which writes the plans it
 * generated there.
 */
internal class MissionFileTask(val file: File?, val missionPreparer: FlightPlanUploadCoordinator) : Request2() {
    override fun execute2() {
        // The file may be null; the generator then writes nothing (and drops the plans).
        missionPreparer.mavlinkFlightPlanTransformer.saveFlightPlans(file)
    }
}
