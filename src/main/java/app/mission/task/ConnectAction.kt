/*
 * Request that, when executed, asks the drone connector to connect with the given login and
 * password, either of which may be null.
 */
package app.mission.task

import app.drone.control.channel.Request2
import app.mission.DroneConnector

class ConnectAction(private val connectionController: DroneConnector,
                    private val login: String?,
                    private val password: String?) : Request2() {
    override fun execute2() {
        connectionController.connect(login, password)
    }
}
