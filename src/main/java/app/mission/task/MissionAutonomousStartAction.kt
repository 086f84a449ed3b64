package app.mission.task

import app.drone.control.channel.Request
import app.mission.MissionController
import javax.inject.Inject

class MissionAutonomousStartAction @Inject constructor(
        private val missionAutonomousController: MissionController
) : Request() {

    /**
     * Starting autonomous mode begins by deactivating the current mission controller.
     */
    override fun execute() {
        missionAutonomousController.deactivate()
    }
}
