/*
 * Injectable request whose execution only calls deactivate on the mission controller.
 */
package app.mission.task

import app.drone.control.channel.Request2
import app.mission.MissionController
import javax.inject.Inject

internal class MissionAutonomousStartAction @Inject constructor(
        private val missionAutonomousController: MissionController
) : Request2() {

    override fun execute2() {
        missionAutonomousController.deactivate()
    }
}
