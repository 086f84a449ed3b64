/*
 * Consumer of device-set changes that starts a firmware lookup only when a drone is present.
 */
package app.mission

import app.drone.state.DroneEvent
import app.flight.devices.ConnectedDevices
import io.reactivex.functions.Consumer

/**
 * On each change of the connected devices: with a drone, reads its firmware version and hands it
 * to [ConnectedDroneHandler] (or [FirmwareErrorHandler]); without one, posts a lost connection.
 */
internal class DroneConnectionStateHandler(private val connector: DroneConnector) : Consumer<ConnectedDevices> {
    override fun accept(devices: ConnectedDevices) {
        if (devices.drone != null) {
            // Only the version string, not the whole system info, reaches ConnectedDroneHandler,
            // together with the devices.
            connector.firmwareModule.systemInfo()
                .map { it.firmwareVersion }
                .subscribe(ConnectedDroneHandler(connector, devices), FirmwareErrorHandler(connector))
        } else {
            connector.eventEmitter.post(DroneEvent.ConnectionEvent.Lost)
        }
    }
}
