package app.mission.task

import app.drone.control.channel.Request
import app.mission.DroneConnector

class ConnectAction(private val connectionController: DroneConnector,
                    private val login: String?,
                    private val password: String?) : Request() {
    /**
     * Login and password may be null and are passed on unchanged.
     */
    override fun execute() {
        connectionController.connect(login, password)
    }
}
