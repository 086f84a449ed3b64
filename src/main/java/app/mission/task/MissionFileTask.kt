package app.mission.task

import app.drone.control.channel.Request
import app.mission.FlightPlanUploadCoordinator
import java.io.File

/**
 * Hands the mission file over to the mission loader.
 */
class MissionFileTask(val file: File?, val missionPreparer: FlightPlanUploadCoordinator) : Request() {
    override fun execute() {
        // The file may be null; handling that is left to the loader.
        missionPreparer.missionLoader.load(file)
    }
}
