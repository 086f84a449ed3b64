package app.flight.devices

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl

/**
 * Container for device holder
 * @param[controller] holds connected controller
 * @param[drone] holds connected drone
 */
data class ConnectedDevices(val controller: RemoteControl? = null, val drone: Drone? = null)
